/*
 * Draws a themed backdrop as a stack of layers inside one FrameLayout: a solid or half-transparent
 * color, then either a full background image or a repeating tile, then optional top, centre and
 * bottom images. The constructor inflates the layout, finds each child view and, outside the
 * layout editor, applies the theme stored in AppSettings. setTheme first hides every layer, then
 * updateBackground and the three per-position methods show only the layers the theme describes, so
 * a new theme replaces the old look. Images are fetched through the application's shared Glide
 * request manager with both caches off, so each theme change reads the files again.
 */
package com.ixriza.weatherwy.view.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;

import com.bumptech.glide.request.target.Target;

import app.util.ColorUtils;
import app.util.MediaCache;
import app.util.AppSettings;
import app.util.DensityUtils;

public class ThemeView extends FrameLayout {
    private View statusView;
    private ImageView imgTop;
    private ImageView imgCenter;
    private ImageView imgBottom;
    private ImageView bgImage;
    private ImageView tileImage;
    /**
     * Color last chosen for the solid background; it becomes transparent when a full background
     * image is used, even though the view still paints the solid color set just before.
     */
    private int backgroundColor;

    public ThemeView(Context context) {
        this(context, null);
    }

    public ThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view. The
     * edit-mode return keeps the layout preview away from AppSettings and Glide.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_theme_surface, this, true);
        statusView = findViewById(R.id.status_view);
        // Posted, so the height is set on the UI thread's queue after construction has finished.
        statusView.post(() -> {
            adjustStatusViewHeight(context);
        });
        tileImage = findViewById(R.id.tile_image);
        bgImage = findViewById(R.id.bgImg);
        imgTop = findViewById(R.id.img_top);
        imgCenter = findViewById(R.id.img_center);
        imgBottom = findViewById(R.id.img_bottom);
        if (isInEditMode()) {
            return;
        }
        Theme theme = AppSettings.getInstance().getTheme();
        setTheme(theme);
    }

    private void adjustStatusViewHeight(Context context) {
        // The cast requires the status view's parent in the layout to be a FrameLayout; its height
        // becomes the status bar height in pixels from DensityUtils.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) statusView.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight(context);
        statusView.setLayoutParams(layoutParams);
    }

    /**
     * A null theme leaves every layer hidden. The whole view is shown only while the tree-hole
     * setting is on, but the layers are still prepared when it is off.
     */
    public void setTheme(Theme theme) {
        if (theme == null) {
            hideAllLayers();
            return;
        }

        // Reset first so layers from a previous theme do not linger when the new theme leaves them
        // empty.
        hideAllLayers();
        Theme.initThemeLayer(theme);

        if (AppSettings.getInstance().isTreeHoleEnabled()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // The background call decides between bgImage and tileImage; each of the other three calls
        // handles only its own view.
        updateBackground(theme.getBackgroundLayerModel());
        updateTopLayer(theme.getImgTopModel());
        updateCenterLayer(theme.getImgCenterModel());
        updateBottomLayer(theme.getImgBottomModel());
    }

    /**
     * Stays 0, which equals Color.TRANSPARENT, until updateBackground runs for a non-null theme.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Leaves the status view and this view's own visibility untouched.
     */
    private void hideAllLayers() {
        bgImage.setVisibility(GONE);
        imgTop.setVisibility(GONE);
        tileImage.setVisibility(GONE);
        imgCenter.setVisibility(GONE);
        imgBottom.setVisibility(GONE);
    }

    /**
     * With no layer, the fallback is a half-transparent tint chosen by night mode, applied to both
     * this view and the tile view.
     */
    private void updateBackground(BackgroundLayer layer) {
        if (null == layer) {
            backgroundColor = AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.color_transparent_50) : ColorUtils.getColorValue(R.color.color_white_50);
            setBackgroundColor(backgroundColor);
            tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.color_transparent_50) : ColorUtils.getColorValue(R.color.color_white_50));
            return;
        }
        //首先设置纯色背景
        if (TextUtils.isEmpty(layer.getBackgroundColor())) {
            // An empty color string falls back to the same night-mode tint as a missing layer.
            backgroundColor = AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.color_transparent_50) : ColorUtils.getColorValue(R.color.color_white_50);
            setBackgroundColor(backgroundColor);
            tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.color_transparent_50) : ColorUtils.getColorValue(R.color.color_white_50));
        } else {
            // Only this view gets the parsed color, so the tile view keeps whatever background it
            // already had.
            backgroundColor = ColorUtils.parseColorSafe(layer.getBackgroundColor());
            setBackgroundColor(backgroundColor);
        }
        // A full image takes priority over a tile. When both are set, only img is used and the
        // tile stays hidden from hideAllLayers.
        if (!TextUtils.isEmpty(layer.getImg())) {
            // The reported color becomes transparent because the image covers the view, though
            // setBackgroundColor above has already painted the solid color underneath.
            backgroundColor = Color.TRANSPARENT;
            bgImage.setVisibility(VISIBLE);
            // Both caches are off and override passes Integer.MIN_VALUE, Glide's SIZE_ORIGINAL, so
            // the file is decoded at full size on every theme change.
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            String imagePath = MediaCache.resolveImagePath(layer.getImg());
            // preload has no view target, so the image reaches bgImage only through
            // onResourceReady, which sets it as the view's background rather than its image
            // source.
            WeatherApplication.requestManager
                    .load(imagePath)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its default handling; a failed
                            // load leaves bgImage visible with no picture.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            bgImage.setBackground(resource);
                            return false;
                        }
                    }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else if (!TextUtils.isEmpty(layer.getTileImg())) {
            // The tint is applied twice: here as a color filter on the view's image content, and
            // later on the tiled drawable once it loads.
            tileImage.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(layer.getTileTint())) {
                tileImage.setColorFilter(ColorUtils.parseColorSafe(layer.getTileTint()));
            }
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            WeatherApplication.requestManager.asBitmap()
                    .load(MediaCache.resolveImagePath(layer.getTileImg()))
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Building the drawable and calling setBackground are handed to
                            // DensityUtils.postOnMain. The captured layer supplies the tint read
                            // at that later point.
                            DensityUtils.postOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                        // Repeating on both axes covers the whole view with the
                                        // tile; for example, a 64x64 bitmap on a 1080x1920 view
                                        // repeats about 17 times across and 30 down.
                                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        bitmapDrawable.setDither(false);
                                        if (!TextUtils.isEmpty(layer.getTileTint())) {
                                            DrawableCompat.setTint(bitmapDrawable, ColorUtils.parseColorSafe(layer.getTileTint()));
                                        }
                                        tileImage.setBackground(bitmapDrawable);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return false;
                        }
                    })
                    .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            // With neither image set, only the solid color shows.
            tileImage.setVisibility(GONE);
        }
    }

    /**
     * imgTop is shown only when the layer has an image path. Margins come from the layer in dp and
     * are converted to pixels.
     */
    private void updateTopLayer(BackgroundLayer layer) {
        if (null == layer) {
            imgTop.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(layer.getImg())) {
                imgTop.setVisibility(GONE);
            } else {
                imgTop.setVisibility(VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgTop.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(getContext(), layer.getMt());
                params.leftMargin = DensityUtils.dpToPx(getContext(), layer.getMl());
                params.rightMargin = DensityUtils.dpToPx(getContext(), layer.getMr());
                params.bottomMargin = DensityUtils.dpToPx(getContext(), layer.getMb());
                // A width strictly between 0 and 1 is a fraction of screen width: 0.5 on a 1080 px
                // screen gives 540 px. Values of 0, 1 or more fall back to WRAP_CONTENT.
                if (layer.getWidth() > 0 && layer.getWidth() < 1) {
                    params.width = (int) (DensityUtils.getScreenWidth(getContext()) * layer.getWidth());
                } else {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                }

                // Gravity code 0 pins the image to the start edge and 1 centres it horizontally.
                // Any other value, negatives included, pins it to the end edge.
                if (layer.getGravity() == 0) {
                    params.gravity = Gravity.START;
                } else if (layer.getGravity() == 1) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params.gravity = Gravity.END;
                }
                // Setting the params again makes the view request a layout with the new margins,
                // width and gravity.
                imgTop.setLayoutParams(params);

                RequestOptions requestOptions = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // With into(), Glide ties the request to imgTop, so a later load into the same
                // view replaces the earlier one.
                WeatherApplication.requestManager.asBitmap()
                        .load(MediaCache.resolveImagePath(layer.getImg()))
                        .apply(requestOptions)
                        .into(imgTop);
            }
        }
    }

    /**
     * Same steps as updateTopLayer, but each gravity choice is centred vertically.
     */
    private void updateCenterLayer(BackgroundLayer layer) {
        if (null == layer) {
            imgCenter.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(layer.getImg())) {
                imgCenter.setVisibility(GONE);
            } else {
                imgCenter.setVisibility(VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgCenter.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(getContext(), layer.getMt());
                params.leftMargin = DensityUtils.dpToPx(getContext(), layer.getMl());
                params.rightMargin = DensityUtils.dpToPx(getContext(), layer.getMr());
                params.bottomMargin = DensityUtils.dpToPx(getContext(), layer.getMb());
                if (layer.getWidth() > 0 && layer.getWidth() < 1) {
                    params.width = (int) (DensityUtils.getScreenWidth(getContext()) * layer.getWidth());
                } else {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                }

                // Code 1 centres on both axes; 0 and every other value keep vertical centring and
                // choose the start or end edge.
                if (layer.getGravity() == 0) {
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                } else if (layer.getGravity() == 1) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                }
                imgCenter.setLayoutParams(params);

                RequestOptions requestOptions = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                WeatherApplication.requestManager.asBitmap()
                        .load(MediaCache.resolveImagePath(layer.getImg()))
                        .apply(requestOptions)
                        .into(imgCenter);
            }
        }
    }

    /**
     * Same steps again, anchored to the bottom edge.
     */
    private void updateBottomLayer(BackgroundLayer layer) {
        if (null == layer) {
            imgBottom.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(layer.getImg())) {
                imgBottom.setVisibility(GONE);
            } else {
                imgBottom.setVisibility(VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgBottom.getLayoutParams();
                params.topMargin = DensityUtils.dpToPx(getContext(), layer.getMt());
                params.leftMargin = DensityUtils.dpToPx(getContext(), layer.getMl());
                params.rightMargin = DensityUtils.dpToPx(getContext(), layer.getMr());
                params.bottomMargin = DensityUtils.dpToPx(getContext(), layer.getMb());
                if (layer.getWidth() > 0 && layer.getWidth() < 1) {
                    params.width = (int) (DensityUtils.getScreenWidth(getContext()) * layer.getWidth());
                } else {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                }

                // Every branch includes BOTTOM, so the gravity code sets only the horizontal
                // position.
                if (layer.getGravity() == 0) {
                    params.gravity = Gravity.BOTTOM | Gravity.START;
                } else if (layer.getGravity() == 1) {
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                }
                imgBottom.setLayoutParams(params);

                RequestOptions requestOptions = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                WeatherApplication.requestManager.asBitmap()
                        .load(MediaCache.resolveImagePath(layer.getImg()))
                        .apply(requestOptions)
                        .into(imgBottom);
            }
        }
    }

    /**
     * Returns the status bar spacer, whose height is set after construction by the posted
     * adjustStatusViewHeight.
     */
    public View getStatusView() {
        return statusView;
    }
}
