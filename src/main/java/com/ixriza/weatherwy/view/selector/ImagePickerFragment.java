/*
 * Shows an image picker inside a bottom sheet that slides in on start and slides out before the
 * host activity finishes. MediaLoader scans the device's images and albums, and its callback fills
 * three grids: all images, albums, and the images of the chosen album. Taps add or remove items in
 * the loader's shared selectedImages list, limited by the static config that newInstance sets and
 * onDestroy clears. Confirming passes paths to the config's listener, starts cropping or opens a
 * preview activity. Camera captures return through onActivityResult and trigger a rescan, which
 * ends in the loader callback again.
 */
package com.ixriza.weatherwy.view.selector;

import app.binding.HomeBinding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;
import com.lyrebirdstudio.croppylib.Croppy;
import com.lyrebirdstudio.croppylib.main.CropRequest;
import com.lyrebirdstudio.croppylib.main.CroppyTheme;
import com.lyrebirdstudio.croppylib.main.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picker.PickerHost;
import picker.ImagePickerListener;
import com.ixriza.weatherwy.view.video.SpaceItemDecoration;

import app.util.ToastUtils;
import app.util.MediaFileUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.theme.ThemeStyler;

public class ImagePickerFragment extends BaseFragment implements ImagePickerListener, View.OnClickListener, SelectorAdapter.OnItemClickListener {
    private HomeBinding binding;
    private BottomSheetBehavior<View> bottomSheet;
    /**
     * Static, so it is set before the fragment exists and is shared by every instance; onDestroy
     * nulls it, which is why many methods return or finish when it is null.
     */
    private static PickerConfig config;
    private PickerHost host;
    private int selectedTabColor;
    private int unselectedTabColor;
    private ImageAdapter previewAdapter;
    private ImageAdapter imageAdapter;
    private ThemeAdapter folderAdapter;
    private String photoPath;
    private MediaLoader mediaLoader;
    /**
     * Set by the first dismissSheet call and never reset, so the slide-out animation and finish
     * happen at most once.
     */
    private boolean closing;

