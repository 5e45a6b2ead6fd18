/*
 * Pairs a numeric favoritesId with its favoritesTitle as public fields.
 */
package com.prirara.voice.box.taobao.bean;

public class FavoriteItem {

    public int favoritesId;
    public String favoritesTitle;
}
