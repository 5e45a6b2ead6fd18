/*
 * Cost strategy reply: status plus speaker, text and music rules.
 */
package com.prirara.voice.box.coin;

public class CoinConsumeResponse {
    public int code;//返回值是200表示成功
    public String msg;

    public CoinConsumeSpeeker speeker;
    public CoinConsumeText text;
    public CoinConsumeBgMusic bgMusic;
}
