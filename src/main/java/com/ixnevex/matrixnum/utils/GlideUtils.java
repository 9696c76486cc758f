/*
 * Three Glide shortcuts that load an image path into a view: circle-cropped, center-cropped, or
 * untransformed.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {
    public static void loadCircleImage(Context context, String path, ImageView imageView) {
        // Glide.with ties the load to the context's lifecycle, so a destroyed activity ends the
        // request.
        Glide.with(context).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCenCrop(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public static void nornalImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
