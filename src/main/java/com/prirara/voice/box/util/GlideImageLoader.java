/*
 * Banner image loader that uses Glide to draw BannerBean entries into the banner's ImageView. Null
 * paths and any object that is not a BannerBean are ignored, so the view keeps whatever it showed
 * before.
 */
package com.prirara.voice.box.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirara.voice.box.entity.BannerBean;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        if (path == null) return;

        if (path instanceof BannerBean) {

            BannerBean item = (BannerBean) path;

            // Glide.with can throw, for example for a destroyed Activity context, so failures are
            // only printed and the banner keeps running.
            try {
                Glide.with(context).load(item.adimg).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
