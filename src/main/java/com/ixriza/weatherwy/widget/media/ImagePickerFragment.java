/*
 * Runs an image picker screen: a three-column grid of device images, a dropdown of folders, a
 * camera entry, and single or multiple selection that ends by delivering file paths to the
 * config's result listener or by handing one image to a crop or preview screen. The static
 * pickerConfig, set in newInstance and cleared in onDestroy, drives every decision about counts,
 * camera, crop and preview. Data flows from SelectionManager.loadImages into onImagesLoaded, which
 * fills the image and folder adapters. Taps flow through onItemClick and toggleSelection into
 * selectionManager.selectedImages, which submitSelection and startCrop then read. setupAdapters
 * relies on recyclerView and folderPopup already being created by initViews.
 */
package com.ixriza.weatherwy.widget.media;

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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.util.DisplayUtils;
import com.ixriza.weatherwy.util.FileUtils;
import com.ixriza.weatherwy.util.ThemeManager;
import com.ixriza.weatherwy.util.ToastUtils;
import com.ixriza.weatherwy.view.theme.ThemeApplier;
import com.ixriza.weatherwy.widget.FontTextView;
import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;
import com.lyrebirdstudio.croppylib.Croppy;
import com.lyrebirdstudio.croppylib.main.CropRequest;
import com.lyrebirdstudio.croppylib.main.CroppyTheme;
import com.lyrebirdstudio.croppylib.main.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerFragment extends BaseFragment implements PickerCompleteListener, View.OnClickListener, ImagePickerListeners.OnItemClickListener {
    /**
     * View references are looked up in initViews, so every method that touches them assumes
     * initViews has already run.
     */
    private RecyclerView recyclerView;
    private ImageView closeView, arrowView;
    private FontTextView previewButton, doneButton, titleView;
    private View anchorView;
    private FolderPopup folderPopup;
    /**
     * Bare file name the camera writes to on the file-based path; it is reset to null at each
     * launch so onActivityResult can ignore a result that has no file behind it.
     */
    private String photoFileName;

    /**
     * Static, so newInstance can hand the config to the instance it creates; onDestroy sets it
     * back to null, and most handlers return or finish the activity when they find it null.
     */
    private static PickerConfig pickerConfig;
    /**
     * Host activity cast in onAttach; a host that does not implement ImagePickerView fails there
     * with a ClassCastException.
     */
    private ImagePickerView callback;
    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Loads images and owns the selectedImages list, which this fragment adds to, removes from and
     * clears directly.
     */
    private SelectionManager selectionManager;

    public static ImagePickerFragment newInstance(PickerConfig config) {
        pickerConfig = config;
        return new ImagePickerFragment();
    }

    /**
     * 布局资源ID
     */
    @Override
    protected int getLayoutId() {
        return 2131493047;
    }




    /**
     * 初始化View，可以给View添加点击事件等
     */
    @Override
    protected void initViews() {
        // Top padding equal to the status bar height keeps the title row below the status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        rootView.setPadding(0, statusBarHeight, 0, 0);
        recyclerView = rootView.findViewById(R.id.rv_image_list);
        titleView = rootView.findViewById(R.id.tv_title);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        closeView = rootView.findViewById(R.id.iv_close);
        doneButton = rootView.findViewById(R.id.id_sure);
        previewButton = rootView.findViewById(R.id.tv_preview);
        anchorView = rootView.findViewById(R.id.tv_separate);
        rootView.findViewById(R.id.ll_folder).setOnClickListener(this);
        closeView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // The popup listener swaps the arrow icon on show and dismiss; choosing a folder replaces
        // the grid items, scrolls back to the top, closes the popup and shows the folder name as
        // the title.
        folderPopup = new FolderPopup(getActivity(), new FolderPopup.FolderPopupListener() {
            @Override
            public void onShow() {
                arrowView.setImageResource(2131558428);
            }

            @Override
            public void onDismiss() {
                arrowView.setImageResource(2131558425);
            }

            @Override
            public void onFolderSelected(FolderPopup popup, FolderItem folderItem) {
                // setImageItems puts the camera placeholder back first, so position 0 stays the
                // camera entry after a folder change.
                setImageItems(folderItem.getImages());
                recyclerView.scrollToPosition(0);
                popup.dismiss();
                titleView.setText(folderItem.getName());
            }
        });
    }

    @Override
    public void onPickerReset() {

    }

    /**
     * 设置或初始化Adapter
     */
    @Override
    protected void setupAdapters() {
        // Without a config nothing can be set up, so the activity is closed instead.
        if (pickerConfig == null) {
            getActivity().finish();
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dp2px(getContext(), 6f));
        recyclerView.addItemDecoration(itemDecoration);
        imageAdapter = new ImageAdapter(getContext(), Glide.with(this));
        //是否为单选模式
        imageAdapter.setSingleChoice(pickerConfig.getMaxCount() <= 1);
        // This view is hidden only for a max count of exactly 1, which is a narrower test than the
        // single-choice check above.
        rootView.findViewById(2131296757).setVisibility(pickerConfig.getMaxCount() == 1 ? View.GONE : View.VISIBLE);
        folderAdapter = new FolderAdapter(getActivity(), Glide.with(this));
        recyclerView.setAdapter(imageAdapter);
        // With no item animator, refreshItem calls redraw a cell in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        imageAdapter.setOnItemClickListener(this);
        /*初始化数据*/
        if (selectionManager == null) {
            selectionManager = new SelectionManager(getContext(), new SelectionManager.SelectionListener() {
                @Override
                public void onImagesLoaded(List<ImageItem> imageList, List<FolderItem> folderList) {
                    // The load result can arrive after the view or the activity is gone; in that
                    // case it returns without touching any view.
                    if (isDetached() || rootView == null || imageAdapter == null || getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }

                    if (pickerConfig == null) {
                        return;
                    }
                    imageAdapter.clearItems();
                    // The camera entry is an empty ImageItem at position 0, which onItemClick
                    // treats as the camera button rather than as a photo.
                    if (pickerConfig.isShowCamera()) {
                        ImageItem imageItem = new ImageItem();
                        imageAdapter.addItem(imageItem);
                    }
                    imageAdapter.addItems(imageList);
                    folderAdapter.setFolders(folderList);

                    // If exactly one image is already selected when a load finishes and crop is
                    // on, the crop starts at once. The selection is then cleared and the item at
                    // position 1, the first real image after the camera placeholder, is shown as
                    // unselected again.
                    if (null != selectionManager.selectedImages && 1 == selectionManager.selectedImages.size() && pickerConfig.isCrop()) {
                        startCrop();
                        selectionManager.selectedImages.clear();
                        if (pickerConfig.isShowCamera() && imageAdapter.getItemCount() >= 1) {
                            ((ImageItem) imageAdapter.getItem(1)).setSelected(false);
                            imageAdapter.refreshItem(1);
                        }
                    }
                }

                @Override
                public void onSelectionSubmit(ImageItem item) {
                    if (isDetached() || rootView == null || imageAdapter == null || getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    submitSelection();
                }

            });
        }
        // The adapter is attached to the popup on every call; loadImages later fills it through
        // onImagesLoaded.
        folderPopup.setAdapter(folderAdapter);
        selectionManager.loadImages();
    }

    @Override
    protected void applyTheme() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean isDarkMode = ThemeManager.getInstance().isDarkMode();

        // A missing theme, dark mode or a theme without a content model leaves the layout's
        // default colors in place.
        if (theme == null || isDarkMode) {
            return;
        }
        if (theme.getContentModel() == null) {
            return;
        }

        folderPopup.applyTheme(theme, isDarkMode);

        // 关闭按钮
        ThemeApplier.tintCloseIcon(theme, isDarkMode, closeView);
        // 箭头图标
        ThemeApplier.tintArrowIcon(isDarkMode, theme, arrowView);
        // 完成按钮、标题与预览按钮
        ThemeApplier.applyTextColor(theme, doneButton, titleView, previewButton);
    }

    @Override
    public void onCameraClick() {
        openCamera();
    }

    /**
     * 清空静态的选择配置
     */
    @Override
    public void onDestroy() {
        // Clearing the static config here makes a later instance that skips newInstance see null
        // and close the activity.
        pickerConfig = null;
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        // The fragment registers itself with the host before super.onAttach, so the host can call
        // onCameraClick and onPickerReset from then on.
        callback = (ImagePickerView) context;
        callback.setPickerListener(this);
        super.onAttach(context);
    }

    /**
     * 设置点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_folder:
                showFolderPopup();
                break;
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.id_sure:
                // 完成选择
                submitSelection();
                break;
            case R.id.tv_preview:
                // 预览
                if (selectionManager.selectedImages.size() > 0) {
                    ImageActivity.startWithOptions(getContext(), PickerUtils.toPathList(selectionManager.selectedImages), 0, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 列表项点击的回调，位置0在显示相机时为拍照入口
     */
    @Override
    public void onItemClick(int position, long id) {
        // Position 0 with the camera shown goes to the host's requestCamera instead of to
        // openCamera directly. For example, with a max of 3 and 2 selected the camera is
        // requested, but with 3 selected a toast is shown. With a max of 1 the old selection is
        // cleared first, so the new photo takes its place.
        if (pickerConfig == null) {
            return;
        }
        if (pickerConfig.isShowCamera()) {
            if (position == 0) {
                if (pickerConfig.getMaxCount() == 1) {
                    selectionManager.selectedImages.clear();
                    callback.requestCamera();
                } else if (selectionManager.selectedImages.size() < pickerConfig.getMaxCount()) {
                    callback.requestCamera();
                } else {
                    Toast.makeText(getActivity(), "最多只能选择 " + pickerConfig.getMaxCount() + " 张图片", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other position, or any position when the camera is hidden, is a real image.
                toggleSelection(position);
            }
        } else {
            toggleSelection(position);
        }
    }

    /**
     * 切换选择状态
     */
    private void toggleSelection(int position) {
        // A missing item or a file that fails the validity check stops the tap before any
        // selection state changes.
        ImageItem imageItem = imageAdapter.getItem(position);
        if (imageItem == null) return;
        if (!FileUtils.isValidFile(getContext(), imageItem.getPath())) {
            ToastUtils.show(getContext(), "非法或不存在的文件");
            return;
        }
        int maxSelected = pickerConfig.getMaxCount();

        // Multi-select toggles the item. For example, with a max of 3 and 3 already selected,
        // tapping an unselected image only shows a toast. Tapping a selected one removes it and
        // updates the button to "完成(2)".
        if (maxSelected > 1) {
            if (imageItem.isSelected()) {
                imageItem.setSelected(false);
                selectionManager.selectedImages.remove(imageItem);
                imageAdapter.refreshItem(position);
            } else if (selectionManager.selectedImages.size() == maxSelected) {
                Toast.makeText(getActivity(), "最多只能选择 " + maxSelected + " 张照片", Toast.LENGTH_SHORT).show();
            } else {
                imageItem.setSelected(true);
                selectionManager.selectedImages.add(imageItem);
                imageAdapter.refreshItem(position);
            }
            updateDoneButton(selectionManager.selectedImages.size());
        } else {
            // Single choice never keeps a selection: the item is added, submitted and removed
            // again. startCrop and submitSelection read selectedImages.get(0) synchronously, so
            // they finish reading the path before it is cleared.
            selectionManager.selectedImages.add(imageItem);
            submitSelection();
            selectionManager.selectedImages.clear();
        }
    }


    /**
     * 更新完成按钮状态
     */
    private void updateDoneButton(int selectedCount) {
        if (selectedCount > 0) {
            previewButton.setEnabled(true);
            doneButton.setEnabled(true);
            // The count is shown in brackets, for example 2 gives "完成(2)"; at 0 both buttons are
            // disabled and the plain label is restored.
            doneButton.setText(String.format("%s(%s)", "完成", selectedCount));
        } else {
            previewButton.setEnabled(false);
            doneButton.setEnabled(false);
            doneButton.setText("完成");
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // On Android 13 and up, the photo is written to a new, empty MediaStore row, and that
        // row's content URI string is stored as the camera path. If the insert returns null, no
        // camera is launched and no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Uri imageUri = createImageUri();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (imageUri != null) {
                selectionManager.setCameraImagePath(imageUri.toString());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, 3);
            }
        } else {
            // Older versions write the photo to a file under the picker's photo directory.
            launchCameraFile();
        }
    }

    /**
     * 打开相机，照片保存到文件
     */
    private void launchCameraFile() {
        // Clearing the name first means a launch that stops early leaves photoFileName null, so
        // onActivityResult returns without scanning.
        photoFileName = null;
        String photoOutputPath = "";
        if (PickerUtils.isSdCardMounted()) {
            photoOutputPath = PickerUtils.getPhotoDir();
            File outputPathFile = new File(photoOutputPath);
            if (!outputPathFile.exists()) {
                outputPathFile.mkdirs();
            }
        }
        // An unmounted SD card or an empty directory from getPhotoDir both leave the path empty
        // and end here with a toast.
        if (TextUtils.isEmpty(photoOutputPath)) {
            Toast.makeText(getActivity(), "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
            return;
        }
        photoFileName = PickerUtils.createPhotoFileName();
        selectionManager.setCameraImagePath(photoFileName);
        File destination = new File(photoOutputPath, photoFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, the file is shared through a FileProvider content URI under this
        // authority; before that, a plain file URI is passed.
        Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(), "com.ixriza.weatherwy.provider", destination) : Uri.fromFile(destination);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 3);
    }

    /**
     * 创建保存照片的uri，外部存储不可用时使用内部存储
     */
    private Uri createImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // External storage is used when it is mounted; otherwise the row is inserted into
            // internal media storage.
            return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return getContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * 显示文件夹的PopupWindow
     */
    private void showFolderPopup() {
        folderPopup.showAsDropDown(anchorView);
    }

    /**
     * 设置图片数据
     */
    private void setImageItems(ArrayList<ImageItem> imageList) {
        // Builds the same list shape as onImagesLoaded, with the camera placeholder first when it
        // is enabled, but leaves the folders untouched.
        if (pickerConfig == null) {
            return;
        }
        imageAdapter.clearItems();
        if (pickerConfig.isShowCamera()) {
            ImageItem imageItem = new ImageItem();
            imageAdapter.addItem(imageItem);
        }
        imageAdapter.addItems(imageList);
    }

    /**
     * After the scanner has indexed the new photo, a reload makes it appear in the grid.
     */
    private void onMediaScanned(String path, Uri uri) {
        if (selectionManager != null) {
            selectionManager.loadImages();
        }
    }

    /**
     * 开始裁剪
     */
    private void startCrop() {
        // The config's path list is cleared and then holds only the selected image, so a preview
        // screen opened with pickerConfig shows just that image.
        List<String> list = pickerConfig.getImagePaths();
        list.clear();
        list.add(selectionManager.selectedImages.get(0).getPath());
        // Both ratio lists hold 18 entries in nearly the same order; the portrait list has
        // ASPECT_9_16 where the square list has ASPECT_INS_1_1.
        if (pickerConfig.isCropWithPortraitRatios()){
            List<AspectRatio> aspectRatioList = new ArrayList<>();
            aspectRatioList.add(AspectRatio.ASPECT_FREE);
            aspectRatioList.add(AspectRatio.ASPECT_INS_4_5);
            aspectRatioList.add(AspectRatio.ASPECT_INS_STORY);
            aspectRatioList.add(AspectRatio.ASPECT_5_4);
            aspectRatioList.add(AspectRatio.ASPECT_3_4);
            aspectRatioList.add(AspectRatio.ASPECT_4_3);
            aspectRatioList.add(AspectRatio.ASPECT_PIN_POST);
            aspectRatioList.add(AspectRatio.ASPECT_FACE_COVER);
            aspectRatioList.add(AspectRatio.ASPECT_FACE_POST);
            aspectRatioList.add(AspectRatio.ASPECT_3_2);
            aspectRatioList.add(AspectRatio.ASPECT_9_16);
            aspectRatioList.add(AspectRatio.ASPECT_16_9);
            aspectRatioList.add(AspectRatio.ASPECT_1_2);
            aspectRatioList.add(AspectRatio.ASPECT_YOU_COVER);
            aspectRatioList.add(AspectRatio.ASPECT_TWIT_POST);
            aspectRatioList.add(AspectRatio.ASPECT_TWIT_HEADER);
            aspectRatioList.add(AspectRatio.ASPECT_A_4);
            aspectRatioList.add(AspectRatio.ASPECT_A_5);

            // The cropper is given a file URI built from the selected item's path.
            Croppy.INSTANCE.start(getActivity(), new CropRequest.Auto(
                    Uri.fromFile(new File(selectionManager.selectedImages.get(0).getPath())),
                    101,
                    StorageType.CACHE,
                    aspectRatioList,
                    new CroppyTheme(2131099778)
            ));
        } else if (pickerConfig.isCropWithSquareRatio()){
            List<AspectRatio> aspectRatioList = new ArrayList<>();
            aspectRatioList.add(AspectRatio.ASPECT_FREE);
            aspectRatioList.add(AspectRatio.ASPECT_INS_4_5);
            aspectRatioList.add(AspectRatio.ASPECT_INS_STORY);
            aspectRatioList.add(AspectRatio.ASPECT_5_4);
            aspectRatioList.add(AspectRatio.ASPECT_3_4);
            aspectRatioList.add(AspectRatio.ASPECT_4_3);
            aspectRatioList.add(AspectRatio.ASPECT_PIN_POST);
            aspectRatioList.add(AspectRatio.ASPECT_FACE_COVER);
            aspectRatioList.add(AspectRatio.ASPECT_FACE_POST);
            aspectRatioList.add(AspectRatio.ASPECT_3_2);
            aspectRatioList.add(AspectRatio.ASPECT_16_9);
            aspectRatioList.add(AspectRatio.ASPECT_INS_1_1);
            aspectRatioList.add(AspectRatio.ASPECT_1_2);
            aspectRatioList.add(AspectRatio.ASPECT_YOU_COVER);
            aspectRatioList.add(AspectRatio.ASPECT_TWIT_POST);
            aspectRatioList.add(AspectRatio.ASPECT_TWIT_HEADER);
            aspectRatioList.add(AspectRatio.ASPECT_A_4);
            aspectRatioList.add(AspectRatio.ASPECT_A_5);

            Croppy.INSTANCE.start(getActivity(), new CropRequest.Auto(
                    Uri.fromFile(new File(selectionManager.selectedImages.get(0).getPath())),
                    101,
                    StorageType.CACHE,
                    aspectRatioList,
                    new CroppyTheme(2131099778)
            ));
        } else {
            // With neither ratio option set, the single image goes to the preview screen instead
            // of being cropped.
            ImagePreviewActivity.start(this, pickerConfig);
        }
    }

    /**
     * 处理拍照、裁剪等页面的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled results are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // On Android 13 and up the photo already has a MediaStore row, so a plain
                    // reload picks it up. Older versions first have the media scanner index the
                    // file and reload only in its callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (selectionManager != null) {
                            selectionManager.loadImages();
                        }
                    } else {
                        if (photoFileName == null) {
                            return;
                        }
                        String photoFile = PickerUtils.getPhotoDir() + photoFileName;
                        MediaScannerConnection.scanFile(getContext(), new String[]{photoFile}, null, (path, uri) -> onMediaScanned(path, uri));
                    }
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    // Request code 4 delivers the "crop_path" extra as a one-element path array,
                    // together with the config's tag and data, and then closes the activity.
                    pickerConfig.getResultListener().onPicked(new String[]{data.getStringExtra("crop_path")}, pickerConfig.getCallbackTag(), pickerConfig.getCallbackData());
                    getActivity().finish();
                    break;
                case 9:
                    // Request code 9 only closes the activity.
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择完成后，返回数据并关闭Activity
     */
    private void submitSelection() {
        // A missing config closes the activity, and an empty selection does nothing.
        if (pickerConfig == null) {
            getActivity().finish();
            return;
        }
        List<ImageItem> imageItems = selectionManager.selectedImages;
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }
        // Two or more paths are delivered at once. A single path goes to crop first, then to
        // preview, and is delivered directly only when both are off. For example, with crop off
        // and preview on, the path is put into the config list and ImagePreviewActivity opens,
        // while this activity stays open.
        if (selectionManager.selectedImages.size() > 1) {
            pickerConfig.getResultListener().onPicked(PickerUtils.toPathArray(selectionManager.selectedImages), pickerConfig.getCallbackTag(), pickerConfig.getCallbackData());
            getActivity().finish();
        } else if (selectionManager.selectedImages.size() != 0) {
            if (pickerConfig.isCrop()) {
                startCrop();
            } else if (pickerConfig.isPreview()) {
                List<String> list = pickerConfig.getImagePaths();
                list.clear();
                list.add(selectionManager.selectedImages.get(0).getPath());
                ImagePreviewActivity.start(this, pickerConfig);
            } else {
                pickerConfig.getResultListener().onPicked(PickerUtils.toPathArray(selectionManager.selectedImages), pickerConfig.getCallbackTag(), pickerConfig.getCallbackData());
                getActivity().finish();
            }
        }
    }
}
