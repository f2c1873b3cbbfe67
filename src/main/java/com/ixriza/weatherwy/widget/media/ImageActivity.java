/*
 * A full-screen image viewer that pages through a list of image paths taken from the launching
 * Intent, with a "n/total" counter and an optional save button. initData reads the extras and
 * finishes at once when the list is missing or empty. Otherwise it attaches an inner adapter that
 * builds a zoomable page per path: a PhotoView for GIF paths and a SubsamplingScaleImageView for
 * all others. currentIndex is the shared state: it is set from the Intent, updated in
 * onPageSelected and read by getCurrentImagePath when saving. Saving checks storage permission,
 * then downloads the current image through Glide inside an Rx Observable. It copies the file into
 * a Pictures subfolder, or into MediaStore on API 33 and above, and reports the outcome with a
 * toast on the main thread.
 */
package com.ixriza.weatherwy.widget.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.permission.ImagePageCallback;
import com.ixriza.weatherwy.permission.PermissionUtils;
import com.ixriza.weatherwy.util.ColorUtils;
import com.ixriza.weatherwy.util.DisplayUtils;
import com.ixriza.weatherwy.util.FileUtils;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.editor.image.ImageOrientationUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ImageActivity extends BaseActivity implements View.OnClickListener,
        ImagePageCallback, ViewPager.OnPageChangeListener {
    /**
     * Glide request manager tied to this activity. It is created in initData and created again in
     * downloadCurrentImage if it is still null.
     */
    private RequestManager requestManager;
    private List<String> imagePaths;
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FontTextView pageText;
    private ImageView downloadButton;
    /**
     * Read from the optional "hideDownload" extra, defaulting to false. When true, the save button
     * is made invisible but keeps its space in the layout.
     */
    private boolean hideDownload;
    /**
     * Zero-based index of the visible page. It is not range-checked against the list, so
     * getCurrentImagePath guards it before use.
     */
    private int currentIndex;


    /**
     * Opens the viewer at the given page; a null or empty list starts nothing. The list is cast to
     * ArrayList, so callers must pass an ArrayList or the cast throws ClassCastException.
     */
    public static void start(Context context, List<String> paths, int currentIndex) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("list", (ArrayList<String>) paths);
        intent.putExtra("currentIndex", currentIndex);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes hideDownload. The other launchers leave that extra out, so
     * initData falls back to false for them.
     */
    public static void startWithOptions(Context context, List<String> paths, int currentIndex, boolean hideDownload) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("list", (ArrayList<String>) paths);
        intent.putExtra("currentIndex", currentIndex);
        intent.putExtra("hideDownload", hideDownload);
        context.startActivity(intent);
    }

    /**
     * Wraps one non-empty path in a one-element list opened at index 0; a null or empty path
     * starts nothing.
     */
    public static void startSingle(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<String> single = new ArrayList<>();
        single.add(path);
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("list", single);
        intent.putExtra("currentIndex", 0);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected void initNavigationBar() {
        setNavigationBarColor(ColorUtils.getColor(R.color.black));
        setLightNavigationBar(false);
    }

    @Override
    protected void initData() {
        // If a malformed extra makes the cast or read throw, imagePaths stays null and the check
        // below turns that into finish().
        try {
            imagePaths = (ArrayList<String>) getIntent().getSerializableExtra("list");
            currentIndex = getIntent().getIntExtra("currentIndex", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finish and return before any view is touched, so all later code may assume a non-empty
        // list.
        if (imagePaths == null || imagePaths.size() == 0) {
            finish();
            return;
        }
        hideDownload = getIntent().getBooleanExtra("hideDownload", false);
        requestManager = Glide.with(this);
        setLightStatusBar(false);
        pageText = findViewById(R.id.image_page_text);
        viewPager = findViewById(R.id.view_pager);
        viewPager.〇O8(this);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        // The counter is one-based: currentIndex 0 in a list of 5 shows "1/5".
        pageText.setText(String.format("%s/%s", currentIndex + 1, imagePaths.size()));
        downloadButton = findViewById(R.id.download_button);
        downloadButton.setVisibility(hideDownload ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    @OnClick({R.id.back_layout, R.id.download_button})
    public void onClick(View v) {
        // Handles both views bound by the generated binding: back closes the viewer, and download
        // starts the permission-checked save.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.download_button:
                checkPermissionAndSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as the ImagePageCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void checkPermissionAndSave() {
        String[] permissions;
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // On API 33 and above the save goes through MediaStore and skips the permission check.
        // Below that only the write permission is tested, though both read and write are requested
        // when it is missing.
        if (Build.VERSION.SDK_INT >= 33
                || PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveCurrentImage();
        } else {
            // 19 is the request code that comes back with the permission result.
            PermissionUtils.requestPermissions(this,
                    19,
                    permissions);
        }
    }

    /**
     * Returns false for null or empty paths. Only an all-lowercase or all-uppercase suffix counts,
     * so a path ending in ".Gif" is treated as a still image.
     */
    private static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith(".gif") || path.endsWith(".GIF"));
    }

    /**
     * Blocks on the Glide download, so it must run off the main thread. A null or missing download
     * returns without any toast, while a folder that cannot be created reports failure.
     */
    private void copyToPicturesDir(Future<File> future) throws InterruptedException, java.util.concurrent.ExecutionException {
        File result = future.get();
        if (result == null || !result.exists()) {
            return;
        }
        // The copy keeps the extension of the downloaded file.
        String ext = FileUtils.getExtension(result.getAbsolutePath());
        String destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/一刻/image/";
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            postSaveResult(false, null);
            return;
        }
        // The name is "IMG_" plus the current time in milliseconds and the extension, for example
        // IMG_123456789.png.
        File outFile = new File(dir, String.format("IMG_%s.%s", System.currentTimeMillis(), ext));
        boolean copied = FileUtils.copyFile(result, outFile);
        // The success flag comes from copyFile; postSaveResult moves the report onto the UI
        // thread.
        postSaveResult(copied, outFile);
    }

    /**
     * Called from the Observable in saveCurrentImage. It resolves the current path, requests the
     * original file through Glide's download, and passes the future to the save routine for the
     * running API level.
     */
    private void downloadCurrentImage() throws InterruptedException, java.util.concurrent.ExecutionException {
        if (requestManager == null) {
            requestManager = Glide.with(this);
        }
        // This is an empty string when currentIndex is past the end of the list.
        String path = getCurrentImagePath();

        com.bumptech.glide.request.FutureTarget<File> future = requestManager
                .download(path)
                .〇0o(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Android 13 and later store the copy through MediaStore
        if (Build.VERSION.SDK_INT >= 33) {
            saveWithMediaStore(future);
        } else {
            copyToPicturesDir(future);
        }
    }

    /**
     * The API 33+ path waits for the download, names the file the same way as copyToPicturesDir,
     * and inserts it into MediaStore under the same relative folder. As on the older path, a
     * missing download shows no toast.
     */
    private void saveWithMediaStore(Future<File> future) throws InterruptedException, java.util.concurrent.ExecutionException {
        File result = future.get();
        if (result == null || !result.exists()) {
            return;
        }
        String ext = FileUtils.getExtension(result.getAbsolutePath());
        String filename = String.format("IMG_%s.%s", System.currentTimeMillis(), ext);
        boolean saved = FileUtils.saveToMediaStore(this, result, filename, "一刻/image/");
        // Uses the main thread for the toast, because this method runs where the download blocked.
        DisplayUtils.runOnMainThread(() -> showSaveToast(saved));
    }

    private void showSaveToast(boolean success) {
        // Skips the toast if the activity was destroyed while the save ran.
        if (isDestroyed()) {
            return;
        }
        if (success) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageSelected(int currentPage) {
        // Keeps currentIndex in step with the pager, so the save button acts on the visible page.
        currentIndex = currentPage;
        pageText.setText(String.format("%s/%s", currentPage + 1, imagePaths.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // After the permission prompt succeeds, this continues the save that
        // checkPermissionAndSave deferred.
        saveCurrentImage();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void saveCurrentImage() {
        // The Observable body runs the blocking download and save. The observer ignores every
        // event, so the user sees the outcome only through the toasts posted by the save methods.
        Observable.create(this::onSaveRequested)
                .〇00oOOo(Schedulers.〇Ooo())
                .〇oO(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(Object o) {
                    }

                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * The emitter is never used. The work is the download and save itself, and a thrown exception
     * goes to the Observable rather than to the caller.
     */
    private void onSaveRequested(ObservableEmitter emitter) throws InterruptedException, java.util.concurrent.ExecutionException {
        downloadCurrentImage();
    }

    private void postSaveResult(boolean success, File destFile) {
        // Posts to the UI thread because copyToPicturesDir calls this from the thread that waited
        // on the download.
        runOnUiThread(() -> onImageSaved(success, destFile));
    }

    private void onImageSaved(boolean success, File destFile) {
        if (success) {
            try {
                // Asks the media scanner to index the new file. A failure here is only logged, and
                // the success toast still shows.
                MediaScannerConnection.scanFile(this,
                        new String[]{destFile.getAbsolutePath()},
                        null,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the path at currentIndex, or "" when the list is null or the index is at or past its
     * end.
     */
    protected String getCurrentImagePath() {
        if (imagePaths != null && imagePaths.size() > currentIndex) {
            return imagePaths.get(currentIndex);
        }
        return "";
    }

    /**
     * Builds one page view per path when the pager asks for it and removes it when the pager drops
     * it. The inflated view itself serves as the page key.
     */
    private class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            String path = imagePaths.get(position);

            // GIF paths load straight into a PhotoView, and tapping the image closes the viewer.
            if (isGifPath(path)) {
                // Inflated with no parent, hence the SuppressLint; the view is added to the
                // container below.
                View view = getLayoutInflater().inflate(R.layout.item_photo_view, null);
                PhotoView photoView = view.findViewById(R.id.photo_view);
                getRequestManager().o8o0(path).〇8o00(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            View view = getLayoutInflater().inflate(R.layout.item_scale_view, null);
            SubsamplingScaleImageView subsamplingView = view.findViewById(R.id.subsampling_view);
            // Allows zooming up to 15x. The minimum scale type is set here and again once the file
            // arrives.
            subsamplingView.setMaxScale(15f);
            subsamplingView.setZoomEnabled(true);
            subsamplingView.setMinimumScaleType(3);

            // The request resolves the path to a File, and the listener below does all of the
            // display work with it.
            getRequestManager().o0o8〇()
                    .〇O〇〇8O0(path)
                    .〇〇0〇88(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<File> target,
                                                    boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, and the page stays
                            // blank.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model,
                                                       Target<File> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // View updates are posted to the main thread and skipped if the
                            // activity has already been destroyed.
                            DisplayUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // Read only the bounds to scale the image to the screen width
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(resource.getPath(), options);
                                    // The starting scale fits the image width to the screen: a 540
                                    // px wide image on a 1080 px wide screen gives 2.0.
                                    int imageWidth = options.outWidth;
                                    float scale = ScreenUtils.getScreenWidth(ImageActivity.this)
                                            / (float) imageWidth;
                                    subsamplingView.setMinimumScaleType(3);
                                    // Shows the image at that scale anchored at the top-left
                                    // corner. The orientation is read from the original path, not
                                    // from the cached file.
                                    subsamplingView.setImage(
                                            ImageSource.uri(Uri.fromFile(resource)),
                                            new ImageViewState(
                                                    scale,
                                                    new PointF(0, 0),
                                                    ImageOrientationUtils.getOrientation(path)));
                                }
                            });
                            // Returning true tells Glide the resource was handled here, so the
                            // request's target does not receive it.
                            return true;
                        }
                    })
                    .OO〇800Oo8(Integer.MIN_VALUE, Integer.MIN_VALUE);

            // Tapping a still image also closes the viewer.
            subsamplingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches instantiateItem, which returns the inflated view as the key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
