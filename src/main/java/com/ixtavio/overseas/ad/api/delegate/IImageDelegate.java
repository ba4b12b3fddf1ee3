package com.ixtavio.overseas.ad.api.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图像加载的委托接口。
 */
public interface IImageDelegate {
    /**
     * 获取图片，获取到图片后，设置到imageView
     *
     * @param context         上下文
     * @param src             图片的地址
     * @param imageView       显示图片的view
     * @param placeholder     加载图片的时候的占位图
     * @param errorDrawable   加载失败时显示的Image
     */
    void loadImageIntoView(Context context, String src, ImageView imageView, Drawable placeholder, Drawable errorDrawable);
}
