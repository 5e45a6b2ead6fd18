/*
 * Holds an integer code plus a list of FavoriteItem records.
 */
package com.prirara.voice.box.taobao.bean;

import java.util.List;

public class FavoriteListRes {
    public int code;
    public List<FavoriteItem> data;

}
