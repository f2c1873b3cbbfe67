/*
 * Full-screen preview of the first path in a PickerConfig. The config is handed over through a
 * static field by start(), which launches with request code 9. GIFs are loaded into a PhotoView
 * through Glide. Other images are first downloaded to a file, their width is read, and they are
 * shown in a subsampling view scaled to fit the screen width. Confirm sends every configured path
 * to the config's listener. Crop may copy the file and opens Croppy with request code 101, and
 * onActivityResult sends the cropped path to the same listener. Each delivery finishes the screen
 * with RESULT_OK.
 */
package com.ixriza.weatherwy.view.selector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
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

import image.OrientationUtils;

import com.bumptech.glide.request.target.Target;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaFileUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class PicturePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so start() can pass the config without putting it in the Intent. Each start call
     * replaces it, it outlives the activity, and initViews closes the screen at once when it is
     * null.
     */
    private static PickerConfig config;

    @BindView(R.id.iv_preview)
    PhotoView mImageView;

    @BindView(R.id.iv_sca_prev)
    SubsamplingScaleImageView mScaleImageView;

    /**
     * The config must be stored before the launch, because initViews reads it. Request code 9
     * routes this activity's RESULT_OK back to the host fragment.
     */
    public static void start(Fragment host, PickerConfig config){
        PicturePreviewActivity.config = config;
        host.startActivityForResult(new Intent(host.getActivity(), PicturePreviewActivity.class), 9);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initViews() {
        setSwipeBackEnabled(false);
        if (config == null) {
            finish();
            return;
        }
        // Only the first path is previewed. A .gif or .GIF ending selects the PhotoView and hides
        // the scale view; any other ending uses the scale view.
        if (isGif(config.getPaths().get(0))){
            mImageView.setVisibility(View.VISIBLE);
            mScaleImageView.setVisibility(View.GONE);
            getRequestManager().load(config.getPaths().get(0)).into(mImageView);
        } else {
            mScaleImageView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // Zoom goes up to 15x. The minimum scale type is set again inside the load callback,
            // just before setImage.
            mScaleImageView.setMaxScale(15);
            mScaleImageView.setZoomEnabled(true);
            mScaleImageView.setMinimumScaleType(3);
            // downloadOnly gives the image as a File in Glide's cache instead of a decoded bitmap,
            // because the scale view reads it from a file URI itself. preload with
            // Integer.MIN_VALUE for both sides asks for the original size and needs no view
            // target.
            getRequestManager().downloadOnly().load(config.getPaths().get(0)).listener(new RequestListener<File>() {
                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // The view work runs in the Runnable passed to DensityUtils.postOnMain. It
                    // returns early once the activity is destroyed, since the download can finish
                    // after the screen has closed.
                    DensityUtils.postOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;

                            // inJustDecodeBounds makes decodeFile read only the header and fill
                            // outWidth, without allocating pixels.
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(resource.getPath(), options);

                            // Example: a 4320-pixel-wide image on a 1080-pixel-wide screen gives a
                            // start scale of 1080f / 4320 = 0.25. The float cast prevents integer
                            // division to 0. The view opens anchored at (0, 0).
                            final int width = options.outWidth;
                            // fit the image to the screen width at start
                            float scale = ((float) FileUtils.getScreenWidth(PicturePreviewActivity.this)) / width;

                            mScaleImageView.setMinimumScaleType(3);

                            // Orientation is read from the configured path, not from the cached
                            // file, and is passed in the starting view state.
                            mScaleImageView.setImage(
                                ImageSource.uri(Uri.fromFile(resource)),
                                new ImageViewState(scale, new PointF(0, 0),
                                        OrientationUtils.getOrientation(config.getPaths().get(0))));
                        }
                    });
                    // Returning true tells Glide the resource was handled here, so Glide does not
                    // deliver it to the target itself.
                    return true;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide; nothing is shown to the
                    // user here.
                    return false;
                }
            }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();
        setNavigationBarColor(ColorUtils.getColorValue(R.color.main));
    }

    /**
     * Acts only on RESULT_OK with non-null data while a config exists. Code 5 reads the crop_path
     * extra and returns quietly if that file does not exist. Code 101, the request code given to
     * Croppy below, uses the path of the returned URI. Both cases pass one path to the listener
     * and then finish with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && config != null){
            switch (requestCode){
                case 5:
                    String path = data.getStringExtra("crop_path");
                    File f1 = new File(path);
                    if (!f1.exists()){
                        return;
                    }
                    config.getListener().onResult(new String[]{data.getStringExtra("crop_path")},
                            config.isOriginal(), config.getPosition());
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 101:
                    final Uri uri = data.getData();
                    if (uri == null) return;
                    String path1 = uri.getPath();
                    config.getListener().onResult(new String[]{path1},
                            config.isOriginal(), config.getPosition());
                    setResult(Activity.RESULT_OK);
                    finish();
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm, R.id.tv_crop})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Confirm sends every configured path, not only the previewed first one, converted
                // to an array by FileUtils.toStringArray.
                final String[] arr = FileUtils.toStringArray(config.getPaths());
                config.getListener().onResult(arr, config.isOriginal(),
                        config.getPosition());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_crop:
                // Crop works on the first path. It must exist as a path or content URI, otherwise
                // a toast is shown and nothing starts.
                String path = config.getPaths().get(0);
                if (!MediaFileUtils.existsForUriOrPath(this, path)){
                    ToastUtils.showShort(this, "非法或不存在的文件");
                    return;
                }

                // copy into app storage first so the cropper can read a plain file
                if (Build.VERSION.SDK_INT >= 29) {
                    // On API 29 and above the copy goes to files/kns/ under a millisecond
                    // timestamp name with a .jpg ending, so repeated crops make separate files.
                    // path then points at the copy, and the URI below is built from it.
                    MediaFileUtils.createDirectory(getFilesDir() + "/kns/");
                    String p = getFilesDir() + "/kns/" + System.currentTimeMillis() + ".jpg";
                    MediaFileUtils.copyUriToPath(this, path, p);
                    path = p;
                }
                Uri uri = Uri.fromFile(new File(path));
                // isCrop is checked before isRatioLimited. With neither set, the cropper gets an
                // empty ratio list.
                if (config.isCrop()) {
                    // Eighteen ratios are offered in this order, starting with free. This list
                    // includes 9:16 but not INS_1_1.
                    List<AspectRatio> ratios = new ArrayList<>();
                    ratios.add(AspectRatio.ASPECT_FREE);
                    ratios.add(AspectRatio.ASPECT_INS_4_5);
                    ratios.add(AspectRatio.ASPECT_INS_STORY);
                    ratios.add(AspectRatio.ASPECT_5_4);
                    ratios.add(AspectRatio.ASPECT_3_4);
                    ratios.add(AspectRatio.ASPECT_4_3);
                    ratios.add(AspectRatio.ASPECT_PIN_POST);
                    ratios.add(AspectRatio.ASPECT_FACE_COVER);
                    ratios.add(AspectRatio.ASPECT_FACE_POST);
                    ratios.add(AspectRatio.ASPECT_3_2);
                    ratios.add(AspectRatio.ASPECT_9_16);
                    ratios.add(AspectRatio.ASPECT_16_9);

                    ratios.add(AspectRatio.ASPECT_1_2);
                    ratios.add(AspectRatio.ASPECT_YOU_COVER);
                    ratios.add(AspectRatio.ASPECT_TWIT_POST);
                    ratios.add(AspectRatio.ASPECT_TWIT_HEADER);
                    ratios.add(AspectRatio.ASPECT_A_4);
                    ratios.add(AspectRatio.ASPECT_A_5);


                    // The cropper returns under request code 101, which onActivityResult handles.
                    // StorageType.CACHE asks Croppy to keep its output in cache storage.
                    Croppy.INSTANCE.start(this,
                            new CropRequest.Auto(uri, 101,
                                    StorageType.CACHE, ratios, new CroppyTheme(R.color.ui_crop_accent)));
                } else if (config.isRatioLimited()){
                    // Also eighteen ratios, starting with free. Unlike the isCrop list, this one
                    // includes INS_1_1 and leaves out 9:16.
                    List<AspectRatio> ratios = new ArrayList<>();
                    ratios.add(AspectRatio.ASPECT_FREE);
                    ratios.add(AspectRatio.ASPECT_INS_4_5);
                    ratios.add(AspectRatio.ASPECT_INS_STORY);
                    ratios.add(AspectRatio.ASPECT_5_4);
                    ratios.add(AspectRatio.ASPECT_3_4);
                    ratios.add(AspectRatio.ASPECT_4_3);
                    ratios.add(AspectRatio.ASPECT_PIN_POST);
                    ratios.add(AspectRatio.ASPECT_FACE_COVER);
                    ratios.add(AspectRatio.ASPECT_FACE_POST);
                    ratios.add(AspectRatio.ASPECT_3_2);
                    ratios.add(AspectRatio.ASPECT_16_9);

                    ratios.add(AspectRatio.ASPECT_INS_1_1);
                    ratios.add(AspectRatio.ASPECT_1_2);
                    ratios.add(AspectRatio.ASPECT_YOU_COVER);
                    ratios.add(AspectRatio.ASPECT_TWIT_POST);
                    ratios.add(AspectRatio.ASPECT_TWIT_HEADER);
                    ratios.add(AspectRatio.ASPECT_A_4);
                    ratios.add(AspectRatio.ASPECT_A_5);


                    Croppy.INSTANCE.start(this,
                            new CropRequest.Auto(uri, 101,
                                    StorageType.CACHE, ratios, new CroppyTheme(R.color.ui_crop_accent)));
                } else {
                    // Builds the same file URI from path again and passes an empty ratio list.
                    Croppy.INSTANCE.start(this,
                            new CropRequest.Auto(Uri.fromFile(new File(path)), 101,
                                    StorageType.CACHE,
                                    new ArrayList<>(), new CroppyTheme(R.color.ui_crop_accent)));
                }

            // The crop case has no break and falls through to here, where nothing more happens.
            default:break;
        }
    }

    @Override
    protected void applyTheme() {
        setNavigationBarColor(ColorUtils.getColorValue(R.color.white));
        setStatusBarDarkMode(false);
    }

    /**
     * Null or empty paths are not GIFs. Only the exact .gif or .GIF endings match, so a path
     * ending in .Gif takes the non-GIF branch.
     */
    private static boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void initListeners() {
        // Sets the same main navigation bar colour that applyThemeStyle sets, while applyTheme
        // sets white.
        setNavigationBarColor(ColorUtils.getColorValue(R.color.main));
    }
}
