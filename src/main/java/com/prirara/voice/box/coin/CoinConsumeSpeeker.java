/*
 * Coin cost rule for speaker trial listening, defaulting to no limit and 10 coins.
 */
package com.prirara.voice.box.coin;

public class CoinConsumeSpeeker {
    //1表示有限制次数,0表示没有限制
    public int hasLimit = 0;

    //试听花费的金币数目
    public int needCoins = 10;
}
