/*
 * Shows a full-screen pager of image URLs, with an optional button that saves the current image
 * into the device's public Pictures storage. Callers start it through the static launch methods,
 * which put the URL list, start index and download flag into intent extras that initViews reads
 * back; an empty list closes the screen at once. The inner adapter builds one page per URL: GIFs
 * go into a PhotoView, and all other images go into a subsampling zoom view fed from a file that
 * Glide downloads. onPageSelected keeps currentIndex in step with the visible page. Saving runs on
 * an IO thread, which downloads the current URL through Glide, writes it by one of two paths
 * chosen by SDK level, and shows the outcome as a toast on the main thread.
 */
package com.ixriza.weatherwy.view.selector;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import io.reactivex.disposables.Disposable;


import image.OrientationUtils;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;


import com.bumptech.glide.request.target.Target;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;

/**
 * Registers itself as the pager's page listener and as the PermissionCallback passed to
 * PermissionUtils.dispatchResult.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, ViewPager.OnPageChangeListener {

    private FontTextView pageIndicator;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * URLs in page order, read from the "list" extra in initViews and not reassigned afterwards,
     * so getCount and indexing stay consistent.
     */
    private List<String> imageList;
    /**
     * Index of the visible page. It starts from the "currentIndex" extra, is updated by
     * onPageSelected and is read by the save path to pick the URL.
     */
    private int currentIndex;
    private ImageView downloadButton;
    private boolean hideDownload;

    /**
     * Glide manager used for the save download; saveCurrentImage recreates it if it is still null.
     */
    private RequestManager requestManager2;

    /**
     * Wraps a single URL in a one-element list at index 0; a null or empty URL starts nothing.
     */
    public static void launch(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> urls = new ArrayList<>();
        urls.add(url);
        Intent intent = new Intent(context, ImageActivity.class);
        // Stored as a Serializable ArrayList, which initViews casts back.
        intent.putExtra("list", (ArrayList<String>) urls);
        intent.putExtra("currentIndex", 0);
        context.startActivity(intent);
    }

    /**
     * The list must really be an ArrayList, since it is cast before being put in the intent; index
     * is passed through without a range check.
     */
    public static void launch(Context context, List<String> urls, int index) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("list", (ArrayList<String>) urls);
        intent.putExtra("currentIndex", index);
        context.startActivity(intent);
    }

    /**
     * Same as the list launcher but also passes hideDownload; the other launchers leave that extra
     * out, so initViews falls back to false.
     */
    public static void launchWithDownloadOption(Context context, List<String> urls, int index, boolean hideDownload) {
        if (urls == null || urls.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("list", (ArrayList<String>) urls);
        intent.putExtra("currentIndex", index);
        intent.putExtra("hideDownload", hideDownload);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected void initViews() {

        // A malformed extra is only logged; imageList then stays null and the check below closes
        // the screen.
        try {
            imageList = (ArrayList<String>) getIntent().getSerializableExtra("list");
            currentIndex = getIntent().getIntExtra("currentIndex", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imageList == null || imageList.size() == 0) {
            finish();
            return;
        }
        hideDownload = getIntent().getBooleanExtra("hideDownload", false);

        requestManager2 = Glide.with(this);
        setSwipeBackEnabled(false);

        pageIndicator = findViewById(R.id.page_indicator);

        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);

        // The indicator is 1-based: start index 0 in a list of 3 shows "1/3".
        pageIndicator.setText(String.format("%s/%s", currentIndex + 1, imageList.size()));

        downloadButton = findViewById(R.id.btn_download);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        downloadButton.setVisibility(hideDownload ? View.INVISIBLE : View.VISIBLE);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyTheme() {
        setNavigationBarColor(ColorUtils.getColorValue(R.color._c_black_two));
        setStatusBarDarkMode(false);
    }

    /**
     * Wired to both buttons by ImageActivity_ViewBinding.
     */
    @Override
    @OnClick({R.id.btn_download, R.id.action_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download:
                checkPermissionAndSave();
                break;
            case R.id.action_close:
                finish();
                break;
        }
    }

    private void checkPermissionAndSave() {
        // From API 29 the save goes through saveFileToGallery without asking for storage
        // permission; older versions need WRITE_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT >= 29) {
            saveImageInBackground();
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 已授权
                saveImageInBackground();
            } else {
                // The explanation dialog stays up while the system prompt is shown, and
                // onRequestPermissionsResult dismisses it. Request code 19 is not checked later,
                // because onGranted saves for any code.
                showNotifyDialog("存储权限说明", "用于在一刻内添加、制止、上传、修改头像、下载图片和视频等场景中读取和写入相册和文件内容。");
                PermissionUtils.requestPermissionsWithCode(this, 19, permissions);
            }
        }
    }

    @Override
    public void onGranted(int requestCode) {
        // Reached through PermissionUtils.dispatchResult after the user grants storage access;
        // requestCode is ignored.
        saveImageInBackground();
    }

    @Override
    public void onDenied(int requestCode) {

    }

    private void saveImageInBackground() {
        // The blocking Glide future and file copy run on the IO scheduler. An exception thrown by
        // saveFromEvent reaches onError, which does nothing, so no toast appears in that case.
        Observable.create(e -> saveFromEvent(e)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The emitter is not used; the result is reported through postSaveResult or showSaveToast, not
     * through the stream.
     */
    private void saveFromEvent(ObservableEmitter e) throws InterruptedException, ExecutionException {
        saveCurrentImage();
    }

    /**
     * Pre-API-29 path: blocks until Glide has the file, then copies it into a subfolder of the
     * public Pictures directory. A null or missing cache file produces no toast at all.
     */
    private void saveFromFuture(Future<File> future) throws InterruptedException, ExecutionException {
        final File cacheFile = future.get();
        if (cacheFile != null && cacheFile.exists()) {
            // 保存
            final String saveFileExt = MediaFileUtils.getImageExtension(cacheFile.getAbsolutePath());
            final String externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String localBaseDir = externalDataDir + "/一刻/";

            File dir = new File(localBaseDir);
            if (!dir.exists()) {
                // If the folder cannot be created, the failure toast is shown and nothing is
                // copied.
                boolean success = dir.mkdirs();
                if (!success) {
                    postSaveResult(false, null);
                    return;
                }
            }

            // The name comes from the current time and the cached file's extension, so a jpg
            // becomes IMG_, then the millisecond timestamp, then .jpg.
            final File saveFile = new File(dir, String.format("IMG_%s.%s", System.currentTimeMillis(), saveFileExt));
            boolean result = MediaFileUtils.copyFileStreams(cacheFile, saveFile);
            // This runs on the IO thread, so postSaveResult moves the result to the UI thread.
            postSaveResult(result, saveFile);
        }
    }

    /**
     * API 29+ path: hands the cached file to MediaFileUtils.saveFileToGallery with a fixed
     * subfolder and a file name from MediaCache, then posts the toast to the main thread.
     */
    private void saveToPublicDirectory(Future<File> future, String fileName) throws InterruptedException, ExecutionException {
        final File cacheFile = future.get();
        if (cacheFile != null && cacheFile.exists()) {
            MediaFileUtils.getImageExtension(cacheFile.getAbsolutePath());
            final boolean saveResult = MediaFileUtils.saveFileToGallery(this, cacheFile, fileName, "一刻/");
            DensityUtils.postOnMain(() -> showSaveToast(saveResult));
        }
    }

    /**
     * Runs on the IO thread and reads currentIndex when it runs, so it saves whichever page is
     * current at that moment.
     */
    private void saveCurrentImage() throws InterruptedException, ExecutionException {
        if (requestManager2 == null) {
            requestManager2 = Glide.with(this);
        }
        final String imageUrl = getCurrentImageUrl();
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the unresized file is fetched;
        // both save paths block on the returned future.
        FutureTarget<File> futureTarget = requestManager2.download(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Android 10及以上版本
        if (Build.VERSION.SDK_INT >= 29) {
            saveToPublicDirectory(futureTarget, MediaCache.getFileName(imageUrl));
        } else {
            saveFromFuture(futureTarget);
        }
    }

    /**
     * Used only by the pre-29 path. On success the new file is passed to the media scanner so it
     * appears in the gallery; a scanner exception is only logged.
     */
    private void onSaveFinished(boolean success, File saveFile) {
        if (success) {
            // 在相册中显示
            try {
                MediaScannerConnection.scanFile(this, new String[]{saveFile.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showSaveToast(boolean success) {
        // The result arrives after a background download, so the activity may already be
        // destroyed; no toast is shown then.
        if (isDestroyed()) {
            return;
        }
        if (success) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void postSaveResult(final boolean success, final File saveFile) {
        runOnUiThread(() -> onSaveFinished(success, saveFile));
    }

    /**
     * Returns an empty string rather than throwing when the index is past the end, for example
     * index 3 in a 3-item list.
     */
    protected String getCurrentImageUrl() {
        if (imageList != null && imageList.size() > currentIndex) {
            return imageList.get(currentIndex);
        } else {
            return "";
        }
    }

    /**
     * The suffix check is case-sensitive: only ".gif" and ".GIF" match. A URL ending in ".Gif", or
     * with a query string after the extension, goes to the zoom view instead.
     */
    private static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith(".gif") || url.endsWith(".GIF"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step so the save button acts on the visible page.
        currentIndex = position;
        pageIndicator.setText(String.format("%s/%s", currentIndex + 1, imageList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation shown in checkPermissionAndSave before the result is dispatched
        // to this activity's callback methods.
        dismissNotifyDialog();
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Creates page views on demand; each returned view is also the page key that isViewFromObject
     * compares.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = imageList.get(position);

            // GIFs are loaded straight into a PhotoView. Other images are first downloaded to a
            // file, so the subsampling view can decode large bitmaps from disk.
            if (isGifUrl(url)) {
                // 处理GIF
                final View gifItemView = getLayoutInflater().inflate(R.layout.item_gif_photo_view, null);
                final PhotoView photoView = gifItemView.findViewById(R.id.photo_view);
                getRequestManager().load(url).into(photoView);
                // Tapping the image closes the viewer.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(gifItemView);
                return gifItemView;
            } else {
                final View itemView = getLayoutInflater().inflate(R.layout.item_scale_photo_view, null);
                final SubsamplingScaleImageView scaleImageView = itemView.findViewById(R.id.scale_image_view);
                // Allows zooming in up to 15 times.
                scaleImageView.setMaxScale(15f);
                scaleImageView.setZoomEnabled(true);
                scaleImageView.setMinimumScaleType(3);
                // 下载原图
                getRequestManager().downloadOnly().load(url).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide, and the page stays blank.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final File file, Object model, Target<File> target, final DataSource dataSource, boolean isFirstResource) {
                        // Applied on the main thread and skipped if the activity has been
                        // destroyed in the meantime.
                        DensityUtils.postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Reads only the image bounds, without decoding pixels, to get the
                                // original width.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getPath(), options);
                                int originW = options.outWidth;
                                int screenW = FileUtils.getScreenWidth(ImageActivity.this);
                                // The start scale fits the width to the screen: a 2160-pixel-wide
                                // image on a 1080-pixel screen gives 0.5.
                                float scale = (float) screenW / (float) originW;
                                scaleImageView.setMinimumScaleType(3);
                                // Starts at that scale with the top-left corner at the origin,
                                // using the orientation OrientationUtils gives for the URL.
                                scaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(scale, new PointF(0, 0), OrientationUtils.getOrientation(url)));
                            }
                        });

                        // Returning true marks the resource as handled, so Glide does not pass it
                        // on to the preload target.
                        return true;
                    }
                }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                scaleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(itemView);
                return itemView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
