/*
 * Decides which coin charges a synthesis incurs and asks the server to deduct them, or checks the
 * user's balance beforehand. Each check reads the rules cached in CoinConsumeManager's
 * coinConsumeResponse. Text is charged when the content exceeds the allowed length, background
 * music when music is chosen, and the speaker when the voice needs professional coins. Deduction
 * results come back through callbacks, and requestConsumeCoin re-posts its result onto the UI
 * handler.
 */
package unnamed;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.coin.CoinConsumeBgMusic;
import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.coin.CoinConsumeResponse;
import com.prirara.voice.box.coin.CoinConsumeSpeeker;
import com.prirara.voice.box.coin.CoinConsumeText;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 声贝消费工具类
 */
public class CoinConsumeHelper {
    public static final String TAG = "e8";

    /**
     * 根据合成内容、背景音乐和主播请求扣除声贝
     */
    public static void consumeTtsContentCoin(final String content, final boolean isChooseBgMusic, CoinResultCallback callback){
        Logger.d(TAG, "consumeTtsContentCoin--"+"content="+content+", withBgMusic ="+isChooseBgMusic);

        // The charge rules are cached globally; when none are loaded, nothing is deducted and the
        // callback is never invoked.
        CoinConsumeResponse response = CoinConsumeManager.getInstance().coinConsumeResponse;
        if (response == null){
            return;
        }

        // Each flag becomes one type code in the request; all start false, so an absent rule means
        // no charge.
        boolean hasTextLimit = false;
        boolean hasBgMusicLimit = false;
        boolean hasSpeekerLimit = false;

        // 是否扣除字符声贝数：根据字数是否超过设置的最大字数限制
        CoinConsumeText text = response.text;
        // Only a textLimit of exactly 1 enables the text rule, and the comparison is strict, so
        // content of exactly textSize characters is free.
        if (text != null && text.textLimit == 1){
            Logger.d(TAG, "合成有字数限制：" + text.textSize + ", content.length="+content.length());
            if (content.length() > text.textSize){
                hasTextLimit = true;
            }else{
                Logger.d(TAG, "合成文字未超过限制，免费");
            }
        }else{
            Logger.d(TAG, "合成无字数限制！");
        }

        // 是否扣除背景音乐声贝数：开启后就需要扣除
        if (isChooseBgMusic){
            CoinConsumeBgMusic bgMusic = response.bgMusic;
            if (bgMusic != null && bgMusic.hasLimit == 1){
                Logger.d(TAG, "合成有背景音乐限制: " + bgMusic.needCoins);
                hasBgMusicLimit = true;
            }else{
                Logger.d(TAG, "合成无背景音乐限制！");
            }
        }

        // 是否扣除所费主播声贝数：开启后就需要扣除
        CoinConsumeSpeeker speeker = response.speeker;
        // The speaker charge depends on the rule being on and on whether the currently selected
        // speaker needs professional coins, not on any argument.
        if (speeker != null && speeker.hasLimit == 1){
            hasSpeekerLimit = SpeakerSelection.getInstance().needsProfessionalCoins();
        }

        Logger.d(TAG, "consumeTtsContentCoin---needTextCoins="+hasTextLimit
                +", needBgMusicCoins="+hasBgMusicLimit
                +", needSpeekerCoins="+hasSpeekerLimit);

        // Codes are added in a fixed order: 1 for text, 2 for background music, 4 for the speaker.
        List<Integer> types = new ArrayList<>();
        if (hasTextLimit){
            types.add(1);
        }

        if (hasBgMusicLimit){
            types.add(2);
        }

        if (hasSpeekerLimit){
            types.add(4);
        }


        // Builds a comma-joined list: for text and speaker charges the loop yields "1,4," and the
        // trailing comma is cut to "1,4". With no types no request is sent and the callback is not
        // called.
        if (types.size() > 0){
            StringBuffer sb = new StringBuffer();
            for (int id : types){
                sb.append(id+",");
            }
            if (sb.length() > 0){
                String typeParam = sb.substring(0, sb.length()-1);
                Logger.d(TAG, "typeParam = " + typeParam);

                if(StringUtils.isNotEmpty(typeParam)){
                    // 请求扣除声贝接口
                    CoinApi.requestConsumeCoin(typeParam, callback);
                }

            }
        }
    }

