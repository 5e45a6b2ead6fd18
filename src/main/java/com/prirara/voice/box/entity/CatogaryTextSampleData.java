/*
 * Groups text samples under one category name.
 */
package com.prirara.voice.box.entity;

import java.util.List;

//这个类表示文本样例分类的数据
public class CatogaryTextSampleData {
    public String category;
    public List<TextSample> sampleData;
}
