/*
 * One page of TbSearchEntity records plus current page and total counts.
 */
package com.prirara.voice.box.taobao.bean;

import java.util.ArrayList;

public class TbSearchResData {
    public int currentPages;
    public ArrayList<TbSearchEntity> datas;
    public int totalNums;
    public int totalPages;
}
