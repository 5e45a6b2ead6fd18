/*
 * Coin cost rule for background music, defaulting to no limit and 10 coins.
 */
package com.prirara.voice.box.coin;

public class CoinConsumeBgMusic {
    public int hasLimit = 0;

    //花费的金币数目
    public int needCoins = 10;
}
