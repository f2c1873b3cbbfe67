/*
 * Builds a fixed set of background layers for export: a solid color on this FrameLayout, a
 * repeating tile, a nine-patch layer, and top, center and bottom images. bindBackground first
 * resets to the night-mode or day-mode fallback color with every layer hidden. It then calls
 * Background.initBackgroundLayer and hands each layer model to its own bind method, which shows
 * the view only when the model names an image. Images are decoded on the calling thread: through
 * Tiny for the tile and the three images, and through BitmapFactory for the nine-patch. Binding
 * therefore blocks until all decoding finishes.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.widget.nine.NinePatchChunk;
import com.zxy.tiny.Tiny;

import java.io.InputStream;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;

/**
 * 用于导出的背景视图。
 */
public class ExportBackgroundView extends FrameLayout {

    /**
     * tileView shows a repeating bitmap as its background, and ninePatchView shows a nine-patch
     * background. The other three show a bitmap as their image, placed by their layer's margins,
     * width and gravity.
     */
    private ImageView tileView;
    private ImageView ninePatchView;
    private ImageView topImageView;
    private ImageView centerImageView;
    private ImageView bottomImageView;

    public ExportBackgroundView(Context context) {
        this(context, null);
    }

    public ExportBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById on this finds them. All five fields are set here, before any bind call can
        // use them.
        LayoutInflater.from(context).inflate(R.layout.layout_export_background_view, this, true);

