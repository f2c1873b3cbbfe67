/*
 * Shows a bottom dialog where the user picks a background from three lists: a horizontal strip of
 * default backgrounds, a two-row horizontal grid of the other built-in backgrounds, and a
 * three-column grid of the user's own backgrounds, whose first entry is an "add" placeholder.
 * Picking an item clears the selection in the other two lists, passes the Background to the
 * OnBackgroundSelectedListener and closes the dialog. Adding and deleting custom backgrounds runs
 * on an IO scheduler: each builds a JSON payload, encrypts it with AesCipher, signs it with the
 * uid and timestamp, calls ApiClient2 synchronously and then updates the local database and media
 * tables. Results come back on the main thread to change the list, and a loading dialog is shown
 * meanwhile. The theme hooks and updateTabColors recolour the tabs according to which panel is
 * visible.
 */
package com.ixriza.weatherwy.view.background;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.base.dialog.LoadingDialog;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.DelMedia;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.selector.ImageSelectorActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import app.util.AesCipher;
import app.util.ColorUtils;
import app.util.CryptoUtils;
import app.util.ImageCompressor;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.ToastUtils;
import app.util.AppSettings;

import app.api.ApiClient2;
import app.api.SignUtil;
import app.api.VipUtil;

import app.data.AppDatabase;

import app.theme.ThemeStyler;

import background.BackgroundUtils;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

/**
 * 背景选择对话框
 */
public class BackgroundDialog extends CustomBottomDialog implements View.OnClickListener {
    private FontTextView subtitleText;
    private FontTextView titleText;
    /**
     * 激活背景回调
     */
    private OnBackgroundSelectedListener listener;
    /**
     * 默认文字
     */
    private FontTextView defaultTab;
    /**
     * 自定义文字
     */
    private FontTextView customTab;

    /**
     * 恢复默认背景按钮
     */
    private FontTextView confirmButton;

    /**
     * 默认
     */
    protected LinearLayout defaultPanel;

    /**
     * 自定义
     */
    protected LinearLayout customPanel;

    /**
     * 横滑列表
     */
    private RecyclerView horizontalRecycler;
    /**
     * 方滑列表
     */
    private RecyclerView gridRecycler;
    /**
     * 默认适配
     */
    private BackgroundAdapter horizontalAdapter;
    /**
     * 分类适配
     */
    private BackgroundAdapter gridAdapter;
    /**
     * 自定义背景列表
     */
    private CustomRecyclerView backgroundRecycler;
    /**
     * 当前用户
     */
    private User currentUser;

    /**
     * 加载弹框 
     */
    private LoadingDialog loadingDialog;

