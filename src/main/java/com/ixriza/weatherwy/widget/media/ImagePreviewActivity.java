/*
 * Shows a full-screen preview of the first path in a shared PickerConfig and reports the user's
 * choice back through that config's listener. startPreview stores the config in a static field
 * before launching, so initViews and every click and result handler read that one shared object,
 * and it must be set before the activity starts. GIF paths are drawn by a PhotoView; other images
 * are first downloaded to a file by Glide, then shown in a subsampling view scaled to the screen
 * width. Select returns all paths, crop opens Croppy on the first path, and either a selection or
 * a crop result calls the listener, sets RESULT_OK and finishes.
 */
package com.ixriza.weatherwy.widget.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import app.util.ColorUtils;
import com.ixriza.weatherwy.view.selector.PickerConfig;
import app.util.ToastUtils;
import image.OrientationUtils;
import app.util.DensityUtils;
import app.util.MediaFileUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;
import com.lyrebirdstudio.croppylib.Croppy;
import com.lyrebirdstudio.croppylib.main.CropRequest;
import com.lyrebirdstudio.croppylib.main.CroppyTheme;
import com.lyrebirdstudio.croppylib.main.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives any single activity instance and is shared by all of them; each
     * startPreview call replaces it, and nothing here clears it.
     */
    private static PickerConfig sParams;

    @BindView(R.id.iv_photo)
    PhotoView mImageView;

    @BindView(R.id.ssiv_photo)
    SubsamplingScaleImageView mScaleImageView;

    public static void startPreview(Fragment fragment, PickerConfig params) {
        sParams = params;
        // Request code 9 is what the calling fragment receives in its own onActivityResult; this
        // activity itself only handles codes 5 and 101.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImagePreviewActivity.class), 9);
    }

    /**
     * Matches only the exact suffixes .gif and .GIF, so a name like a.Gif, or a null or empty
     * path, is treated as a still image.
     */
    private static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    @Override
    protected void initListeners() {
        // Same preview nav bar color that applyTheme applies.
        setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_preview_nav_bar));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preview_pager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled crop, an empty result or a missing config leaves the preview open without
        // calling the listener.
        if (resultCode != RESULT_OK || data == null || sParams == null) {
            return;
        }

        switch (requestCode) {
            case 5:
                // Cropped file path delivered as an extra
                String path = data.getStringExtra("crop_path");
                // A crop path that names no file on disk is ignored, so the listener is only
                // handed a path that exists.
                if (!new File(path).exists()) {
                    return;
                }
                // Hands back a one-element array; the config's original flag and position pass
                // through unchanged.
                sParams.getListener().onResult(new String[]{data.getStringExtra("crop_path")}, sParams.isOriginal(), sParams.getPosition());
                setResult(RESULT_OK);
                finish();
                break;
            // Matches the request code given to CropRequest.Auto in onClick.
            case 101:
                // Result of the Croppy request started in onClick
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // The listener receives the URI's path component, not the full URI string.
                String imagePath = uri.getPath();
                sParams.getListener().onResult(new String[]{imagePath}, sParams.isOriginal(), sParams.getPosition());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_select, R.id.btn_crop})
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes without setResult, so the caller gets the default cancelled result and the
        // listener is not called.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_select) {
            // Select returns every configured path, not only the one on screen.
            sParams.getListener().onResult(sParams.getPaths().toArray(new String[0]), sParams.isOriginal(), sParams.getPosition());
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.btn_crop) {
            // Only the first path is cropped, the same single image initViews displays; the config
            // must hold at least one path.
            String filePath = sParams.getPaths().get(0);
            // A missing file stops here with a short toast, before any crop screen is launched.
            if (!MediaFileUtils.existsForUriOrPath(this, filePath)) {
                ToastUtils.showShort(ImagePreviewActivity.this, "非法或不存在的文件");
                return;
            }
            // isCrop is checked first, so when both flags are set this 18-ratio list wins; it
            // offers 9:16, where the ratio-limited list offers 1:1 instead.
            if (sParams.isCrop()) {
                List<AspectRatio> aspects = new ArrayList<>();
                aspects.add(AspectRatio.ASPECT_FREE);
                aspects.add(AspectRatio.ASPECT_INS_4_5);
                aspects.add(AspectRatio.ASPECT_INS_STORY);
                aspects.add(AspectRatio.ASPECT_5_4);
                aspects.add(AspectRatio.ASPECT_3_4);
                aspects.add(AspectRatio.ASPECT_4_3);
                aspects.add(AspectRatio.ASPECT_PIN_POST);
                aspects.add(AspectRatio.ASPECT_FACE_COVER);
                aspects.add(AspectRatio.ASPECT_FACE_POST);
                aspects.add(AspectRatio.ASPECT_3_2);
                aspects.add(AspectRatio.ASPECT_9_16);
                aspects.add(AspectRatio.ASPECT_16_9);
                aspects.add(AspectRatio.ASPECT_1_2);
                aspects.add(AspectRatio.ASPECT_YOU_COVER);
                aspects.add(AspectRatio.ASPECT_TWIT_POST);
                aspects.add(AspectRatio.ASPECT_TWIT_HEADER);
                aspects.add(AspectRatio.ASPECT_A_4);
                aspects.add(AspectRatio.ASPECT_A_5);

                // Request code 101 comes back in onActivityResult; cache storage and the accent
                // color are the same in all three branches.
                CropRequest.Auto origin = new CropRequest.Auto(
                        Uri.fromFile(new File(filePath)),
                        101,
                        StorageType.CACHE,
                        aspects,
                        new CroppyTheme(R.color.ui_a_crop_accent));
                Croppy.INSTANCE.start(this, origin);
            } else if (sParams.isRatioLimited()) {
                List<AspectRatio> aspects = new ArrayList<>();
                aspects.add(AspectRatio.ASPECT_FREE);
                aspects.add(AspectRatio.ASPECT_INS_4_5);
                aspects.add(AspectRatio.ASPECT_INS_STORY);
                aspects.add(AspectRatio.ASPECT_5_4);
                aspects.add(AspectRatio.ASPECT_3_4);
                aspects.add(AspectRatio.ASPECT_4_3);
                aspects.add(AspectRatio.ASPECT_PIN_POST);
                aspects.add(AspectRatio.ASPECT_FACE_COVER);
                aspects.add(AspectRatio.ASPECT_FACE_POST);
                aspects.add(AspectRatio.ASPECT_3_2);
                aspects.add(AspectRatio.ASPECT_16_9);
                aspects.add(AspectRatio.ASPECT_INS_1_1);
                aspects.add(AspectRatio.ASPECT_1_2);
                aspects.add(AspectRatio.ASPECT_YOU_COVER);
                aspects.add(AspectRatio.ASPECT_TWIT_POST);
                aspects.add(AspectRatio.ASPECT_TWIT_HEADER);
                aspects.add(AspectRatio.ASPECT_A_4);
                aspects.add(AspectRatio.ASPECT_A_5);

                CropRequest.Auto origin = new CropRequest.Auto(
                        Uri.fromFile(new File(filePath)),
                        101,
                        StorageType.CACHE,
                        aspects,
                        new CroppyTheme(R.color.ui_a_crop_accent));
                Croppy.INSTANCE.start(this, origin);
            } else {
                // With neither flag set, the request is the same but carries an empty ratio list.
                CropRequest.Auto origin = new CropRequest.Auto(
                        Uri.fromFile(new File(filePath)),
                        101,
                        StorageType.CACHE,
                        new ArrayList(),
                        new CroppyTheme(R.color.ui_a_crop_accent));
                Croppy.INSTANCE.start(this, origin);
            }

        }
    }

    protected void applyNavigationStyle() {
        setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_a_input_bg_night));
        setStatusBarDarkMode(false);
    }

    @Override
    protected void applyTheme() {
        // Calling super first lets the preview nav bar color replace whatever the base theme sets.
        super.applyTheme();
        setNavigationBarColor(ColorUtils.getColorValue(R.color.ui_preview_nav_bar));
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initViews() {
        setStatusBarDarkMode(false);
        // Without a config from startPreview there is nothing to show or report, so the activity
        // closes at once.
        if (sParams == null) {
            finish();
            return;
        }
        // Only the first path is shown, and the choice of view rests on its extension alone.
        if (isGifPath(sParams.getPaths().get(0))) {
            mImageView.setVisibility(View.VISIBLE);
            mScaleImageView.setVisibility(View.GONE);
            getRequestManager().load(sParams.getPaths().get(0)).into(mImageView);
        } else {
            mScaleImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // Zoom goes up to 15x; SCALE_TYPE_CUSTOM stops the view from picking its own
            // fit-to-view minimum, so the initial scale set below controls how the image first
            // appears.
            mScaleImageView.setMaxScale(15.0f);
            mScaleImageView.setZoomEnabled(true);
            mScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            // downloadOnly gives a local file instead of a bitmap, because the scale view decodes
            // from a file URI; SIZE_ORIGINAL keeps the source unresized.
            getRequestManager()
                    .downloadOnly()
                    .load(sParams.getPaths().get(0))
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // Returning false lets Glide pass the failure on to its target as
                            // usual, and nothing is set on the scale view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            DensityUtils.postOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback can arrive after the user has left, so views of
                                    // a destroyed activity are not touched.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // Read only the bounds to scale the image to the screen width
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Bounds-only decoding fills outWidth without allocating the
                                    // bitmap.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(file.getPath(), options);
                                    // Fits the width: a 1080-pixel-wide screen and a
                                    // 4320-pixel-wide image give 1080 / 4320 = 0.25, so the image
                                    // opens at a quarter size, spanning the screen.
                                    float scale = (float) DensityUtils.getScreenWidth(ImagePreviewActivity.this) / (float) options.outWidth;

                                    mScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                                    // The initial state uses the computed scale, center point (0,
                                    // 0) in source coordinates, and the orientation read from the
                                    // original path rather than from the downloaded file.
                                    mScaleImageView.setImage(
                                            ImageSource.uri(Uri.fromFile(file)),
                                            new ImageViewState(scale, new PointF(0, 0), OrientationUtils.getOrientation(sParams.getPaths().get(0))));
                                }
                            });
                            // Returning true tells Glide the resource was handled here, so the
                            // preload target is not notified.
                            return true;
                        }
                    })
                    .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

}
