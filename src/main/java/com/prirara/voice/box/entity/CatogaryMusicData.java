/*
 * Groups background music entries under one category name.
 */
package com.prirara.voice.box.entity;

import java.util.List;

public class CatogaryMusicData {
    public String category;
    public List<MusicData> musicData;
}