    /**
     * The config goes into the static field, not fragment arguments, so a later call with another
     * config replaces the one that every live instance reads.
     */
    public static ImagePickerFragment newInstance(PickerConfig config){
        ImagePickerFragment.config = config;
        return new ImagePickerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_picker;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onCloseClick() {
        dismissSheet();
    }

    @Override
    public void onTakePhoto() {
        takePhoto();
    }


    /**
     * Zero selected does nothing, two or more go straight to the listener, and exactly one goes to
     * the crop flow, the full-screen preview, or the listener, in that order of preference from
     * the config flags.
     */
    private void confirmSelection(){
        if(config == null){
            getActivity().finish();
            return;
        }
        // This is the loader's own list, so later changes to selectedImages, such as the clear in
        // single-select mode, also affect this reference.
        List<ImageItem> list = mediaLoader.selectedImages;
        if(list == null || list.isEmpty()) return;

        if(mediaLoader.selectedImages.size() > 1){
            String[] paths = FileUtils.toPathArray(mediaLoader.selectedImages);
            config.getListener().onResult(paths,config.isOriginal(),config.getPosition());
            getActivity().finish();
            return;
        }
         if (!mediaLoader.selectedImages.isEmpty()) {
             if (config.isCrop()) {
                 startCrop();
             } else {
                 if (config.isFullScreen()) {
                     // The config's path list is emptied and refilled in place, so the config
                     // handed to PicturePreviewActivity carries just this one path.
                     List<String> list2 = config.getPaths();
                     list2.clear();
                     list2.add(mediaLoader.selectedImages.get(0).getPath());
                     PicturePreviewActivity.start(this, config);
                 } else {
                     String[] paths = FileUtils.toPathArray(mediaLoader.selectedImages);
                     config.getListener().onResult(paths, config.isOriginal(), config.getPosition());
                     getActivity().finish();
                 }
             }
         }
    }



    /**
     * Replaces the album-contents grid with the tapped album, shows its name and scrolls to the
     * top. Showing sideBar and hiding cardPanel moves to the contents view; the add_icon_view
     * click undoes this swap.
     */
    private void onFolderSelected(int position, long id) {
        Album album = folderAdapter.getItem(position);
        if(album == null) return;
        setSelectedImages(album.getImages());
        binding.tempText.setText(album.getName());
        binding.mainList.scrollToPosition(0);
        binding.sideBar.setVisibility(View.VISIBLE);
        binding.cardPanel.setVisibility(View.GONE);
    }

    /**
     * With a count of 3 the label reads "添加(3项)" and the footer becomes clickable. A count of 0 or
     * less disables both controls and hides dialogFrame.
     */
    private void updateAddButton(int count){
        if(count > 0){
            binding.dialogFrame.setVisibility(View.VISIBLE);
            binding.footerBar.setEnabled(true);
            binding.titleText.setEnabled(true);
            binding.titleText.setText(String.format("添加(%s项)",count));
        }else {
            binding.footerBar.setEnabled(false);
            binding.titleText.setEnabled(false);
            binding.dialogFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Android 10 以下的拍照方式，照片保存到相机目录
     */
    private void openCameraLegacy(){
        // Cleared first so that a failed setup below cannot leave an old name for onActivityResult
        // to scan.
        photoPath = null;
        String dcimDir = "";
        // When the card is not mounted, dcimDir keeps its empty starting value, so the emptiness
        // check below covers both that case and an empty result from getCameraDir.
        if(FileUtils.isSdCardMounted()){
            dcimDir = FileUtils.getCameraDir();
            File file = new File(dcimDir);
            if(!file.exists()) file.mkdirs();
        }
        if(TextUtils.isEmpty(dcimDir)){
            Toast.makeText(getActivity(),"无法保存照片，请检查SD卡是否挂载",Toast.LENGTH_LONG).show();
            return;
        }

        // Only the file name is kept; onActivityResult rebuilds the full path for the media scan
        // from getCameraDir plus this name.
        photoPath = FileUtils.createPhotoFileName();
        mediaLoader.setPendingPath(photoPath);
        File cameraFile = new File(dcimDir ,photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared in the manifest; passing a plain file
        // Uri to another app throws FileUriExposedException from API 24.
        Uri contentUri = FileProvider.getUriForFile(getContext(),"com.ixriza.weatherwy.provider", cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,contentUri);
        // Request code 3 sends the result to the camera branch of onActivityResult.
        startActivityForResult(intent,3);
    }

    /**
     * 关闭底部表单 带有过渡动画效果 ，并结束activity
     */
    private void dismissSheet(){
        if (closing) return;
        closing = true;
        // Starts from zero offset and slides the root down by its own height over 280 ms. The
        // activity finishes 20 ms after the animation ends, mirroring the 280 ms slide-in in
        // initEvents.
        rootView.setTranslationY(0);
        rootView.animate()
                .translationY(rootView.getHeight())
                .setDuration(280)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimatorListenerAdapter listener = this;
                        rootView.postDelayed(() -> finishAfterDelay(),20);
                    }

                    private void finishAfterDelay() {
                        finishActivity();
                    }
                }).start();
    }

    /**
     * 启动系统相机
     */
    private void takePhoto(){
        // From Android 10, an empty MediaStore row is inserted and the camera writes into it, so
        // no file path or FileProvider is needed. The row's Uri string becomes the loader's
        // pending path. If the insert returns null, no camera is launched and nothing is shown to
        // the user.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Uri externalUri = createImageUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(externalUri != null){
                mediaLoader.setPendingPath(externalUri.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT,externalUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent,3);
            }
        }else {
            openCameraLegacy();
        }
    }


    /**
     * Uses the external images collection when storage is mounted and the internal one otherwise.
     * ContentResolver.insert can return null, which takePhoto checks.
     */
    private Uri createImageUri(){
        String status = Environment.getExternalStorageState();
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new ContentValues());
        }else {
            return getContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,new ContentValues());
        }
    }


    /**
     * Fills the album-contents grid. When the camera is shown, a blank ImageItem goes first so
     * that position 0 is the camera tile and real images start at position 1.
     */
    private void setSelectedImages(ArrayList<ImageItem> items) {
        if(config == null) return;
        previewAdapter.clearItems();
        if (config.isShowCamera()) {
            ImageItem first = new ImageItem();
            previewAdapter.addItem(first);
        }
        previewAdapter.addItems(items);
    }

    /**
     * 媒体扫描完成后重新加载图片
     */
    private void onMediaScanned(String path, Uri uri){
         if(mediaLoader != null)
        mediaLoader.start2();
    }

    /**
     * Rejects entries whose file or Uri no longer exists. Multi-select toggles the item up to
     * maxCount. Single-select confirms immediately. Example: with maxCount 3 and three selected,
     * tapping a fourth item only shows the toast, while tapping a selected one drops the count to
     * 2 and updates the button.
     */
    private void onImageClicked(ImageAdapter adapter,int position) {
        ImageItem item = adapter.getItem(position);
        if (item == null) return;
        if (!MediaFileUtils.existsForUriOrPath(getContext(), item.getPath())) {
            ToastUtils.showShort(getContext(), "非法或不存在的文件");
            return;
        }
        int maxCount = config.getMaxCount();
        if (maxCount > 1) {
            if (item.isSelected()) {
                item.setSelected(false);
                mediaLoader .selectedImages.remove(item);
                adapter.refreshItem(position);
            } else {
                if (mediaLoader.selectedImages.size() == maxCount) {
                    Toast.makeText(getActivity(), "最多只能选择 " + maxCount + " 张照片", Toast.LENGTH_SHORT).show();
                } else {
                    item.setSelected(true);
                    mediaLoader.selectedImages.add(item);
                    adapter.refreshItem(position);
                }
            }
            updateAddButton(mediaLoader.selectedImages.size());
        } else {
            // In single-select mode the item is held in the list only while confirmSelection runs.
            // Anything it starts must read the path right away: startCrop reads get(0) at once,
            // and the preview gets it through the config's path list.
            mediaLoader.selectedImages.add(item);
            confirmSelection();
            mediaLoader .selectedImages.clear();
        }
    }

    //开启裁切
    private void startCrop() {
        List<String> list2 = config.getPaths();
        list2.clear();
        list2.add(mediaLoader.selectedImages.get(0).getPath());
        String imagePath = mediaLoader.selectedImages.get(0).getPath();
        String targetPath = imagePath;
        // Content Uris from MediaStore cannot be wrapped with Uri.fromFile, so from API 29 the
        // image is copied into the app's files directory as kns/<current millis>.jpg and that copy
        // is cropped.
        if (Build.VERSION.SDK_INT >= 29) {
            //Android 10 及以上先把图片复制到应用文件目录再裁切
            MediaFileUtils.createDirectory(context.getFilesDir() + "/kns/");
            targetPath = context.getFilesDir() + "/kns/" + System.currentTimeMillis() + ".jpg";
            MediaFileUtils.copyUriToPath(context, imagePath, targetPath);
        }
        Uri aUri = Uri.fromFile(new File(targetPath));
        List<AspectRatio> list = new ArrayList<>();
        if (config.isCrop()) {
            list.add(AspectRatio.ASPECT_FREE);
            list.add(AspectRatio.ASPECT_INS_4_5);
            list.add(AspectRatio.ASPECT_INS_STORY);
            list.add(AspectRatio.ASPECT_5_4);
            list.add(AspectRatio.ASPECT_3_4);
            list.add(AspectRatio.ASPECT_4_3);
            list.add(AspectRatio.ASPECT_PIN_POST);
            list.add(AspectRatio.ASPECT_FACE_COVER);
            list.add(AspectRatio.ASPECT_FACE_POST);
            list.add(AspectRatio.ASPECT_3_2);
            list.add(AspectRatio.ASPECT_9_16);
            list.add(AspectRatio.ASPECT_16_9);
            list.add(AspectRatio.ASPECT_1_2);
            list.add(AspectRatio.ASPECT_YOU_COVER);
            list.add(AspectRatio.ASPECT_TWIT_POST);
            list.add(AspectRatio.ASPECT_TWIT_HEADER);
            list.add(AspectRatio.ASPECT_A_4);
            list.add(AspectRatio.ASPECT_A_5);
            Croppy.INSTANCE.start(getActivity(), new CropRequest.Auto(aUri,101, StorageType.CACHE,list ,new CroppyTheme(R.color.ui_crop_accent)));
        } else if (config.isRatioLimited()) {
            list.add(AspectRatio.ASPECT_FREE);
            list.add(AspectRatio.ASPECT_INS_4_5);
            list.add(AspectRatio.ASPECT_INS_STORY);
            list.add(AspectRatio.ASPECT_5_4);
            list.add(AspectRatio.ASPECT_3_4);
            list.add(AspectRatio.ASPECT_4_3);
            list.add(AspectRatio.ASPECT_PIN_POST);
            list.add(AspectRatio.ASPECT_FACE_COVER);
            list.add(AspectRatio.ASPECT_FACE_POST);
            list.add(AspectRatio.ASPECT_3_2);
            list.add(AspectRatio.ASPECT_16_9);
            list.add(AspectRatio.ASPECT_INS_1_1);
            list.add(AspectRatio.ASPECT_1_2);
            list.add(AspectRatio.ASPECT_YOU_COVER);
            list.add(AspectRatio.ASPECT_TWIT_POST);
            list.add(AspectRatio.ASPECT_TWIT_HEADER);
            list.add(AspectRatio.ASPECT_A_4);
            list.add(AspectRatio.ASPECT_A_5);
            Croppy.INSTANCE.start(getActivity(), new CropRequest.Auto(aUri,101, StorageType.CACHE,list ,new CroppyTheme(R.color.ui_crop_accent)));
        } else {
            PicturePreviewActivity.start(this, config);
        }
    }


    /**
     * With the camera tile enabled, position 0 opens the camera through the host's permission
     * request instead of selecting. In single-select mode the old choice is cleared first. In
     * multi-select mode the camera opens only while there is room: with maxCount 4 and four
     * selected, the toast shows instead.
     */
    private void onPreviewItemClick(int position, long id){
        if(config == null) return;
        if (config.isShowCamera()) {
            if (position != 0) {
                onImageClicked(previewAdapter, position);
            } else {
                if (config.getMaxCount() == 1) {
                    //单选时先清空已选图片再拍照
                    mediaLoader.selectedImages.clear();
                    host.requestCameraPermission();
                } else {
                    if (mediaLoader.selectedImages.size() < config.getMaxCount()) {
                        host.requestCameraPermission();

                    } else {
                        Toast.makeText(getActivity(), "最多只能选择 " + config.getMaxCount() + " 张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            onImageClicked(previewAdapter, position);
        }
    }

    /**
     * Same rules as onPreviewItemClick, applied to the all-images grid.
     */
    @Override
    public void onItemClick(int position, long id) {
        if(config == null) return;
        if (config.isShowCamera()) {
            if (position != 0) {
                onImageClicked(imageAdapter, position);
            } else {
                if (config.getMaxCount() == 1) {
                    //单选时先清空已选图片再拍照
                    mediaLoader.selectedImages.clear();
                    host.requestCameraPermission();
                } else {
                    if (mediaLoader.selectedImages.size() < config.getMaxCount()) {
                        host.requestCameraPermission();

                    } else {
                        Toast.makeText(getActivity(), "最多只能选择 " + config.getMaxCount() + " 张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            onImageClicked(imageAdapter, position);
        }
    }

    /**
     * Builds the three grids: all images in three columns, albums in two, and album contents in
     * three. Each has 6 dp spacing and no item animator. Name text is hidden when only one image
     * may be picked. The loader is created once per fragment and rescanned on every call.
     */
    @Override
    protected void initData() {
        //必须传有效配置
        if(config == null){
            getActivity().finish();
            return;
        }
        binding.colorList.setLayoutManager(new GridLayoutManager(getActivity(),3));
        binding.colorList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(),6f)));
        imageAdapter = new ImageAdapter(getContext(), Glide.with(this));
        imageAdapter.setHideNameText(config.getMaxCount() > 1 ? false : true);
        binding.colorList.setAdapter(imageAdapter);
        binding.colorList.setItemAnimator(null);
        //相册适配器
        binding.styleList.setLayoutManager(new GridLayoutManager(getActivity(),2));
        binding.styleList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(),6f)));
        folderAdapter = new ThemeAdapter(context,Glide.with(this));
        folderAdapter.setOnItemClickListener((position, id) -> onFolderSelected(position,id));
        binding.styleList.setAdapter(folderAdapter);
        binding.styleList.setItemAnimator(null);
        //图片选择适配器
        previewAdapter = new ImageAdapter(context,Glide.with(this));
        binding.mainList.setLayoutManager(new GridLayoutManager(getActivity(),3));
        binding.mainList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(),6f)));
        previewAdapter = new ImageAdapter(getContext(),Glide.with(this));
        previewAdapter.setHideNameText(config.getMaxCount() > 1 ? false : true);
        previewAdapter.setOnItemClickListener((position, id) -> onPreviewItemClick(position,id));
        binding.mainList.setAdapter(previewAdapter);
        binding. mainList.setItemAnimator(null);
        //监听选择结果条目点击 -- 图片点击
        imageAdapter.setOnItemClickListener(this);

        //创建扫描器
        if(mediaLoader == null){
            mediaLoader = new MediaLoader(getContext(),new MediaLoader.ScanCallback(){
                @Override
                public void onLoaded(List<ImageItem> images, List<Album> folders) {
                    // The scan reports back asynchronously, so results that arrive after the
                    // fragment or activity is gone are dropped.
                    if (isDetached() || rootView == null || imageAdapter == null || getActivity() == null || getActivity().isDestroyed())
                        return;
                    if (config == null) return;
                    imageAdapter.clearItems();
                    // Rebuilds the all-images grid from scratch, keeping the camera placeholder at
                    // position 0 to match onItemClick.
                    if (config.isShowCamera()) {
                        ImageItem first = new ImageItem();
                        imageAdapter.addItem(first);
                    }
                    imageAdapter.addItems(images);
                    folderAdapter.setItems(folders);

                    // If a reload finds exactly one image selected and cropping is on, the crop
                    // starts right away. The selection is then cleared, and the item at position
                    // 1, the first image after the camera tile, is drawn unselected again.
                    if(mediaLoader.selectedImages != null && mediaLoader.selectedImages.size() == 1 && config.isCrop()){
                        startCrop();
                        mediaLoader.selectedImages.clear();
                        //取消第一张图片的选中状态
                        if(config.isShowCamera() && imageAdapter.getItemCount() >= 1){
                            ImageItem item = imageAdapter.getItem(1);
                            item.setSelected(false);
                            imageAdapter.refreshItem(1);
                        }
                    }
                }

                @Override
                public void onPathRestored() {
                    if (isDetached() || rootView == null || imageAdapter == null || getActivity() == null || getActivity().isDestroyed())return;
                    // Position 1 is the first image after the camera placeholder, so this selects
                    // whatever the latest scan put first, using the same rules as a user tap.
                    onImageClicked(imageAdapter,1);
                }
            });
        }
        //开始图片内容扫描
        mediaLoader.start2();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == 4) {
                if(data == null) return;
                String []pathArray = new String[]{data.getStringExtra("crop_path")};
                config.getListener().onResult(pathArray,config.isOriginal(),config.getPosition());
                getActivity().finish();
            }else if(requestCode == 3){

                if(Build.VERSION.SDK_INT >= 29) {
                    if(mediaLoader != null)
                    mediaLoader.start2();
                }else {
                    if(photoPath == null) return;
                    String []files = new String[]{FileUtils.getCameraDir() + photoPath};
                    MediaScannerConnection.scanFile(getContext(),files,null,(path, uri) -> onMediaScanned(path,uri));
                }
            }else if(requestCode == 9){
                getActivity().finish();
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast throws ClassCastException if the hosting activity does not implement
        // PickerHost. The fragment then registers itself with the host through setPresenter.
        this.host = (PickerHost) context;
        this.host.setPresenter(this);
        super.onAttach(context);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The city and date tabs switch between the album grid and the all-images grid and swap
        // their backgrounds. The footer opens ImageActivity on the selected paths starting at
        // index 0. The add icon returns from album contents to the album grid and redraws the
        // all-images grid.
        switch (v.getId()){
            case R.id.app_title:
                confirmSelection();
                break;
            case R.id.icon_view:
                dismissSheet();
                break;
            case R.id.city_text:
                binding.colorList.setVisibility(View.GONE);
                binding.styleList.setVisibility(View.VISIBLE);
                binding.cityText.setBackgroundColor(selectedTabColor);
                binding.dateText.setBackgroundColor(unselectedTabColor);
                break;
            case R.id.date_text:
                binding.colorList.setVisibility(View.VISIBLE);
                binding.styleList.setVisibility(View.GONE);
                binding.dateText.setBackgroundColor(selectedTabColor);
                binding.cityText.setBackgroundColor(unselectedTabColor);
                break;
            case R.id.footer_bar:
                if(mediaLoader.selectedImages.size() > 0) {
                    ImageActivity.launchWithDownloadOption(getContext(), FileUtils.toPathList(mediaLoader.selectedImages), 0,true);
                }
                break;
            case R.id.add_icon_view:
                binding.cardPanel.setVisibility(View.VISIBLE);
                binding.sideBar.setVisibility(View.GONE);
                imageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the shared config makes any later callback on another instance return early or
        // finish.
        config = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Sets up click routing to onClick. A bottom-sheet callback finishes the activity when the
        // sheet is dragged to hidden.
        binding = HomeBinding.bind(rootView);
        binding.iconView.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.footerBar.setOnClickListener(this);
        binding.cityText.setOnClickListener(this);
        binding.dateText.setOnClickListener(this);
        binding.addIcon.setOnClickListener(this);
        bottomSheet = BottomSheetBehavior.from(binding.searchPanel);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_HIDDEN)
                    finishActivity();
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Posted because the root has no height until layout; the peek height then equals the full
        // root height.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                bottomSheet.setPeekHeight(rootView.getHeight());
            }
        });
    }

    @Override
    protected void initEvents() {
        // Starts one screen height below and slides up over 280 ms, the reverse of dismissSheet.
        binding.getRoot().setTranslationY(DensityUtils.getScreenHeight(context));
        binding.getRoot().animate().translationY(0).setDuration(280).start();
        Theme theme = AppSettings.getInstance().getTheme();
        boolean isNightMode = AppSettings.getInstance().isNightMode();
        //默认背景颜色
        selectedTabColor = isNightMode ? 0xFF3D3E41 : 0xFFEEEEEE;
        binding.dateText.setBackgroundColor(selectedTabColor);
        if(theme != null && !isNightMode){
            BackgroundLayer backgroundLayer = theme.getContentModel();
            if(backgroundLayer == null){
                binding.themePreview.setVisibility(View.GONE);
                unselectedTabColor = 0x3039BAF4;
                binding.cityText.setBackgroundColor(unselectedTabColor);
                // Without a content model the rest of the theme styling is skipped and only the
                // fallback tab color applies.
                return;
            }
            // Builds an 8-digit ARGB string with alpha 0x30 from the theme color. For example,
            // "#FF0000" becomes "#30FF0000".
            unselectedTabColor = isNightMode ? 0x3039BAF4 : ColorUtils.parseColorSafe( "#30" + backgroundLayer.getThemeColor().replace("#",""));
            binding.cityText.setBackgroundColor(unselectedTabColor);
            binding.titleText.setBackgroundColor(unselectedTabColor);
            binding.dialogFrame.setBackgroundColor(binding.themePreview.getBackgroundColor());
            binding.themePanel.setCustomBg(ColorUtils.parseColorSafe(backgroundLayer.getLineBackgroundColor()));
            ThemeStyler.applyThemeMainTextColor(theme,binding.tempText,binding.cityText,binding.dateText);
            ThemeStyler.applyButtonImgTint(isNightMode, theme,binding.iconView,binding.addIcon);
            ThemeStyler.applyThemeMainTextColor(theme,binding.titleText,binding.statusText);
            binding.menuIcon.setColorFilter(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        }else{
            binding.themePreview.setVisibility(View.GONE);
            unselectedTabColor = 0x3039BAF4;
            binding.cityText.setBackgroundColor(unselectedTabColor);
        }


    }
}
