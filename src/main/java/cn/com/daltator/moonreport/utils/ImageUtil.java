/*
 * Routes every image load through one switch on the imageStrategy constant. Because that constant
 * is final and set to GLIDE, load always takes the Glide branch. That branch decodes the URL as a
 * bitmap at high priority and caches the transformed result on disk.
 */
package cn.com.daltator.moonreport.utils;

import android.widget.ImageView;

import cn.com.daltator.moonreport.AppContext;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载工具 主要用来切换不同的图片加载框架
 */
public class ImageUtil {

    public static enum ImageStrategy {
        /** KJFramework */
        KJF_BITMAP,

        GLIDE
    }

    /** 图片加载策略 */
    public static final ImageStrategy imageStrategy = ImageStrategy.GLIDE;

    /**
     * 加载图片
     */
    public static void load(ImageView imageView, String url) {
        switch (imageStrategy) {
            case KJF_BITMAP:
                KJFUtil.getUtil().getKJB().display(imageView, url);
                break;
            case GLIDE:
                // The application context keeps the request independent of any activity lifecycle.
                Glide.with(AppContext.getInstance().getApplicationContext()).load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .priority(Priority.HIGH)
                        .into(imageView);
                break;

        }
    }
}
