/*
 * Checks and spends the user's coins for speech synthesis, using the charging rules in
 * CoinConsumeManager's coinConsumeResponse. The text cost, the background-music cost and the
 * speaker cost are each judged from a limit flag equal to 1 in that response.
 * hasEnoughCoinForContent adds up the text and background-music coins and compares the total with
 * the user's balance, and hasEnoughSpeekerCoin covers the speaker part. consumeTtsContentCoin
 * turns the charges that apply into a comma-joined list of type codes and sends it to
 * CoinApi.consumeCoin.
 */
package com.prirara.voice.box.voice.util;

import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.coin.CoinConsumeResponse;
import com.prirara.voice.box.coin.CoinConsumeSpeeker;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.log.LogUtil;
import com.prirara.voice.box.me.coin.CoinApi;
import com.prirara.voice.box.me.coin.IGetCoinBack;
import com.prirara.voice.box.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinUtil {
    private static final String TAG = "ConsumeUtil";

    /**
     * 用户当前声贝是否足够
     */
    public static boolean hasEnoughCoin(int needCoin) {
        // True when the balance is at least needCoin, so a cost of 0 passes for any balance of 0
        // or more.
        LogUtil.log(TAG, "hasEnoughCoin---needCoin = " + needCoin);
        User user = UserManager.getInstance().getUser();
        LogUtil.log(TAG, "hasEnoughCoin---user.coin = " + user.coin);
        return (user.coin >= needCoin);
    }

    /**
     * 根据合成内容计算声贝是否足够声贝
     */
    public static boolean hasEnoughCoinForContent(String content, boolean needBgMusic) {
        LogUtil.log(TAG, "hasEnoughCoin---content=" + content + ", withBgMusic=" + needBgMusic);
        // With no coinConsumeResponse this stays 0, so the result is the same as hasEnoughCoin(0).
        int needCoin = 0;
        CoinConsumeResponse coinConsumeResponse = CoinConsumeManager.getInstance().coinConsumeResponse;
        if (coinConsumeResponse != null) {
            if (coinConsumeResponse.text != null && coinConsumeResponse.text.textLimit == 1) {
                //有字数限制
                LogUtil.log(TAG, "合成有字数限制：" + coinConsumeResponse.text.textSize + ", content.length=" + content.length());
                int lenght = content.length();
                // The limit is exclusive: with textSize 100, a 100-character text is free and a
                // 101-character text costs text.needCoins.
                if (lenght > coinConsumeResponse.text.textSize) {
                    needCoin += coinConsumeResponse.text.needCoins;
                }else{
                    LogUtil.log(TAG, "合成文字未超过限制，免费");
                }
            } else {
                LogUtil.log(TAG, "合成无字数限制！");
            }
            // Speaker charges are not added here. With text.needCoins 5 and bgMusic.needCoins 3, a
            // long text with music needs 8.
            if (needBgMusic) {
                if (coinConsumeResponse.bgMusic != null && coinConsumeResponse.bgMusic.hasLimit == 1) {
                    LogUtil.log(TAG, "合成有背景音乐限制: " + coinConsumeResponse.bgMusic.needCoins);
                    needCoin += coinConsumeResponse.bgMusic.needCoins;
                } else {
                    LogUtil.log(TAG, "合成无背景音乐限制！");
                }
            }
        }
        LogUtil.log(TAG, "总共需要声贝数：" + needCoin);
        return hasEnoughCoin(needCoin);
    }

    /**
     * 根据合成内容消耗用户声贝
     */
    public static void consumeTtsContentCoin(String content, boolean needBgMusic, IGetCoinBack coinBack) {
        LogUtil.log(TAG, "consumeTtsContentCoin--content=" + content + ", withBgMusic =" + needBgMusic);
        boolean needTextCoins = false;
        boolean needBgMusicCoins = false;
        boolean needSpeekerConins = false;
        //获得计费响应
        CoinConsumeResponse coinConsumeResponse = CoinConsumeManager.getInstance().coinConsumeResponse;
        // With no coinConsumeResponse nothing is charged and coinBack is never called.
        if (coinConsumeResponse != null) {
            if (coinConsumeResponse.text != null && coinConsumeResponse.text.textLimit == 1) {
                //有字数限制
                LogUtil.log(TAG, "合成有字数限制：" + coinConsumeResponse.text.textSize + ", content.length=" + content.length());
                int lenght = content.length();
                if (lenght > coinConsumeResponse.text.textSize) {
                    needTextCoins = true;
                }else{
                    LogUtil.log(TAG, "合成文字未超过限制，免费");
                }
            } else {
                LogUtil.log(TAG, "合成无字数限制！");
            }
            if (needBgMusic) {
                if (coinConsumeResponse.bgMusic != null && coinConsumeResponse.bgMusic.hasLimit == 1) {
                    LogUtil.log(TAG, "合成有背景音乐限制: " + coinConsumeResponse.bgMusic.needCoins);
                    needBgMusicCoins = true;
                } else {
                    LogUtil.log(TAG, "合成无背景音乐限制！");
                }
            }
            // The speaker charge applies only when the speaker limit flag is 1 and
            // SpeekerConsumeManager.needConsume() agrees.
            if(coinConsumeResponse.speeker!=null && coinConsumeResponse.speeker.hasLimit==1){
                needSpeekerConins = SpeekerConsumeManager.getInstance().needConsume();
            }
            LogUtil.log(TAG, "consumeTtsContentCoin---needTextCoins=" + needTextCoins + ", needBgMusicCoins=" + needBgMusicCoins + ", needSpeekerCoins=" + needSpeekerConins);
            // Type codes are 1 for text, 2 for background music and 4 for the speaker, added in
            // that order.
            List<Integer> typeList = new ArrayList<>();
            if(needTextCoins){
                typeList.add(1);
            }
            if(needBgMusicCoins){
                typeList.add(2);
            }
            if(needSpeekerConins){
                typeList.add(4);
            }

            //进行消费
            if(typeList.size()>0){
                StringBuffer stringBuffer = new StringBuffer();
                for(Integer i:typeList){
                    stringBuffer.append(i+",");
                }
                if(stringBuffer.length()>0){
                    // Drops the trailing comma, so codes [1, 4] build "1,4," and send "1,4".
                    String typeParam = stringBuffer.substring(0,stringBuffer.length()-1);
                    LogUtil.log(TAG, "typeParam = "+typeParam);
                    if(FileUtils.isNotEmpty(typeParam)){
                        CoinApi.consumeCoin(typeParam, coinBack);
                    }
                }
            }
        }
    }

    /**
     * 判断声贝是否足够对应speeker使用
     */
    public static boolean hasEnoughSpeekerCoin(String speeker) {
        // Stays false when there is no response or the speaker limit flag is not 1. Otherwise the
        // result is SpeekerConsumeManager's hasEnoughCoin answer for this speaker.
        boolean needCoin = false;
        CoinConsumeSpeeker coinConsumeSpeeker = CoinConsumeManager.getInstance().coinConsumeResponse != null ?
                CoinConsumeManager.getInstance().coinConsumeResponse.speeker : null;
        if (coinConsumeSpeeker != null && coinConsumeSpeeker.hasLimit == 1) {
            //有声音限制
            needCoin = SpeekerConsumeManager.getInstance().hasEnoughCoin(speeker);
        }
        return needCoin;
    }

    /**
     * 消费声贝
     */
    public static void consumeCoinWithCallback(IConsumeCallback listener) {
        // Sends the single type code 3 and passes CoinApi's reply to the listener through
        // CoinCallbackAdapter.
        CoinApi.consumeCoin(String.valueOf(3),
                new CoinCallbackAdapter(listener));
    }

    /**
     * Gets the outcome of consumeCoinWithCallback as a success flag and an error message.
     */
    public interface IConsumeCallback {
        void onResult(boolean isSuccess, String errorMsg);
    }
}
