/*
 * Shows one image block inside the editor and loads its picture with Glide. `setImagePath` stores
 * the path and starts a bitmap load. When that bitmap arrives, the view is resized to the bitmap's
 * aspect ratio on the main thread. If the path names a GIF, a second GIF load follows and replaces
 * the still frame with a running animation. When the item is attached and not yet animated, it
 * plays its entrance animation, which also triggers a load, hides the placeholder and collapses
 * the two edge buttons. Clicks open the parent editor's item menu, and `getSection` turns the
 * current layout into an `ImageSection`.
 */
package com.ixriza.weatherwy.widget.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.LoadingView;
import com.ixriza.weatherwy.widget.editor.section.ItemView;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.DensityUtils;
import app.util.ViewAnimator;

public class ImageItemView extends ItemView implements View.OnClickListener, View.OnLongClickListener {
    private ImageView imageView;
    private View placeholderView;
    private LoadingView loadingView;
    private EditorView editorView;
    /**
     * Created with `Glide.with(this)`, so requests made through it are bound to this view's
     * lifecycle; both the bitmap and the GIF loads go through it.
     */
    private RequestManager requestManager;
    String imagePath;
    private LinearLayout contentLayout;
    private ImageView startImageView, endImageView;

    public ImageItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_item_image, this, true);
        requestManager = Glide.with(this);
        imageView = findViewById(R.id.image);
        placeholderView = findViewById(R.id.placeholder);
        loadingView = findViewById(R.id.loading);
        contentLayout = findViewById(R.id.entity);
        // The root view and both edge buttons share the same handler, so tapping any of them opens
        // the item menu.
        setOnClickListener(this);
        setOnLongClickListener(this);
        startImageView = findViewById(R.id.start_img);
        startImageView.setOnClickListener(this);
        endImageView = findViewById(R.id.end_img);
        endImageView.setOnClickListener(this);
        Theme theme = AppSettings.getInstance().getTheme();
        // The edge buttons are restyled only when a theme with a content model exists and
        // night mode is off.
        if (theme != null && theme.getContentModel() != null && !AppSettings.getInstance().isNightMode()) {
            ThemeStyler.applyButtonStyle(theme, false, endImageView, startImageView);
        }
    }


    private void loadImage() {
        // Clears any loading indicator left by an earlier GIF load before a new bitmap request
        // starts.
        loadingView.hideAnimation();
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Both callbacks return false, so Glide still delivers the bitmap into `imageView` itself;
        // the ready callback only adds the resize and the GIF follow-up.
        requestManager.asBitmap().load(getDisplayPath()).apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Resizing touches layout params, so the work is posted to the main thread instead
                // of running inside the Glide callback.
                DensityUtils.postOnMain(() -> {
                    applyBitmap(resource);
                });
                return false;
            }

            private void applyBitmap(Bitmap resource) {
                showBitmap(resource);
                // The GIF load starts only after the still bitmap has sized the view, so the view
                // has a height while the animation is fetched.
                loadGif();
            }
        }).into(imageView);
    }

    private void showBitmap(Bitmap resource) {
        if (resource == null) {
            return;
        }
        int srcWidth = resource.getWidth();
        int srcHeight = resource.getHeight();
        int containerWidth = imageView.getWidth();
        int containerHeight = imageView.getHeight();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The height keeps the bitmap's aspect ratio at the view's current width: an 800x600
        // bitmap in a 400 px wide view gets a height of 600*400/800 = 300.
        layoutParams.height = srcHeight * containerWidth / srcWidth;
        imageView.setLayoutParams(layoutParams);


        imageView.setImageBitmap(resource);
    }

    private void loadGif() {
        // The GIF load runs only when `imagePath` ends in ".gif" or ".GIF"; for any other path the
        // still bitmap stays as the final image.
        if (isGifPath(imagePath) && imageView != null && loadingView != null) {
            loadingView.showAnimation();
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // `preload` fetches the GIF without a target, so nothing reaches `imageView` unless
            // the ready callback below installs the drawable by hand.
            requestManager.asGif().load(getDisplayPath()).apply(options).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    if (loadingView == null) {
                        return false;
                    }
                    loadingView.hideAnimation();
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
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                            // Width and height are taken from this item view itself, not from the
                            // bitmap.
                            layoutParams.height = getHeight();
                            layoutParams.width = getWidth();
                            loadingView.hideAnimation();
                            imageView.setImageDrawable(resource);
                            // A `GifDrawable` does not play until it is started.
                            resource.start();
                        }
                    });
                    return false;
                }
            }).preload(getWidth(), getHeight());


        }
    }

    @Override
    public void playEntranceAnimation() {
        // Returns at once if animated is already set, so the image load and the button collapse
        // happen only while it is not.
        if (animated) {
            return;
        }
        // The image load comes before the superclass animation, and only on the first run, because
        // of the guard above.
        loadImage();

        super.playEntranceAnimation();
        placeholderView.setVisibility(GONE);
        // Both edge buttons are collapsed by 42 dp, with 300 as the duration argument.
        ViewAnimator.hideWithCollapse(DensityUtils.dpToPx(getContext(), 42), 300, startImageView, endImageView);
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        // Attaching a child view is what first triggers the entrance animation, and with it the
        // first image load.
        if (!animated) {
            playEntranceAnimation();
        }
    }

    @Override
    protected String getDisplayPath() {
        // A null or empty path becomes "", so Glide is never handed null.
        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }
        return imagePath;
    }

    String getFileName() {
        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }
        // Keeps only the text after the last slash: "a/b/c.png" gives "c.png". A path with no
        // slash has `lastIndexOf` -1, so the whole path is returned.
        return imagePath.substring(imagePath.lastIndexOf("/") + 1);
    }

    @Override
    public Section getSection() {
        ImageSection section = new ImageSection();
        section.setBlur(0);
        // The measured size of `imageView` is used, so before the first measure pass both width
        // and height are 0. Blur is fixed at 0.
        section.setHeight(imageView.getMeasuredHeight());
        section.setWidth(imageView.getMeasuredWidth());
        section.setFileName(getFileName());
        return section;
    }

    @Override
    public void onClick(View v) {
        // `editorView` is null until the first layout pass, so a click before that does nothing.
        if (editorView == null) {
            return;
        }
        editorView.showItemMenu(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (editorView == null) {
            // The parent is looked up once and cast to `EditorView`, so this item must be placed
            // directly inside an `EditorView`.
            editorView = (EditorView) getParent();
        }
    }

    public void setImagePath(String currentImagePath) {
        this.imagePath = currentImagePath;
        // Calling this again replaces the path and starts a new load.
        loadImage();

    }

    public void adjustHeight(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // The target width is the screen width minus 44 dp. With a 1080 px screen at density 3,
        // that is 1080-132 = 948; a 1000x500 image then gets a height of 948*500/1000 = 474. The
        // zero check guards the division.
        int maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 44);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = maxWidth * height / width;
        imageView.setLayoutParams(layoutParams);
    }

    private static boolean isGifPath(String imagePath) {
        return !TextUtils.isEmpty(imagePath) && (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF"));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true so the long press is consumed without any action.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
