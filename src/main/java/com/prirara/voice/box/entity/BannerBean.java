/*
 * Holds one banner's image and link address as strings.
 */
package com.prirara.voice.box.entity;

public class BannerBean {
    public String adimg;
    public String adurl;
}
