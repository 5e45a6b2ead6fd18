/*
 * One page of TaoBaoEntity records with current page and total counts.
 */
package com.prirara.voice.box.taobao.bean;

import java.util.ArrayList;

public class TaoBaoResData {
    public int currentPages;
    public ArrayList<TaoBaoEntity> datas;
    public int totalNums;
    public int totalPages;
}