    /**
     * The view fields stay null until initViews runs. scrollToBackground and the theme hooks use
     * them without null checks, so they need initViews to have run first.
     */
    public BackgroundDialog(Context context) {
        super(context);
    }


    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        // Wired to the dialog's root view in initViews, so a tap on that view closes the dialog.
        dismiss();
    }

    /**
     * 设置背景回调
     */
    public void setOnBackgroundSelectedListener(OnBackgroundSelectedListener listener) {
        // May stay null. Every selection path checks for null and then only dismisses, without
        // reporting anything.
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_background;
    }

    /**
     * initViews reassigns currentUser from AppSettings, so a value set here survives only if it is
     * set after the views are initialised.
     */
    public void setUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * onSelected receives null when the user asks for the default background through the confirm
     * button, or when the currently selected custom background is deleted.
     */
    public interface OnBackgroundSelectedListener {
        /**
         * 激活背景
         */
        void onSelected(Background background);
    }


    @Override
    protected void initViews(View view) {
        currentUser = AppSettings.getInstance().getUser();
        // Taps that reach the root view close the dialog through onCloseClick.
        view.setOnClickListener(this::onCloseClick);
        defaultPanel = findViewById(R.id.layout_big_default);
        customPanel = findViewById(R.id.recycler_view);

        subtitleText = findViewById(R.id.text_view_description);
        titleText = findViewById(R.id.text_view_title);

        defaultTab = findViewById(R.id.tab_default);
        defaultTab.setOnClickListener(this);
        customTab = findViewById(R.id.tab_center);
        customTab.setOnClickListener(this);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);


        gridRecycler = findViewById(R.id.layout_center);
        horizontalRecycler = findViewById(R.id.scroll_view);
        backgroundRecycler = findViewById(R.id.recycler_view_background);
        // Both adapters load their images through a Glide request manager scoped to the dialog's
        // root view.
        horizontalAdapter = new BackgroundAdapter(getContext(), Glide.with(view));
        gridAdapter = new BackgroundAdapter(getContext(), Glide.with(view));

        // With item animators off, the frequent selectAndScroll and notify calls redraw items
        // without the default change animation.
        gridRecycler.setItemAnimator(null);
        horizontalRecycler.setItemAnimator(null);
        backgroundRecycler.setItemAnimator(null);

        horizontalRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The category list is a grid with two rows that scrolls sideways. The custom list below
        // is a vertical grid with three columns.
        gridRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        backgroundRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        horizontalRecycler.setAdapter(horizontalAdapter);
        gridRecycler.setAdapter(gridAdapter);

        // The empty Background at index 0 is the "add" placeholder. onAddItemClick treats position
        // 0 as the add button, and new uploads are inserted at index 1 so the placeholder stays
        // first.
        List<Background> backgrounds = new ArrayList<>();
        backgrounds.add(new Background());
        List<Background> userBackgrounds = BackgroundUtils.queryUserBackgrounds(currentUser);
        if (userBackgrounds != null) {
            backgrounds.addAll(userBackgrounds);
        }
        // The custom list's adapter comes from the CustomRecyclerView itself, not from this class.
        backgroundRecycler.getAdapter().setData(backgrounds);


        horizontalAdapter.setOnItemClickListener(this::onHorizontalItemClick);

        gridAdapter.setOnItemClickListener(this::onGridItemClick);
        // The long-press menu on a custom background has three actions: the first asks before
        // deleting, the second opens ConfigActivity to edit the item, and the third applies the
        // item as the background.
        backgroundRecycler.setMenuClickListener(new BackgroundMenuPopup.OnMenuItemClickListener() {
            @Override
            public void onFirstItemClick(int position) {
                Background item = backgroundRecycler.getAdapter().getItem(position);
                // The position may no longer map to an item, for example after the list changed.
                // In that case no confirm dialog is shown.
                if (item == null) {
                    return;
                }
                new ConfirmDialog(backgroundRecycler.getContext())
                        .setTitleText("删除背景")
                        .setMessage("删除背景后应用此背景的日记将会恢复为默认背景，是否删除？")
                        .setConfirmText("删除")
                        .setConfirmListener(v -> confirmDelete(item, position, v))
                        .show();
            }

            @Override
            public void onSecondItemClick(int position) {
                Background item = backgroundRecycler.getAdapter().getItem(position);
                ConfigActivity.start(backgroundRecycler.getContext(), item);
            }

            @Override
            public void onThirdItemClick(int position) {
                // Same order as onHorizontalItemClick: the other two lists lose their selection
                // before this item is marked and reported.
                horizontalAdapter.selectAndScroll(-1);
                gridAdapter.selectAndScroll(-1);
                backgroundRecycler.getAdapter().selectAndScroll(position);
                if (listener == null) {
                    dismiss();
                    return;
                }
                Background item = backgroundRecycler.getAdapter().getItem(position);
                listener.onSelected(item);
                dismiss();

            }

            private void confirmDelete(Background item, int position, View v) {
                // Deletion starts only from the confirm button, and it uses the position captured
                // when the menu was opened.
                deleteBackgroundAsync(item, position);
            }
        });
        // All item taps in the custom grid go through onAddItemClick. It handles the placeholder
        // itself and passes every other position back to the view.
        backgroundRecycler.getAdapter().setOnItemClickListener(this::onAddItemClick);
        // Built-in backgrounds are split between the two lists by the default and non-default
        // queries.
        horizontalAdapter.setData(BackgroundUtils.queryDefaultBackgrounds());
        gridAdapter.setData(BackgroundUtils.queryNonDefaultBackgrounds());
    }

    /**
     * 添加按钮
     */
    private void onAddItemClick(View view, int pos, long id) {
        // Position 0 is always the "add" placeholder inserted at the start of the list.
        if (pos == 0) {
            // The data size includes the placeholder. With 3 custom backgrounds the size is 4, so
            // a non-VIP user sees the upgrade prompt. With 2 the size is 3, and the image picker
            // opens.
            if (!VipUtil.isVipUser(currentUser) && backgroundRecycler.getAdapter().getDataSize() >= 4) {
                new ConfirmDialog(backgroundRecycler.getContext())
                        .setTitleText("升级会员")
                        .setMessage("非会员最多添加3个自定义背景，升级会员可以添加500个自定义背景。")
                        .setConfirmText("前往升级")
                        .setConfirmListener(new ConfirmDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                VIPActivity.start(backgroundRecycler.getContext());
                            }
                        })
                        .show();
                return;
            }
            // The chosen image comes back through onImagesSelected. The boolean flags are passed
            // to the selector unchanged.
            ImageSelectorActivity.startWithSize(backgroundRecycler.getContext(), this::onImagesSelected, true, false, true);
        } else {
            backgroundRecycler.onItemClick(view, pos);
        }
    }

    /**
     * 选择图片
     */
    private void onImagesSelected(String[] imagePaths, boolean isCameraImage, int start) {
        // The loading dialog cannot be cancelled here, and only imagePaths[0] is uploaded.
        showLoading("上传中...", false);
        uploadAndAddBackground(imagePaths[0]);
    }


    /**
     * 在后台保存所选图片为自定义背景，完成后加入列表
     */
    private void uploadAndAddBackground(String url) {
        // uploadImage runs on the IO scheduler. Any exception it throws inside Observable.create
        // reaches onError, like its explicit emitter.onError calls.
        Observable.create((ObservableEmitter<Background> emitter) -> {
                    uploadImage(url, emitter);
                }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Background>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Background background) {
                        // The dialog's views may be gone by the time the upload finishes, so the
                        // list is not touched then.
                        if (backgroundRecycler == null) {
                            return;
                        }
                        ToastUtils.showShort(WeatherApplication.getInstance(), "添加成功");
                        // Inserting at 1 keeps the placeholder first and puts the newest
                        // background at the front of the custom entries.
                        backgroundRecycler.getAdapter().insertItem(1, background);
                        // The insert moves every later item down one place. If position 2 was
                        // selected, that background is now at 3, so the selection moves with it.
                        // Position 0 and -1 (no selection) are left alone.
                        if (backgroundRecycler.getAdapter().getSelectedPosition() > 0) {
                            backgroundRecycler.getAdapter().selectAndScroll(backgroundRecycler.getAdapter().getSelectedPosition() + 1);
                            backgroundRecycler.getAdapter().notifyItemChangedSafe(backgroundRecycler.getAdapter().getSelectedPosition());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for a null response, a missing or unsuccessful body, or any
                        // exception thrown while compressing, copying or calling the server.
                        ToastUtils.showShort(WeatherApplication.getInstance(), "添加失败");
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // uploadImage never calls onComplete, so onNext and onError hide the
                        // loading dialog themselves.
                        hideLoading();
                    }
                });
    }

    /**
     * 将图片保存为自定义背景
     */
    private void uploadImage(String url, ObservableEmitter<Background> emitter) throws IOException {
        // The compressed copy, not the original file, is what later gets copied into the local
        // image cache.
        String imageCompressPath = ImageCompressor.compressImage(url);
        // The cache directory is filesDir plus "/image_cache/", and it is created on first use.
        String localPath = MediaFileUtils.normalizeSlashes(String.format("%s%s", WeatherApplication.getInstance().getFilesDir(), "/image_cache/"));
        File file = new File(localPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // If there is no current user or its uid is 0, the user is reloaded from AppSettings so
        // the file name and request get a real uid.
        long uid = 0;
        if (currentUser != null) {
            uid = currentUser.getUid();
        }
        if (uid == 0) {
            currentUser = AppSettings.getInstance().getUser();
            uid = currentUser.getUid();
        }
        // One generated name serves as the cached file name, the Background's name and the
        // background layer's image.
        String name = MediaCache.buildBackgroundFileName(imageCompressPath, uid);
        String newFilePath = localPath + name;
        // The new Background gets fixed content colours, margins of 22 and zero blur.
        // initBackgroundJson is called after all setters and before getContent and the other
        // string getters are read for the request.
        Background resultBackground = new Background();
        resultBackground.setBackgroundLayerModel(new BackgroundLayer());
        resultBackground.setContentModel(new BackgroundLayer());
        resultBackground.setName(name);
        resultBackground.getContentModel().setBlur(0);
        resultBackground.getContentModel().setTitleColor("FFFFFF");
        resultBackground.getContentModel().setMainTextColor("FFFFFF");
        resultBackground.getContentModel().setDateColor("9f9f9f");
        resultBackground.getContentModel().setAddressColor("9f9f9f");
        resultBackground.getContentModel().setThemeColor("FFFFFF");
        resultBackground.getContentModel().setLineBackgroundColor("9f9f9f");
        resultBackground.getContentModel().setButtonImgTint("FFFFFF");
        resultBackground.getContentModel().setButtonTint("FFFFFF");
        resultBackground.getContentModel().setBackgroundColor("333333");
        resultBackground.getContentModel().setButtonBackground("88333333");
        resultBackground.getContentModel().setTextHintColor("66FFFFFF");
        resultBackground.getContentModel().setDarkStatus(0);
        resultBackground.getContentModel().setMl(22);
        resultBackground.getContentModel().setMr(22);
        resultBackground.getBackgroundLayerModel().setImg(name);
        resultBackground.getBackgroundLayerModel().setBlur(0);
        Background.initBackgroundJson(resultBackground);


        // ts is sent as both the timestamp and the sort key, so sort order follows creation time.
        // The same ts goes to SignUtil.signTimes with the uid.
        JsonObject newDataJsonObject = new JsonObject();
        long ts = System.currentTimeMillis();
        newDataJsonObject.addProperty("name", name);
        newDataJsonObject.addProperty("uid", uid);
        newDataJsonObject.addProperty("ts", ts);
        newDataJsonObject.addProperty("sort", ts);
        newDataJsonObject.addProperty("content", resultBackground.getContent());
        newDataJsonObject.addProperty("centerLayout", resultBackground.getCenterLayer());
        newDataJsonObject.addProperty("backgroundLayer", resultBackground.getBackgroundLayer());
        newDataJsonObject.addProperty("imgBottom", resultBackground.getImgBottom());
        newDataJsonObject.addProperty("imgCenter", resultBackground.getImgCenter());
        newDataJsonObject.addProperty("imgTop", resultBackground.getImgTop());
        newDataJsonObject.addProperty("versionNum", ApiClient2.versionNum);
        String jsonStr = newDataJsonObject.toString();
        // This is a blocking call, which is allowed here because it runs on the IO scheduler. The
        // whole JSON string is encrypted before it is sent.
        Response<ResultBean<Background>> response = ApiClient2.addWallpaperSync(AesCipher.encrypt(jsonStr), SignUtil.signTimes(uid, ts));
        // If the request fails, nothing is written locally and no file is copied.
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<Background> body = response.body();
        if (body == null || !body.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }
        // Local writes happen only after the server succeeds. The stored row and the emitted item
        // come from the server's returned Background, not from resultBackground, and a MediaRes
        // row with isUpload 0 and a random local id records the cached file.
        AppDatabase.getInstance().insertValue("CBG", body.getData());
        MediaFileUtils.copyFile(imageCompressPath, newFilePath);
        MediaRes media = new MediaRes();
        media.setFileName(name);
        media.setFilePath(newFilePath);
        media.setIsUpload(0);
        media.setMediaType(1);
        media.setModuleLocalId(CryptoUtils.randomUuid());
        media.setModuleType(5);
        media.setUid(currentUser.getUid());
        AppDatabase.getInstance().insert(media);
        emitter.onNext(body.getData());
    }


    /**
     * 删除背景
     */
    private void deleteBackgroundAsync(Background background, int position) {
        // The loading dialog is shown on the calling main thread before the request is subscribed.
        showLoading("正在删除...", false);
        Observable.create((ObservableEmitter<String> emitter) -> {
                    requestDeleteBackground(background, emitter);
                }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (backgroundRecycler == null) {
                            return;
                        }
                        // 如果当前正在使用的背景被删除，要将当前的背景还原为默认背景
                        if (position == backgroundRecycler.getAdapter().getSelectedPosition()) {
                            if (listener != null) {
                                listener.onSelected(null);
                            }
                            backgroundRecycler.getAdapter().selectAndScroll(-1);
                        }
                        // position is the index captured when the menu opened, and the row is
                        // removed from the adapter by that index.
                        backgroundRecycler.getAdapter().removeItem(position);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(WeatherApplication.getInstance(), "删除失败");
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * 删除背景
     */
    private void requestDeleteBackground(Background background, ObservableEmitter<String> emitter) throws IOException {
        // The delete request carries uid, ts and the background id, and it is signed with the same
        // uid and ts.
        JsonObject newDataJsonObject = new JsonObject();
        long ts = System.currentTimeMillis();
        newDataJsonObject.addProperty("uid", currentUser.getUid());
        newDataJsonObject.addProperty("ts", ts);
        newDataJsonObject.addProperty("id", background.getId());
        newDataJsonObject.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<String>> response = ApiClient2.deleteCustomWallpaperSync(AesCipher.encrypt(newDataJsonObject.toString()), SignUtil.signTimes(currentUser.getUid(), ts));
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<String> resultBean = response.body();
        // On success the local row is deleted by id. A comma-separated name such as "a.jpg,b.jpg"
        // yields two file deletions and two DelMedia records. A null or empty name skips this
        // loop.
        if (resultBean != null && resultBean.isSuccess()) {
            AppDatabase.getInstance().delete("CBG", "id=?", new String[]{String.valueOf(background.getId())});
            if (!TextUtils.isEmpty(background.getName())) {
                String[] names = background.getName().split(",");
                for (String name : names) {
                    DelMedia delMedia = new DelMedia();
                    // Each DelMedia record uses the background id, cast to int, as its module id,
                    // with the file name of that part.
                    delMedia.setMediaType(2);
                    delMedia.setModuleLocalId("");
                    delMedia.setModuleType(3);
                    delMedia.setUid(currentUser.getUid());
                    delMedia.setModuleId((int) background.getId());
                    delMedia.setFileName(name);
                    MediaCache.deleteImageFile(name);
                    AppDatabase.getInstance().insert(delMedia);
                }
            }
            // The emitted string only signals success to onNext.
            emitter.onNext("");
        } else {
            // A null body or an unsuccessful result reports failure, and the local data is left
            // unchanged.
            emitter.onError(new Throwable());
        }
    }


    /**
     * 背景点击
     */
    private void onHorizontalItemClick(View view, int position, long id) {
        // The other two lists are cleared first so only one item in the dialog stays highlighted.
        // Without a listener the dialog just closes.
        gridAdapter.selectAndScroll(-1);
        horizontalAdapter.selectAndScroll(position);
        backgroundRecycler.getAdapter().selectAndScroll(-1);
        if (listener == null) {
            dismiss();
            return;
        }
        Background item = horizontalAdapter.getItem(position);
        listener.onSelected(item);
        dismiss();
    }

    /**
     * 背景点击
     */
    private void onGridItemClick(View view, int position, long id) {
        // Mirrors onHorizontalItemClick, with the roles of the horizontal and grid adapters
        // swapped.
        horizontalAdapter.selectAndScroll(-1);
        backgroundRecycler.getAdapter().selectAndScroll(-1);
        gridAdapter.selectAndScroll(position);
        if (listener == null) {
            dismiss();
            return;
        }
        Background item = gridAdapter.getItem(position);
        listener.onSelected(item);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Switching tabs uses INVISIBLE rather than GONE, so both panels keep their layout space.
        // The tab colours are then recomputed from the panel that is now visible.
        if (v.getId() == R.id.tab_center) {
            defaultPanel.setVisibility(View.INVISIBLE);
            customPanel.setVisibility(View.VISIBLE);
            updateTabColors();
        } else if (v.getId() == R.id.tab_default) {
            defaultPanel.setVisibility(View.VISIBLE);
            customPanel.setVisibility(View.INVISIBLE);
            updateTabColors();
        } else if (v.getId() == R.id.confirm_button) {
            // The confirm button reports null to restore the default background. Only the
            // horizontal and grid selections are cleared here.
            if (listener == null) {
                dismiss();
                return;
            }
            horizontalAdapter.selectAndScroll(-1);
            gridAdapter.selectAndScroll(-1);
            listener.onSelected(null);
            dismiss();
        } else {
            // Any other registered click closes the dialog.
            dismiss();
        }
    }


    /**
     * 显示加载
     */
    protected void showLoading(String content, boolean cancelable) {
        // Created lazily with the custom list's context and then reused, so one loading dialog
        // serves every upload and delete.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(backgroundRecycler.getContext());
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(content).show();
    }

    /**
     * 关闭加载
     */
    protected void hideLoading() {
        // Does nothing if no loading dialog was ever shown.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * 刷新背景
     */
    public void refreshBackgroundList() {
        // backgroundRecycler is null until initViews has run. The list is then rebuilt with the
        // placeholder first, as in initViews.
        if (backgroundRecycler == null) {
            return;
        }
        List<Background> backgrounds = new ArrayList<>();
        backgrounds.add(new Background());
        List<Background> userBackgrounds = BackgroundUtils.queryUserBackgrounds(currentUser);
        // A null result from the query is skipped, matching the check initViews uses.
        if (userBackgrounds != null) {
            backgrounds.addAll(userBackgrounds);
        }
        backgroundRecycler.getAdapter().setData(backgrounds);
    }


    /**
     * 更新标签文字颜色
     */
    private void updateTabColors() {
        // Three colour sources apply in order: the useDefaultStyle flag wins, then fixed colours
        // when there is no theme or content model, and otherwise ThemeStyler gives the visible
        // panel's tab the theme colour.
        if (useDefaultStyle) {
            if (defaultPanel.getVisibility() == View.VISIBLE) {
                defaultTab.setTextColor(ColorUtils.getColorValue(R.color.black));
                customTab.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
            } else {
                defaultTab.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
                customTab.setTextColor(ColorUtils.getColorValue(R.color.black));
            }
            return;
        }
        Theme theme = this.theme;
        if (theme == null || theme.getContentModel() == null) {
            if (defaultPanel.getVisibility() == View.VISIBLE) {
                defaultTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff333333));
                customTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
            } else {
                defaultTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
                customTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff333333));
            }
            return;
        }
        if (defaultPanel.getVisibility() == View.VISIBLE) {
            ThemeStyler.applyThemeColorText(theme, defaultTab);
            ThemeStyler.applySecondaryTextColor(theme, customTab);
        } else {
            ThemeStyler.applySecondaryTextColor(theme, defaultTab);
            ThemeStyler.applyThemeColorText(theme, customTab);
        }
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        // A theme without a content model leaves every colour unchanged.
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        ThemeStyler.applySecondaryTextColor(theme, subtitleText, titleText, confirmButton);
        // The dialog background colour from the content model fills both panels and both tabs,
        // through parseColorSafe.
        defaultPanel.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        customPanel.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        defaultTab.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        customTab.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        if (defaultPanel.getVisibility() == View.VISIBLE) {
            ThemeStyler.applyThemeColorText(theme, defaultTab);
            ThemeStyler.applySecondaryTextColor(theme, customTab);
        } else {
            ThemeStyler.applySecondaryTextColor(theme, defaultTab);
            ThemeStyler.applyThemeColorText(theme, customTab);
        }
    }

    @Override
    protected void onThemeFallback() {
        // The fallback uses fixed resource colours for the panels, tabs, title and subtitle, with
        // the visible panel's tab drawn darker.
        defaultPanel.setBackgroundColor(ColorUtils.getColorValue(R.color.color_ffffffff));
        customPanel.setBackgroundColor(ColorUtils.getColorValue(R.color.color_ffffffff));
        defaultTab.setBackgroundColor(ColorUtils.getColorValue(R.color.color_ffffffff));
        customTab.setBackgroundColor(ColorUtils.getColorValue(R.color.color_ffffffff));
        titleText.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
        subtitleText.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
        if (defaultPanel.getVisibility() == View.VISIBLE) {
            defaultTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff333333));
            customTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
        } else {
            defaultTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff999999));
            customTab.setTextColor(ColorUtils.getColorValue(R.color.color_ff333333));
        }
    }

    @Override
    protected void onDefaultStyle() {
        // The default style uses white backgrounds, with black for the tab of the visible panel
        // and light gray for the other text.
        defaultPanel.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        customPanel.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        defaultTab.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        customTab.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        titleText.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
        subtitleText.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
        if (defaultPanel.getVisibility() == View.VISIBLE) {
            defaultTab.setTextColor(ColorUtils.getColorValue(R.color.black));
            customTab.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
        } else {
            defaultTab.setTextColor(ColorUtils.getColorValue(R.color.light_gray_2));
            customTab.setTextColor(ColorUtils.getColorValue(R.color.black));
        }



    }


    /**
     * 滚动到指定背景
     */
    public void scrollToBackground(int bgId) {
        // An id of 0 clears the selection in all three lists and scrolls nothing.
        if (bgId == 0) {
            horizontalAdapter.selectAndScroll(-1);
            gridAdapter.selectAndScroll(-1);
            backgroundRecycler.getAdapter().selectAndScroll(-1);
            return;
        }
        // The id is looked up in BackgroundUtils' cache. An unknown id clears every selection.
        Background cachedBackground = BackgroundUtils.getCachedBackground(bgId);
        if (cachedBackground == null) {
            horizontalAdapter.selectAndScroll(-1);
            gridAdapter.selectAndScroll(-1);
            backgroundRecycler.getAdapter().selectAndScroll(-1);
            return;
        }
        // Type 1000 is searched only in the custom list. If it is not found there, the method
        // returns and leaves every selection unchanged.
        if (cachedBackground.getBgType() == 1000) {
            int index = backgroundRecycler.getAdapter().getDataList().indexOf(cachedBackground);
            if (index < 0) {
                return;
            }
            horizontalAdapter.selectAndScroll(-1);
            gridAdapter.selectAndScroll(-1);
            backgroundRecycler.getAdapter().selectAndScroll(index);
            backgroundRecycler.scrollToPosition(index);
            return;
        }
        // Other types are searched first in the horizontal defaults and then in the grid. indexOf
        // matches items with Background.equals. If the background is in neither list, nothing
        // changes.
        int index = horizontalAdapter.getDataList().indexOf(cachedBackground);
        if (index >= 0) {
            horizontalAdapter.selectAndScroll(index);
            horizontalRecycler.scrollToPosition(index);
            gridAdapter.selectAndScroll(-1);
            backgroundRecycler.getAdapter().selectAndScroll(-1);
            return;
        }
        index = gridAdapter.getDataList().indexOf(cachedBackground);
        if (index >= 0) {
            gridRecycler.scrollToPosition(index);
            gridAdapter.selectAndScroll(index);
            horizontalAdapter.selectAndScroll(-1);
            backgroundRecycler.getAdapter().selectAndScroll(-1);
        }
    }
}