        tileView = findViewById(R.id.tile_view);
        ninePatchView = findViewById(R.id.nine_center_layer);
        topImageView = findViewById(R.id.nine_top_layer);
        centerImageView = findViewById(R.id.center_image_view);
        bottomImageView = findViewById(R.id.nine_bottom_layer);
    }

    public void bindBackground(Background background) {
        if (background == null) {
            resetViews();
            return;
        }

        // The reset runs before binding, so layers shown for a previous background stay hidden
        // unless the new background shows them again.
        resetViews();
        // Called before any layer getter is read, so every getter below sees the background after
        // this step.
        Background.initBackgroundLayer(background);
        bindBackgroundLayer(background.getBackgroundLayerModel());
        bindNinePatchLayer(background.getCenterLayerModel());
        bindTopImage(background.getImgTopModel());
        bindCenterImage(background.getImgCenterModel());
        bindBottomImage(background.getImgBottomModel());
    }

    private void resetViews() {
        // The fallback color depends on whether night mode is on, and the same choice is
        // repeated wherever no color is given.
        setBackgroundColor(AppSettings.getInstance().isNightMode()
                ? ColorUtils.getColorValue(R.color.notification_background)
                : ColorUtils.getColorValue(R.color.app_background));
        // All five layers start hidden. Each bind method makes its view visible only when its
        // layer names an image.
        ninePatchView.setVisibility(GONE);
        topImageView.setVisibility(GONE);
        tileView.setVisibility(GONE);
        centerImageView.setVisibility(GONE);
        bottomImageView.setVisibility(GONE);
    }

    private void bindBackgroundLayer(BackgroundLayer backgroundLayer) {
        // A missing layer leaves the fallback color on both this view and tileView, and tileView
        // stays hidden from the reset.
        if (backgroundLayer == null) {
            setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.notification_background)
                    : ColorUtils.getColorValue(R.color.app_background));
            tileView.setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.notification_background)
                    : ColorUtils.getColorValue(R.color.app_background));
            return;
        }

        // An empty color string falls back to the mode color; otherwise parseColorSafe converts
        // it. tileView's own background color is set only on the fallback path, and the tile
        // drawable replaces it below when a tile image exists.
        if (TextUtils.isEmpty(backgroundLayer.getBackgroundColor())) {
            setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.notification_background)
                    : ColorUtils.getColorValue(R.color.app_background));
            tileView.setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.notification_background)
                    : ColorUtils.getColorValue(R.color.app_background));
        } else {
            setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        }

        if (TextUtils.isEmpty(backgroundLayer.getTileImg())) {
            tileView.setVisibility(GONE);
        } else {
            tileView.setVisibility(VISIBLE);
            // ImageView.setColorFilter tints only the view's image content, not its background.
            // The tint is therefore applied again to the background drawable below.
            if (!TextUtils.isEmpty(backgroundLayer.getTileTint())) {
                tileView.setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getTileTint()));
            }

            // 使用 Tiny 库加载图片
            Bitmap imgBitmap = loadBitmap(backgroundLayer.getTileImg());
            try {
                // A null bitmap from loadBitmap still yields a BitmapDrawable, which draws
                // nothing. Any exception while building the drawable is printed, and the tile
                // background is left as it was.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), imgBitmap);
                // REPEAT on both axes tiles the bitmap across the whole view instead of stretching
                // it.
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapDrawable.setDither(true);
                if (!TextUtils.isEmpty(backgroundLayer.getTileTint())) {
                    // SRC_ATOP paints the tint only where the bitmap has coverage and keeps
                    // transparent pixels transparent. A patterned tile therefore takes the tint
                    // color while keeping its shape.
                    bitmapDrawable.setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getTileTint()), PorterDuff.Mode.SRC_ATOP);
                }
                tileView.setBackground(bitmapDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindNinePatchLayer(BackgroundLayer backgroundLayer) {
        if (backgroundLayer == null) {
            ninePatchView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(backgroundLayer.getNineImg())) {
            ninePatchView.setVisibility(GONE);
        } else {
            ninePatchView.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(backgroundLayer.getNineTint())) {
                ninePatchView.setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getNineTint()));
            }

            // The bitmap is decoded from the resolved path of the layer's image.
            String path = MediaCache.resolveImagePath(backgroundLayer.getNineImg());
            Drawable drawable = createNinePatchDrawable(getContext(), path);
            if (drawable != null && !TextUtils.isEmpty(backgroundLayer.getNineTint())) {
                drawable.setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getNineTint()), PorterDuff.Mode.SRC_ATOP);
            }
            // When decoding fails, drawable is null, so the background is cleared while the view
            // stays visible.
            ninePatchView.setBackground(drawable);
        }
    }

    /**
     * Returns null when context is null, the path is empty, or the image cannot be decoded. A
     * valid nine-patch chunk gives a NinePatchDrawable, and a bitmap without one gives a plain
     * BitmapDrawable.
     */
    public Drawable createNinePatchDrawable(Context context, String path) {
        if (context != null && !TextUtils.isEmpty(path)) {
            Bitmap imgBitmap = null;

            try {
                imgBitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imgBitmap == null) {
                return null;
            }
            // getNinePatchChunk returns null for an ordinary image, and isNinePatchChunk(null) is
            // false, so plain images take the BitmapDrawable branch.
            byte[] chunkData = imgBitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunkData)) {
                NinePatchChunk chunk = NinePatchChunk.parse(chunkData);
                // If the chunk passes the check but NinePatchChunk.parse returns null, control
                // falls through to the final return null and the decoded bitmap goes unused.
                // Otherwise chunk.padding becomes the drawable's padding.
                if (chunk != null) {
                    return new NinePatchDrawable(context.getResources(), imgBitmap, chunkData,
                            chunk.padding, null);
                }
            } else {
                return new BitmapDrawable(context.getResources(), imgBitmap);
            }
        }

        return null;
    }

    private void bindTopImage(BackgroundLayer backgroundLayer) {
        if (backgroundLayer == null) {
            topImageView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(backgroundLayer.getImg())) {
            topImageView.setVisibility(GONE);
        } else {
            topImageView.setVisibility(VISIBLE);

            // The cast requires the view's params to be FrameLayout.LayoutParams. The params
            // object is edited in place and passed back through setLayoutParams so that the new
            // margins, width and gravity are laid out.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topImageView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMt());
            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMl());
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMr());
            layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMb());

            // A width strictly between 0 and 1 is a fraction of the screen width: 0.5 on a screen
            // 1080 pixels wide gives (int)(1080 * 0.5) = 540. A width of 0, a negative width, or a
            // width of 1 or more gives WRAP_CONTENT.
            if (backgroundLayer.getWidth() > 0 && backgroundLayer.getWidth() < 1) {
                layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * backgroundLayer.getWidth());
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Gravity 0 means start, 1 means horizontal center, and any other value, including
            // negatives, means end. No vertical gravity is added, so the image sits at the top.
            if (backgroundLayer.getGravity() == 0) {
                layoutParams.gravity = Gravity.START;
            } else if (backgroundLayer.getGravity() == 1) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                layoutParams.gravity = Gravity.END;
            }

            topImageView.setLayoutParams(layoutParams);

            // 使用 Tiny 库加载图片
            Bitmap imgBitmap = loadBitmap(backgroundLayer.getImg());
            // A failed load leaves the view visible, still showing whatever image it held before.
            if (imgBitmap == null) return;
            topImageView.setImageBitmap(imgBitmap);
        }
    }

    private void bindCenterImage(BackgroundLayer backgroundLayer) {
        if (backgroundLayer == null) {
            centerImageView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(backgroundLayer.getImg())) {
            centerImageView.setVisibility(GONE);
        } else {
            centerImageView.setVisibility(VISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerImageView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMt());
            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMl());
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMr());
            layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMb());

            if (backgroundLayer.getWidth() > 0 && backgroundLayer.getWidth() < 1) {
                layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * backgroundLayer.getWidth());
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Same width and gravity rules as bindTopImage, but each choice is also centered
            // vertically, and 1 centers on both axes.
            if (backgroundLayer.getGravity() == 0) {
                layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            } else if (backgroundLayer.getGravity() == 1) {
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }

            centerImageView.setLayoutParams(layoutParams);

            // 使用 Tiny 库加载图片
            Bitmap imgBitmap = loadBitmap(backgroundLayer.getImg());
            // As in bindTopImage, a failed load leaves the view visible with its previous image.
            if (imgBitmap == null) return;
            centerImageView.setImageBitmap(imgBitmap);
        }
    }

    private void bindBottomImage(BackgroundLayer backgroundLayer) {
        if (backgroundLayer == null) {
            bottomImageView.setVisibility(GONE);
            return;
        }

        if (TextUtils.isEmpty(backgroundLayer.getImg())) {
            bottomImageView.setVisibility(GONE);
        } else {
            bottomImageView.setVisibility(VISIBLE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomImageView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMt());
            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMl());
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMr());
            layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), backgroundLayer.getMb());

            if (backgroundLayer.getWidth() > 0 && backgroundLayer.getWidth() < 1) {
                layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * backgroundLayer.getWidth());
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Same rules as bindTopImage, but each choice is pinned to the bottom edge.
            if (backgroundLayer.getGravity() == 0) {
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            } else if (backgroundLayer.getGravity() == 1) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            }

            bottomImageView.setLayoutParams(layoutParams);

            // 使用 Tiny 库加载图片
            Bitmap imgBitmap = loadBitmap(backgroundLayer.getImg());
            if (imgBitmap == null) return;
            bottomImageView.setImageBitmap(imgBitmap);
        }
    }

    /**
     * Decodes the resolved path with Tiny's default compress options and blocks the calling thread
     * until it finishes. Any exception is printed and turned into null; the image binders then
     * return early, while the tile binder wraps the null in an empty drawable.
     */
    private static Bitmap loadBitmap(String imgPath) {
        try {
            Tiny.BitmapCompressOptions orientBmpOption = new Tiny.BitmapCompressOptions();
            return Tiny.getInstance().source(MediaCache.resolveImagePath(imgPath)).asBitmap().withOptions(orientBmpOption).compressSync().bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
