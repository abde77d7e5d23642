/*
 * Glide transformation that crops the centred square of a bitmap and draws it as a circle,
 * ignoring the requested output size; the result is a square as wide as the source's shorter side.
 */
package com.garberia.lee.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 自定义gilde 的圆形bitmap处理
 *
 */
public class CircleTransform extends BitmapTransformation {


    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // For a 200x120 source, size is 120, x is 40 and y is 0, so the shader is shifted left by
        // 40 and canvas columns 0 to 120 show source columns 40 to 160.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = source;

        // A pooled bitmap of the same size and config is reused when one is available; otherwise a
        // new one is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        //创建画布
        Canvas canvas = new Canvas(result);
        //创建画笔
        Paint paint = new Paint();
        //创建bitmapshader渲染器,这里将原始的图片作为着色器
        BitmapShader shader = new BitmapShader(
                squared,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );


        if (x != 0 || y != 0) {
            //如果原始的图片不是正方形的,就将其移动到中间,让他的位置居中
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        // 给画笔设置渲染器
        paint.setShader(shader);
        //抗锯齿模式
        paint.setAntiAlias(true);

        //半径其实就是直径/2,在这里画布的正方形宽和高都是一样的,所以这样写
        //直径/2 = 宽/2
        float r = size / 2f;
        //以(r,r)为圆心,以r为半径画圆
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name is the same for every instance, so all circle crops share this part of
        // the Glide cache key.
        return getClass().getName();
    }
}
