/*
 * Renders a weather page background as a stack of image layers over a solid page color inside a
 * frame inflated from a layout. bindBackground is the entry point: it first resets the view, then
 * either loads a single full-image background into the base image or hands each layer model to its
 * own apply method (tile, nine-patch, top, center, bottom). The apply methods only show or hide
 * their own image view and set its layout, tint and image, so they rely on that reset having
 * hidden everything first. Images are loaded through the shared Glide request manager, except the
 * nine-patch layer, which is decoded straight from a file.
 */
package com.ixriza.weatherwy.view.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.widget.nine.NinePatchChunk;

import transform.BlurTransformation;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.util.MediaCache;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import background.BackgroundUtils;

public class BackgroundView extends FrameLayout {
    private ImageView baseImage;
    private ImageView bottomImage;
    private ImageView centerImage;
    /**
     * Read only by resetBackground; when true the page color is always the day color, whatever
     * night mode says.
     */
    private boolean onlyLightTheme;
    private ImageView tileImage;
    private ImageView topImage;

    /**
     * Delegates to the two-argument constructor so initViews always runs and the image fields are
     * set before any other method touches them.
     */
    public BackgroundView(Context context) {
        this(context, null);
    }

    /**
     * Restores the page color and hides every layer view, so a following bind starts from an empty
     * stack and a layer absent from the new background stays hidden.
     */
    private void resetBackground() {
        if (onlyLightTheme) {
            setBackgroundColor(ColorUtils.getColorValue(R.color.ui_page_bg_day));
        } else {
            setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
        }
        this.baseImage.setVisibility(View.GONE);
        // The base image can carry a tint from an earlier nine-patch layer; clearing it keeps that
        // tint off a later full-image background.
        this.baseImage.clearColorFilter();
        this.topImage.setVisibility(View.GONE);
        this.tileImage.setVisibility(View.GONE);
        this.centerImage.setVisibility(View.GONE);
        this.bottomImage.setVisibility(View.GONE);
    }

    /**
     * Public variant of the color step at the start of applyTileLayer: a null layer or an empty
     * color string falls back to the night or day page color, and only in those cases is the tile
     * view's own background color set too.
     */
    public void applyBackgroundLayer(BackgroundLayer layer) {
        if (layer == null) {
            setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            this.tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
        } else if (TextUtils.isEmpty(layer.getBackgroundColor())) {
            setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            this.tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
        } else {
            // The color string is parsed by parseColorSafe, so a malformed value is handled there
            // rather than here.
            setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        }
    }

