/*
 * Shows one picture in a diary entry and sizes its image view to the picture's aspect ratio.
 * bindImage stores the path and starts a Glide bitmap load, and its callback then calls showBitmap
 * and loadImage on the main thread. loadImage only acts for GIF paths: it loads the animation as a
 * GifDrawable and puts it in place of the still bitmap. setSourceSize gives onMeasure and the
 * layout params the picture's real size, and getSection turns the view back into an ImageSection.
 */
package com.ixriza.weatherwy.view.main.diary.rich;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.widget.LoadingView;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;

public class ImageItemView extends ItemView {
    private ImageView imageView;
    private ImageView gifBadge;
    private LoadingView loadingView;
    /**
     * Set by bindImage; getDisplayPath, getFileName and loadImage all read it, so bindImage must
     * run before any of them.
     */
    String filePath;
    /**
     * Source height and width from setSourceSize; 0 means unknown, and onMeasure then falls back
     * to the default FrameLayout measuring.
     */
    private int imageHeight;
    private int imageWidth;

    public ImageItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.section_image, this, true);
        imageView = findViewById(R.id.iv_image);
        gifBadge = findViewById(R.id.iv_gif_badge);
        loadingView = findViewById(R.id.lv_loading);
    }

    /**
     * Matches only a lower-case or all-upper-case ".gif" suffix; a mixed-case suffix such as
     * ".Gif" is treated as a still image.
     */
    private static boolean isGif(String value) {
        return !TextUtils.isEmpty(value) && (value.endsWith(".gif") || value.endsWith(".GIF"));
    }

    /**
     * Picks limits for fitSize from the blur value: the higher the blur, the smaller the limits.
     * Band edges are inclusive, so a blur of 10 uses the first row and 11 uses the second.
     */
    private int[] computeTargetSize(int blurValue) {
        int[] targetSize = new int[]{0, 0};
        if (blurValue <= 10) {
            fitSize(targetSize, 10000, 1500, 1000);
        } else if (blurValue <= 20) {
            fitSize(targetSize, 3000, 1200, 800);
        } else if (blurValue <= 30) {
            fitSize(targetSize, 1500, 900, 700);
        } else if (blurValue <= 40) {
            fitSize(targetSize, 1200, 800, 600);
        } else if (blurValue <= 50) {
            fitSize(targetSize, 700, 400, 200);
        } else {
            fitSize(targetSize, 500, 200, 100);
        }
        return targetSize;
    }

    /**
     * Scales the longer side of the source size: to w if it is at least w, or to h if it is at
     * least l. The other side keeps the ratio, and smaller images keep their size. Example with
     * w=700, h=400, l=200 and a 1000x2000 source: height 2000 >= 700 gives cf = 2000/700 ≈ 2.857,
     * so the result is 350x700. With 1500/900/700 and an 800x600 source, 800 falls between 700 and
     * 1500, so cf ≈ 0.889 and the result is 900x675, which is scaled up.
     */
    private void fitSize(int[] targetSize, int w, int h, int l) {
        int targetWidth = imageWidth;
        int targetHeight = imageHeight;
        // A square source takes the width branch.
        if (targetHeight > targetWidth) {
            if (targetHeight < w) {
                // Every caller passes l smaller than h, so this test comes down to the side being
                // at least l.
                if (targetHeight >= h || targetHeight >= l) {
                    float cf = targetHeight * 1.0f / (h * 1.0f);
                    targetHeight = (int) (targetHeight / cf);
                    targetWidth = (int) (targetWidth / cf);
                }
            } else {
                float cf = targetHeight * 1.0f / (w * 1.0f);
                targetHeight = (int) (targetHeight / cf);
                targetWidth = (int) (targetWidth / cf);
            }
        } else {
            if (targetWidth < w) {
                if (targetWidth >= h || targetWidth >= l) {
                    float cf = targetWidth * 1.0f / (h * 1.0f);
                    targetHeight = (int) (targetHeight / cf);
                    targetWidth = (int) (targetWidth / cf);
                }
            } else {
                float cf = targetWidth * 1.0f / (w * 1.0f);
                targetHeight = (int) (targetHeight / cf);
                targetWidth = (int) (targetWidth / cf);
            }
        }
        targetSize[0] = targetWidth;
        targetSize[1] = targetHeight;
    }

    /**
     * Runs after the still bitmap is shown. For GIF paths it shows the loading spinner, then
     * preloads the animation at this view's current size. On success it resizes the image view to
     * match and starts playback; on failure it only hides the spinner.
     */
    private void loadImage() {
        if (!isGif(filePath)) {
            return;
        }
        if (imageView == null || loadingView == null) {
            return;
        }
        loadingView.showAnimation();
        // Uses disk strategy ALL when MediaCache has no local image file under this name, and
        // RESOURCE when it does.
        if (!MediaCache.hasImageFile(getFileName())) {
            final RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            WeatherApplication.requestManager
                    .asGif().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Glide listener callbacks may run off the main thread, so view changes are
                    // posted to the main thread.
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView == null) {
                                return;
                            }
                            loadingView.hideAnimation();
                        }
                    });
                    // Returning false leaves Glide to carry on with its default handling of the
                    // result.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView == null) {
                                return;
                            }
                            loadingView.hideAnimation();
                            // The params object is changed in place without calling
                            // setLayoutParams; the drawable is set right after.
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            FrameLayout.LayoutParams flp = (LayoutParams) lp;
                            flp.height = getHeight();
                            flp.width = getWidth();
                            imageView.setImageDrawable(resource);
                            resource.start();
                        }
                    });
                    return false;
                }
            }).preload(getWidth(), getHeight());
        } else {
            final RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            WeatherApplication.requestManager
                    .asGif().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView == null) {
                                return;
                            }
                            loadingView.hideAnimation();
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView == null) {
                                return;
                            }
                            loadingView.hideAnimation();
                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            FrameLayout.LayoutParams flp = (LayoutParams) lp;
                            flp.height = getHeight();
                            flp.width = getWidth();
                            imageView.setImageDrawable(resource);
                            resource.start();
                        }
                    });
                    return false;
                }
            }).preload(getWidth(), getHeight());
        }
    }

    /**
     * Sets the image view's height so the bitmap fills the view width at its own ratio. With
     * resize true it also sets the bitmap itself; with resize false the caller's Glide load into
     * the view supplies the pixels.
     */
    private void showBitmap(Bitmap bitmap, boolean resize) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // Before the first layout the view width is 0, so it falls back to the screen width minus
        // 22dp on each side (the same 44dp that setSourceSize uses).
        if (viewWidth <= 0) {
            viewWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 22f) * 2;
        }
        // Integer math; for example a 1000x500 bitmap in a 1000px-wide view gives a height of
        // 1000*500/1000 = 500.
        int targetHeight = viewWidth * h / w;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.height = targetHeight;
        imageView.setLayoutParams(lp);
        if (!resize) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected String getDisplayPath() {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (MediaFileUtils.fileExists(filePath)) {
            return filePath;
        }
        String fileName = getFileName();
        return MediaCache.resolveImageUrl(fileName);
    }

    @Override
    public Section getSection() {
        ImageSection section = new ImageSection();
        section.setBlur(0);
        section.setHeight(getMeasuredHeight());
        section.setWidth(getMeasuredWidth());
        section.setFileName(getFileName());
        return section;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageHeight == 0 || imageWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        float factor = (targetWidth * 1f) / (imageWidth * 1f);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (imageHeight * factor), MeasureSpec.EXACTLY));
    }

    /**
     * The parameters are height first, then width. A 0 in either one only stores the values and
     * leaves the layout params as they are.
     */
    public void setSourceSize(int h, int w) {
        imageHeight = h;
        imageWidth = w;
        if (h == 0 || w == 0) {
            return;
        }
        int viewWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 44f);
        int viewHeight = viewWidth * h / w;
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        p.height = viewHeight;
        imageView.setLayoutParams(p);
    }

    /**
     * Blur values of 40 or below drop the computed target size. They load the full image straight
     * into the image view, and showBitmap then only fixes the height. Higher values preload a
     * reduced bitmap and set it through showBitmap. Both paths then call loadImage, so a GIF
     * replaces its still frame once the animation is ready.
     */
    public void bindImage(final String path, int blurValue) {
        int[] targetSize = computeTargetSize(blurValue);
        int targetWidth = targetSize[0];
        int targetHeight = targetSize[1];
        if (blurValue <= 40) {
            targetWidth = 0;
            targetHeight = 0;
        }
        filePath = path;
        // Clears any spinner left by an earlier load in this reused view before the new load
        // starts.
        loadingView.hideAnimation();
        gifBadge.setVisibility(isGif(filePath) ? View.VISIBLE : View.GONE);
        gifBadge.setVisibility(isGif(filePath) ? View.VISIBLE : View.GONE);
        final RequestOptions options = new RequestOptions().dontAnimate().dontTransform().clone();
        // Only blur values above 40 reach this branch with a non-zero size, unless the source size
        // from setSourceSize is still 0, in which case fitSize returns 0x0.
        if (targetWidth != 0 && targetHeight != 0) {
            WeatherApplication.requestManager.asBitmap().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(bitmap, true);
                            loadImage();
                        }
                    });
                    return false;
                }
            }).preload(targetWidth, targetHeight);
        } else {
            WeatherApplication.requestManager.asBitmap().load(getDisplayPath()).apply(options)
                    .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(bitmap, false);
                            loadImage();
                        }
                    });
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * Takes the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole path is
     * returned. filePath must not be null here.
     */
    String getFileName() {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
