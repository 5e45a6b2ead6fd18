/*
 * One coin package for sale. The five-argument constructor sets all fields at once, with disCount
 * filling discount, while the empty constructor leaves them zero.
 */
package com.prirara.voice.box.entity;

public class BuyCoinBean {

    public BuyCoinBean(){

    }

    public BuyCoinBean(int id,float price,float oldPrice, int num, float disCount) {
        this.id = id;
        this.price = price;
        this.oldPrice = oldPrice;
        this.num = num;
        this.discount = disCount;
    }

    public int id;
    public float price;
    public float oldPrice;
    public int num;
    public float discount;
}