    /**
     * Sets only this view's color; it ignores onlyLightTheme and leaves the layer views unchanged.
     */
    public void setTheme(boolean isDarkTheme) {
        setBackgroundColor(isDarkTheme ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
    }

    public void setOnlyLightTheme(boolean onlyLightTheme) {
        this.onlyLightTheme = onlyLightTheme;
    }

    /**
     * Sets the page color from the layer, then, if a tile image is named, loads it and paints it
     * as a repeating background on the tile view. A null layer still resets the colors but returns
     * before any image work.
     */
    private void applyTileLayer(final BackgroundLayer layer) {
        if (layer == null) {
            setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            this.tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            return;
        } else if (TextUtils.isEmpty(layer.getBackgroundColor())) {
            setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
            this.tileImage.setBackgroundColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.ui_page_bg_night) : ColorUtils.getColorValue(R.color.ui_page_bg_day));
        } else {
            setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        }
        // With no tile image the tile view is hidden and the color set above stays the only
        // visible background.
        if (TextUtils.isEmpty(layer.getTileImg())) {
            this.tileImage.setVisibility(View.GONE);
            return;
        }
        this.tileImage.setVisibility(View.VISIBLE);
        // This filter affects the image view's own content; the tint on the repeating background
        // drawable is applied separately once the bitmap arrives.
        if (!TextUtils.isEmpty(layer.getTileTint())) {
            this.tileImage.setColorFilter(ColorUtils.parseColorSafe(layer.getTileTint()));
        }
        // Caching is switched off in memory and on disk, and Integer.MIN_VALUE is Glide's
        // original-size marker, so the bitmap is fetched at full size on every bind. preload is
        // used with a listener instead of into, because the bitmap becomes a tiled background, not
        // the view's image.
        WeatherApplication.requestManager.asBitmap().load(MediaCache.resolveImagePath(layer.getTileImg())).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the tile view then keeps the
                // background color set earlier.
                return false;
            }

            @Override
            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The drawable is built and assigned inside a Runnable posted through
                // DensityUtils.postOnMain; any exception there is caught and printed, leaving the
                // previous tile background in place.
                DensityUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapDrawable drawable = new BitmapDrawable(BackgroundView.this.getResources(), resource);
                            // REPEAT on both axes makes a small bitmap fill the whole tile view
                            // instead of being stretched.
                            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            drawable.setDither(false);
                            if (!TextUtils.isEmpty(layer.getTileTint())) {
                                DrawableCompat.setTint(drawable, ColorUtils.parseColorSafe(layer.getTileTint()));
                            }
                            BackgroundView.this.tileImage.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Returning false lets Glide finish the request normally after the bitmap has been
                // handed to the posted Runnable.
                return false;
            }
        }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Shows the nine-patch layer on the base image view, or hides that view when the layer or its
     * image name is missing.
     */
    private void applyNineLayer(BackgroundLayer nineLayer) {
        if (nineLayer == null) {
            this.baseImage.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(nineLayer.getNineImg())) {
            this.baseImage.setVisibility(View.GONE);
        } else {
            this.baseImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nineLayer.getNineTint())) {
                this.baseImage.setColorFilter(ColorUtils.parseColorSafe(nineLayer.getNineTint()));
            }
            Drawable drawable = loadNinePatchDrawable(getContext(), MediaCache.resolveImagePath(nineLayer.getNineImg()));
            // The tint is applied to the background drawable with SRC_ATOP, which recolors only
            // its opaque pixels and keeps its transparency.
            if (drawable != null && !TextUtils.isEmpty(nineLayer.getNineTint())) {
                drawable.setColorFilter(ColorUtils.parseColorSafe(nineLayer.getNineTint()), PorterDuff.Mode.SRC_ATOP);
            }
            // A null drawable from loadNinePatchDrawable clears the base image's background
            // instead of keeping an old one.
            this.baseImage.setBackground(drawable);
        }
    }

    /**
     * Positions and loads the top decoration image; margins come from the layer in dp and are
     * converted to pixels.
     */
    private void applyTopLayer(BackgroundLayer topLayer) {
        if (topLayer == null) {
            this.topImage.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(topLayer.getImg())) {
            this.topImage.setVisibility(View.GONE);
        } else {
            this.topImage.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams) this.topImage.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getContext(), topLayer.getMt());
            params.leftMargin = DensityUtils.dpToPx(getContext(), topLayer.getMl());
            params.rightMargin = DensityUtils.dpToPx(getContext(), topLayer.getMr());
            params.bottomMargin = DensityUtils.dpToPx(getContext(), topLayer.getMb());
            // A width strictly between 0 and 1 is a fraction of screen width: 0.5 on a 1080 px
            // screen gives 540 px. Any other value, including 0 and 1, falls to -2, which is
            // WRAP_CONTENT.
            if (topLayer.getWidth() > 0.0f && topLayer.getWidth() < 1.0f) {
                params.width = (int) (DensityUtils.getScreenWidth(getContext()) * topLayer.getWidth());
            } else {
                params.width = -2;
            }
            // Gravity code 0 is start, 1 is Gravity.CENTER_HORIZONTAL (value 1), and every other
            // value is end; the view's vertical place comes from the layout.
            if (topLayer.getGravity() == 0) {
                params.gravity = GravityCompat.START;
            } else if (topLayer.getGravity() == 1) {
                params.gravity = 1;
            } else {
                params.gravity = GravityCompat.END;
            }
            this.topImage.setLayoutParams(params);
            // Unlike the tile layer, the bitmap goes straight into the view with into, so Glide
            // binds the request to this ImageView.
            WeatherApplication.requestManager.asBitmap().load(MediaCache.resolveImagePath(topLayer.getImg())).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(this.topImage);
        }
    }

    /**
     * Same sizing rules as the top layer, but every gravity choice adds vertical centering.
     */
    private void applyCenterLayer(BackgroundLayer centerLayer) {
        if (centerLayer == null) {
            this.centerImage.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(centerLayer.getImg())) {
            this.centerImage.setVisibility(View.GONE);
        } else {
            this.centerImage.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams) this.centerImage.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getContext(), centerLayer.getMt());
            params.leftMargin = DensityUtils.dpToPx(getContext(), centerLayer.getMl());
            params.rightMargin = DensityUtils.dpToPx(getContext(), centerLayer.getMr());
            params.bottomMargin = DensityUtils.dpToPx(getContext(), centerLayer.getMb());
            if (centerLayer.getWidth() > 0.0f && centerLayer.getWidth() < 1.0f) {
                params.width = (int) (DensityUtils.getScreenWidth(getContext()) * centerLayer.getWidth());
            } else {
                params.width = -2;
            }
            if (centerLayer.getGravity() == 0) {
                // 16 is Gravity.CENTER_VERTICAL, so code 0 gives start and vertically centered; 17
                // below is Gravity.CENTER, centered on both axes.
                params.gravity = GravityCompat.START | 16;
            } else if (centerLayer.getGravity() == 1) {
                params.gravity = 17;
            } else {
                params.gravity = GravityCompat.END | 16;
            }
            this.centerImage.setLayoutParams(params);
            WeatherApplication.requestManager.asBitmap().load(MediaCache.resolveImagePath(centerLayer.getImg())).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(this.centerImage);
        }
    }

    /**
     * Same sizing rules as the top layer, but every gravity choice pins the image to the bottom
     * edge.
     */
    private void applyBottomLayer(BackgroundLayer bottomLayer) {
        if (bottomLayer == null) {
            this.bottomImage.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(bottomLayer.getImg())) {
            this.bottomImage.setVisibility(View.GONE);
        } else {
            this.bottomImage.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams) this.bottomImage.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getContext(), bottomLayer.getMt());
            params.leftMargin = DensityUtils.dpToPx(getContext(), bottomLayer.getMl());
            params.rightMargin = DensityUtils.dpToPx(getContext(), bottomLayer.getMr());
            params.bottomMargin = DensityUtils.dpToPx(getContext(), bottomLayer.getMb());
            if (bottomLayer.getWidth() > 0.0f && bottomLayer.getWidth() < 1.0f) {
                params.width = (int) (DensityUtils.getScreenWidth(getContext()) * bottomLayer.getWidth());
            } else {
                params.width = -2;
            }
            if (bottomLayer.getGravity() == 0) {
                // 80 is Gravity.BOTTOM; 81 below is BOTTOM with CENTER_HORIZONTAL, so code 1 gives
                // bottom-center.
                params.gravity = GravityCompat.START | 80;
            } else if (bottomLayer.getGravity() == 1) {
                params.gravity = 81;
            } else {
                params.gravity = GravityCompat.END | 80;
            }
            this.bottomImage.setLayoutParams(params);
            WeatherApplication.requestManager.asBitmap().load(MediaCache.resolveImagePath(bottomLayer.getImg())).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(this.bottomImage);
        }
    }

    /**
     * Inflates the layout into this frame and keeps its five image views; baseImage is bound to
     * iv_bottom and bottomImage to iv_img_bottom.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_background, this, true);
        this.tileImage = findViewById(R.id.iv_tile);
        this.baseImage = findViewById(R.id.iv_bottom);
        this.topImage = findViewById(R.id.iv_img_top);
        this.centerImage = findViewById(R.id.iv_img_center);
        this.bottomImage = findViewById(R.id.iv_img_bottom);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Reloads a full-image background with a given blur; it requires a non-null background and
     * does nothing for other background types. A blurIndex of 0 loads the plain image; any other
     * value is passed as the first BlurTransformation argument. Both paths show a placeholder and
     * cross-fade over 800 ms.
     */
    public void loadImageWithRadius(Background background, int blurIndex) {
        // Only full-image backgrounds are reloaded here
        if (background.getBgType() == 1000) {
            this.baseImage.setVisibility(View.VISIBLE);
            if (blurIndex == 0) {
                WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(background))).apply(new RequestOptions()).placeholder(R.drawable.background_placeholder).transition(DrawableTransitionOptions.withCrossFade(800)).into(this.baseImage);
            } else {
                WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(background))).apply(RequestOptions.bitmapTransform(new BlurTransformation(blurIndex, 3))).placeholder(R.drawable.background_placeholder).transition(DrawableTransitionOptions.withCrossFade(800)).into(this.baseImage);
            }
        }
    }

    /**
     * Builds a drawable from an image file: a NinePatchDrawable when the bitmap carries a
     * nine-patch chunk that NinePatchChunk can parse, otherwise a plain BitmapDrawable. It returns
     * null for a null context, an empty path, an undecodable file, or a chunk that fails to parse.
     */
    public Drawable loadNinePatchDrawable(Context context, String resPath) {
        Bitmap xbmp = null;
        if (context == null || TextUtils.isEmpty(resPath)) {
            return null;
        }
        // The nine-patch image is decoded from the given path
        try {
            xbmp = BitmapFactory.decodeFile(resPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (xbmp == null) {
            return null;
        }
        Drawable d = null;
        // The chunk is non-null only when the decoded file held compiled nine-patch data; for an
        // ordinary image it is null, the check below fails, and the bitmap is wrapped as is.
        byte[] chunk = xbmp.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchChunk nTmp = NinePatchChunk.parse(chunk);
            if (nTmp != null) {
                // The padding parsed from the chunk is passed so the drawable reports the same
                // content padding the nine-patch defines.
                d = new NinePatchDrawable(context.getResources(), xbmp, chunk, nTmp.padding, null);
            }
        } else {
            d = new BitmapDrawable(context.getResources(), xbmp);
        }
        return d;
    }

    /**
     * Binds a whole background; a null value just resets to the plain page color with every layer
     * hidden.
     */
    public void bindBackground(Background background) {
        if (background == null) {
            resetBackground();
            return;
        }
        resetBackground();
        // Called before any layer model getter is read below, since both branches depend on those
        // models.
        Background.initBackgroundLayer(background);
        // A full-image background replaces the layered one
        if (background.getBgType() == 1000) {
            this.baseImage.setVisibility(View.VISIBLE);
            // Blur comes from the background layer model; a missing model or a blur of 0 loads the
            // image unblurred, with no placeholder or cross-fade, unlike loadImageWithRadius.
            if (background.getBackgroundLayerModel() == null || background.getBackgroundLayerModel().getBlur() == 0) {
                WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(background))).apply(new RequestOptions()).into(this.baseImage);
            } else {
                WeatherApplication.requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(background))).apply(RequestOptions.bitmapTransform(new BlurTransformation(background.getBackgroundLayerModel().getBlur(), 3))).into(this.baseImage);
            }
            return;
        }
        // Layers are applied back to front in the frame's order, with the tile layer also setting
        // the page color.
        applyTileLayer(background.getBackgroundLayerModel());
        applyNineLayer(background.getCenterLayerModel());
        applyTopLayer(background.getImgTopModel());
        applyCenterLayer(background.getImgCenterModel());
        applyBottomLayer(background.getImgBottomModel());
    }
}
