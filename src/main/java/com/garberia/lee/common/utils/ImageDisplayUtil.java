/*
 * Static helpers that load images with Glide into ImageViews or callbacks, each building one
 * request from a context and a source (URL string, Uri, File or resource id). Most requests set an
 * error or placeholder drawable and the RESULT disk cache strategy, which stores the decoded and
 * transformed output rather than the raw download. Some add a size override, centre crop, or
 * round, circle or blur transformations. The screen-width variants bind a
 * GlideDrawableImageViewTarget subclass that copies the loaded drawable through drawableToBitmap
 * and resizes the view. downloadImgBitmap hands the decoded Bitmap and the target's lifecycle
 * events to an ImageDisplayCallback instead of a view.
 */
package com.garberia.lee.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garberia.lee.R;
import com.garberia.lee.common.callback.ImageDisplayCallback;
import com.garberia.lee.ui.widget.BlurTransformation;
import com.garberia.lee.ui.widget.CircleTransform;
import com.garberia.lee.ui.widget.GlideRoundTransform;

import java.io.File;

public class ImageDisplayUtil {
    public static Bitmap[] select = new Bitmap[15];
    public static Bitmap[] unSelect = new Bitmap[15];

    /**
     * Failed loads show bg_default. Because dontAnimate is applied after crossFade, the view
     * switches to the image without a fade.
     */
    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(R.drawable.bg_default)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate().into(imageView);
    }

    /**
     * The request sets no error or placeholder drawable, and DiskCacheStrategy.NONE stops Glide
     * from writing or reading the disk cache, so each call goes back to the source unless the
     * memory cache already holds the image.
     */
    public static void displayNoDefault(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * defaultPic serves as both the placeholder shown while loading and the image shown if the
     * load fails.
     */
    public static void display(Context context, String url, ImageView imageView, int defaultPic) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultPic)
                .dontAnimate().into(imageView);
    }

    /**
     * duration is narrowed to int for crossFade, so a long above Integer.MAX_VALUE wraps to a
     * different, possibly negative, value.
     */
    public static void display(Context context, String url, ImageView imageView, int defaultPic,
                               long duration) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade((int) duration)
                .placeholder(defaultPic)
                .dontAnimate().into(imageView);
    }

    /**
     * Same request as the String overload, but the source is a Uri, such as a content or file Uri.
     */
    public static void display(Context context, Uri url, ImageView imageView, int defaultPic) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultPic)
                .dontAnimate().into(imageView);
    }

    /**
     * radiu is passed to GlideRoundTransform, which runs on the decoded image before it is cached
     * under the RESULT strategy.
     */
    public static void display(Context context, String url, ImageView imageView, int radiu,
                               int defaultPic) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultPic)
                .transform(new GlideRoundTransform(context, radiu))
                .dontAnimate().into(imageView);
    }

    /**
     * override makes Glide decode at width by height before GlideRoundTransform runs, so the
     * rounding applies to an image of that size rather than the view's size.
     */
    public static void display(Context context, String url, ImageView imageView, int radiu,
                               int defaultPic, int width, int height) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultPic)
                .override(width, height)
                .transform(new GlideRoundTransform(context, radiu))
                .dontAnimate().into(imageView);
    }

    /**
     * override followed by centerCrop scales the image to cover width by height and trims the
     * overflow, so the result has exactly that size whatever the source aspect ratio.
     */
    public static void display(Context context, String url, ImageView imageView, int defaultPic,
                               int width, int height) {
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultPic)
                .override(width, height)
                .centerCrop()
                .dontAnimate().into(imageView);
    }

    /**
     * Loads a 20% thumbnail first, then crops the result to a circle. If the view already shows a
     * drawable, that drawable becomes the placeholder, so a reload keeps the old picture visible.
     * If it shows nothing, the bg_default placeholder set earlier is used.
     */
    public static void displayCircle(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.bg_default)
                .thumbnail(0.2f)
                .transform(new CircleTransform(context))
                .dontAnimate()
                .placeholder(imageView.getDrawable())
                .into(imageView);
    }

    /**
     * 高斯模糊
     *
     * @param context
     * @param url url地址
     * @param imageView
     * @param radius 模糊度
     * @param sampling 缩放倍数
     * @param defaultPic
     */
    public static void displayBlur(Context context, String url, ImageView imageView, int radius,
                                   int sampling, int defaultPic) {
        // Failed loads always show bg_default, whatever defaultPic is. bitmapTransform replaces
        // Glide's default fit transformation with BlurTransformation, which receives radius and
        // sampling as given.
        Glide.with(context)
                .load(url)
                .crossFade()
                .error(R.drawable.bg_default)
                .placeholder(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .bitmapTransform(new BlurTransformation(context, radius, sampling))
                .into(imageView);
    }

    public static void displayBlur(Context context, int resource_id, ImageView imageView, int radius,
                                   int sampling, int defaultPic) {
        // Same blur request as the URL overload, with a drawable resource id as the source.
        Glide.with(context)
                .load(resource_id)
                .crossFade()
                .error(R.drawable.bg_default)
                .placeholder(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .bitmapTransform(new BlurTransformation(context, radius, sampling))
                .into(imageView);
    }

    /**
     * 按屏幕宽度等比缩放显示
     *
     * @param context
     * @param url
     * @param imageView
     * @param tag
     */
    public static void display(Context context, String url, final ImageView imageView, String tag) {
        // The default target would only set the drawable. This subclass also resizes the view so
        // its width equals the screen width and its height keeps the image's aspect ratio.
        Glide.with(context)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView) {
                    // super.onResourceReady runs first so the normal drawable handling takes place
                    // before the view is resized and its image replaced.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // getCurrent returns the drawable being shown at this moment, so for an
                        // animated resource only that one frame is copied into the bitmap.
                        Bitmap bmp = drawableToBitmap(resource.getCurrent());
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        // The multiplication comes before the division so integer arithmetic keeps
                        // precision. With a 1080-pixel screen and a 600x400 bitmap, 1080*400/600
                        // gives 720, while 400/600 first would give 0.
                        int h = ScreenUtils.getScreenWidth() * height / width;
                        // The view must already have layout params, for example from being
                        // inflated into a parent. Otherwise getLayoutParams returns null and the
                        // assignments below throw.
                        ViewGroup.LayoutParams LayoutParams = view.getLayoutParams();
                        LayoutParams.height = h;
                        LayoutParams.width = ScreenUtils.getScreenWidth();
                        view.setLayoutParams(LayoutParams);
                        // Replaces the drawable set by super with the copied static bitmap, which
                        // was sized by drawableToBitmap from the drawable's intrinsic size.
                        view.setImageBitmap(bmp);
                    }
                });
    }

    /**
     * 按屏幕宽度等比缩放显示
     *
     * @param context
     * @param url
     * @param imageView
     * @param holder
     * @param tag
     */
    public static void display(Context context, String url, final ImageView imageView,
                               int holder, String tag) {
        // Same screen-width resizing as the overload above, with holder shown as the placeholder
        // until onResourceReady resizes the view.
        Glide.with(context)
                .load(url)
                .placeholder(holder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        Bitmap bmp = drawableToBitmap(resource.getCurrent());
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        // With a 720-pixel screen and a 1000x500 bitmap, h = 720*500/1000 = 360.
                        int h = ScreenUtils.getScreenWidth() * height / width;
                        ViewGroup.LayoutParams LayoutParams = view.getLayoutParams();
                        LayoutParams.height = h;
                        LayoutParams.width = ScreenUtils.getScreenWidth();
                        view.setLayoutParams(LayoutParams);
                        view.setImageBitmap(bmp);
                    }
                });
    }

    /**
     * 按屏幕宽度等比缩放显示
     *
     * @param context
     * @param url
     * @param imageView
     * @param holder
     */
    public static void displayResize(Context context, String url, final ImageView imageView,
                                     int holder) {
        // Same resizing behaviour as the String-tag overload with a placeholder. The view's
        // existing layout params are changed in place and then reassigned so a new layout pass
        // picks them up.
        Glide.with(context)
                .load(url)
                .placeholder(holder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                            GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        Bitmap bmp = drawableToBitmap(resource.getCurrent());
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        // The bitmap width is the intrinsic width of the drawable, so the ratio
                        // follows the decoded size rather than the original file's size.
                        int h = ScreenUtils.getScreenWidth() * height / width;
                        ViewGroup.LayoutParams LayoutParams = view.getLayoutParams();
                        LayoutParams.height = h;
                        LayoutParams.width = ScreenUtils.getScreenWidth();
                        view.setLayoutParams(LayoutParams);
                        view.setImageBitmap(bmp);
                    }
                });
    }

    /**
     * Reads the width in pixels from the default display's metrics through WindowManager. The
     * resize callbacks above use ScreenUtils instead.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    // Drawable转换成Bitmap  
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Both intrinsic dimensions must be positive. Bitmap.createBitmap throws for zero or
        // negative sizes, and drawables with no intrinsic size, such as plain colour drawables,
        // report -1.
        int width = drawable.getIntrinsicWidth();// 取drawable的长宽  
        int height = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        // Keeps alpha only when needed. An opaque 100x100 drawable gets RGB_565 at 2 bytes a pixel
        // (20,000 bytes) instead of ARGB_8888 at 4 (40,000 bytes).
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config
                .ARGB_8888
                : Bitmap.Config.RGB_565;// 取drawable的颜色格式  
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap  
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布  
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank. The new bounds stay on the drawable after this method returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把drawable内容画到画布中  
        return bitmap;
    }

    /**
     * @param context context
     * @param url     网络图片的Uri
     * @param iv      tab在底部内容显示的ImageView
     * @param pic     失败的图片
     */
    public static void bindTabImg(Context context, String url, ImageView iv, int pic) {
        // A null or empty url returns before any request is made, so iv keeps whatever it showed
        // and no earlier load bound to it is replaced.
        if (TextUtils.isEmpty(url)) return;
        // Sets only an error drawable, so iv keeps its current content while loading.
        Glide.with(context).load(url).error(pic).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
    }

    /**
     * 下载网络图片Bitmap
     */
    public static void downloadImgBitmap(Context context,String url, final ImageDisplayCallback callback) {
        // A SimpleTarget built without a size asks Glide for the original image dimensions, so the
        // Bitmap passed to onSuccess is not scaled to any view.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    // Glide calls onStart and onStop on the target as the lifecycle bound to
                    // context starts and stops, not when the download itself starts or ends.
                    @Override
                    public void onStart() {
                        LogUtils.i("===onStart====");
                        // callback may be null. Each forwarding method checks it, so a null
                        // callback just fetches and logs.
                        if (null != callback) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtils.i("===onResourceReady====");
                        LogUtils.i("width==" + resource.getWidth() + ";;" + "height==" + resource.getHeight());
                        if (null != callback) {
                            callback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onStop() {
                        if (null != callback) {
                            callback.onStop();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // e can be null, so its message is read only after a null check.
                        LogUtils.i("===onLoadFailed====" + (e != null ? e.getMessage() : null));
                        if (null != callback) {
                            callback.onLoadFailed(e, errorDrawable);
                        }
                    }
                });
    }

    /**
     * asBitmap makes the target receive a decoded Bitmap. setResource wraps it in the
     * RoundedBitmapDrawable that ImageUtil.imageToRoundImage builds with radii, instead of setting
     * the bitmap directly.
     */
    public static void displayRound(final Context context, String url, final ImageView imageView, final int radii){
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = ImageUtil.imageToRoundImage(context,resource,radii);
                // The target is bound to the view, so a new load on a recycled view replaces
                // the earlier request and the bitmap is sized to the view.
                view.setImageDrawable(drawable);
            }
        });
    }

    /**
     * glide加载本地图片
     * @param context
     * @param file
     * @param imageView
     */
    public static void display(Context context, File file, ImageView imageView) {
        // Loads a local file, showing bg_default if it cannot be decoded.
        Glide.with(context)
                .load(file)
                .crossFade()
                .error(R.drawable.bg_default)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate().into(imageView);
    }

    /**
     * glide加载本地图片
     * @param context
     * @param file
     * @param imageView
     */
    public static void display(Context context, File file, ImageView imageView,int width,int height) {
        // Local-file load with no error or placeholder drawable, scaled to cover width by height
        // and centre-cropped to exactly that size.
        Glide.with(context)
                .load(file)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    /**
     * glide加载本地图片
     * @param context
     * @param resource_id
     * @param imageView
     */
    public static void display(Context context, int resource_id, ImageView imageView,int width,int height) {
        // Same cropped load as the File overload, with a drawable resource id as the source.
        Glide.with(context)
                .load(resource_id)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }
}
