/*
 * Coin cost rule for text, defaulting to no limit, the largest int for textSize and 10 coins.
 */
package com.prirara.voice.box.coin;

public class CoinConsumeText {
    public int textLimit = 0;

    public int textSize = Integer.MAX_VALUE;

    public int needCoins = 10;
}
