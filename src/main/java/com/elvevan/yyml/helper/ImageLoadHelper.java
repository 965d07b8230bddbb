package com.elvevan.yyml.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvevan.yyml.other.ConstantUtils;

/**
 * Glide shortcuts. Loads for an activity that is already finishing or destroyed are skipped,
 * since Glide refuses them.
 */
public final class ImageLoadHelper {

    /** Corner radius of glideShowCornerImageWithUrl, in dp. */
    private static final int CORNER_DP = 8;

    private ImageLoadHelper() {}

    public static void glideShowImageWithUrl(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.load(url).into(imageView);
        }
    }

    public static void glideShowCircleImageWithUrl(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.load(url).circleCrop().into(imageView);
        }
    }

    public static void glideShowCornerImageWithUrl(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            int radius = (int) (CORNER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            manager.load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
        }
    }

    /**
     * A bundled image, cropped to a circle.
     */
    public static void glideShowImageWithResourceyuanxing(Context context, int resId, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.load(resId).circleCrop().into(imageView);
        }
    }

    /**
     * A bundled GIF, looping, not written to the disk cache.
     */
    public static void glideShowGifNotDiskWithRe(Context context, int resId, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.asGif().load(resId).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    /**
     * A GIF from a URL, looping, not written to the disk cache.
     */
    public static void glideShowGifNotDiskWithUrl(Context context, String url, ImageView imageView) {
        RequestManager manager = with(context);
        if (manager != null) {
            manager.asGif().load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    /**
     * A bundled GIF played once; it stays on its last frame, and the listener, if any, is told
     * when that frame is reached.
     */
    public static void glideShowGifNotDiskWithReOne(Context context, int resId, ImageView imageView,
                                                    @Nullable ConstantUtils.GifListener listener) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        manager.asGif().load(resId).diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(1);
                        if (listener != null) {
                            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    listener.gifPlayComplete();
                                }
                            });
                        }
                        return false;
                    }
                }).into(imageView);
    }

    @Nullable
    private static RequestManager with(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }
}
