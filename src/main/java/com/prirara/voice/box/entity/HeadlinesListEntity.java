/*
 * Headline news item with all fields as strings; the fixed serialVersionUID keeps serialized
 * copies readable as long as the fields stay unchanged.
 */
package com.prirara.voice.box.entity;

import java.io.Serializable;

/***************************************头条新闻实体类**************************************/
public class HeadlinesListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public  String title;
    public  String ctime;
    public  String description;
    public  String picUrl;
    public  String url;
    public  String ArticleContentWithTags;
}