    public interface ConsumeCallback{
        public void onResult(boolean isSuccess, String msg);
    }


    /**
     * 请求扣除固定类型的声贝，结果在主线程回调
     */
    public static void requestConsumeCoin(final ConsumeCallback callback){
        // 请求扣除声贝接口
        CoinApi.requestConsumeCoin(String.valueOf(3), new CoinResultCallback() {
            // The result is re-posted to the global UI handler, so the caller gets it on that
            // handler's thread as a message like "-5个声贝" or a fixed failure text.
            @Override
            public void onResult(final boolean isSuccess, final int coin) {
                MyApplication.getGlobalUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "requestConsumeCoin---isSuccess="+isSuccess+", coin = "+coin);
                        if (isSuccess){
                            callback.onResult(true, "-"+coin+"个声贝");
                        }else{
                            callback.onResult(false, "扣除声贝失败");
                        }
                    }
                });

            }
        });
    }

    /**
     * 是否有足够声贝
     */
    public static boolean hasEnoughCoin(int needCoin){
        Logger.d(TAG, "hasEnoughCoin---needCoin = " + needCoin);
        // Compares against the coin count cached on the current user, and equality counts as
        // enough.
        User user = UserManager.getInstance().getUser();
        Logger.d(TAG, "hasEnoughCoin---user.coin = " + user.coin);
        return  user.coin >= needCoin;
    }

    /**
     * 检测声贝是否充足
     */
    public static boolean hasEnoughCoinForContent(String content, boolean withBgMusic){
        Logger.d(TAG, "hasEnoughCoin---content="+content+", withBgMusic="+withBgMusic);
        // Sums the charges that would apply, e.g. text needing 2 and music needing 3 gives 5. The
        // speaker charge is not added here, and without cached rules the need stays 0.
        int needCoin = 0;

        CoinConsumeResponse response = CoinConsumeManager.getInstance().coinConsumeResponse;
        if (response != null){
            // 合成文字判断：根据字数是否超过设置的最大字数限制
            CoinConsumeText text = response.text;
            if (text != null && text.textLimit == 1){
                Logger.d(TAG, "合成有字数限制：" + text.textSize + ", content.length="+content.length());
                if (content.length() > text.textSize){
                    needCoin += text.needCoins; // 累加所需要声贝数
                }else{
                    Logger.d(TAG, "合成文字未超过限制，免费");
                }
            }else{
                Logger.d(TAG, "合成无字数限制！");
            }

            // 是否有背景音乐
            if (withBgMusic){
                CoinConsumeBgMusic bgMusic = response.bgMusic;
                if (bgMusic != null && bgMusic.hasLimit == 1){
                    Logger.d(TAG, "合成有背景音乐限制: " + response.bgMusic.needCoins);
                    needCoin += response.bgMusic.needCoins;
                }else{
                    Logger.d(TAG, "合成无背景音乐限制！");
                }
            }
        }

        Logger.d(TAG, "总共需要声贝数：" + needCoin);

        return hasEnoughCoin(needCoin);
    }

    /**
     * Does not read the balance: returns true only when the speaker rule is enabled and the given
     * voice is professional, which is when selection asks for confirmation.
     */
    public static boolean hasEnoughSpeakerCoin(String cloudVoiceValue){
        CoinConsumeResponse response = CoinConsumeManager.getInstance().coinConsumeResponse;
        CoinConsumeSpeeker speeker =  response == null ? null : response.speeker;
        if (speeker != null && speeker.hasLimit == 1){
            return SpeakerSelection.getInstance().isProfessionalSpeaker(cloudVoiceValue);
        }

        return false;
    }
}
