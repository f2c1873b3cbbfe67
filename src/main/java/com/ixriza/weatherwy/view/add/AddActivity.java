package com.ixriza.weatherwy.view.add;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.smssdk.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.permission.ImagePageCallback;
import com.ixriza.weatherwy.permission.PermissionUtils;
import com.ixriza.weatherwy.util.ToastUtils;
import com.ixriza.weatherwy.util.DateUtils;
import com.ixriza.weatherwy.util.ThemeManager;
import com.ixriza.weatherwy.util.DisplayUtils;
import com.ixriza.weatherwy.util.ColorUtils;
import com.ixriza.weatherwy.view.background.BackgroundDialog;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.view.background.BackgroundUtils;
import com.ixriza.weatherwy.view.desktop.DesktopHelper;
import com.ixriza.weatherwy.view.font.FontDialog;
import com.ixriza.weatherwy.view.font.FontUtils;
import com.ixriza.weatherwy.view.info.AddressActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.view.info.LocationHelper;
import com.ixriza.weatherwy.view.label.LabelActivity;
import com.ixriza.weatherwy.view.label.LabelUtils;
import com.ixriza.weatherwy.view.label.select.LabelSelectDialog;
import com.ixriza.weatherwy.view.line.LinePopupWindow;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;
import com.ixriza.weatherwy.view.setting.habit.Func;
import com.ixriza.weatherwy.view.setting.habit.HabitUtils;
import com.ixriza.weatherwy.view.sketch.SketchFragment;
import com.ixriza.weatherwy.view.style.StyleFragment;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.editor.ImageSection;
import com.ixriza.weatherwy.widget.editor.Section;
import com.ixriza.weatherwy.widget.editor.VideoSection;
import com.ixriza.weatherwy.widget.editor.SectionListener;
import com.ixriza.weatherwy.widget.media.ImageActivity;
import com.ixriza.weatherwy.widget.media.ImagePickerActivity;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;
import com.ixriza.weatherwy.widget.scroller.ObservableScrollView;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateSeekbar;
import com.ixriza.weatherwy.widget.video.VideoPickerActivity;
import com.ixriza.weatherwy.widget.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NonConstantResourceId")
public class AddActivity extends BaseActivity implements SectionListener, AddActivityCallback, ImagePageCallback, BDLocationListener, Runnable, SketchFragment.SketchCallback, BaseRecyclerAdapter.OnItemClickListener, StyleFragment.StyleCallback, View.OnLongClickListener, View.OnClickListener {
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollerView;
    @BindView(R.id.seek_bar)
    VerticalRotateSeekbar mSeekBar;
    @BindView(R.id.frame_editor)
    FrameLayout mFrameEditor;
    @BindView(R.id.editor)
    MEditorWebView mEditLayout;
    @BindView(R.id.input_layout)
    InputLayout mInputLayout;
    @BindView(R.id.background_view)
    BackgroundView mBackgroundView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_count)
    FontTextView mTextCount;
    private SketchFragment sketchFragment;
    private StyleFragment styleFragment;
    private DiaryInfoDialog diaryInfoDialog;
    private WriteActionDialog writeDialog;
    private LabelSelectDialog labelDialog;
    private CategorySelectDialog categoryDialog;
    private BackgroundDialog backgroundDialog;
    private FontDialog fontDialog;
    private DiaryEditor diaryEditor;
    private EditorToolPopup toolPopup;
    private int funcNormalColor = ColorUtils.getColor(2131099810);
    private int buttonTintColor = ColorUtils.getColor(2131099811);
    private FuncStyleAdapter funcStyleAdapter;
    private LocationHelper locationHelper;
    private boolean pendingImagePick;
    private LinePopupWindow linePopupWindow;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    @BindView(R.id.image_diary_info)
    ImageView mImageDiaryInfo;
    @BindView(R.id.image_more)
    ImageView mImageMore;
    @BindView(R.id.image_save)
    ImageView mImageSave;
    @BindView(R.id.image_select)
    ImageView mImageSelect;
    @BindView(R.id.image_recover)
    ImageView mImageRecover;
    @BindView(R.id.image_revoke)
    ImageView mImageRevoke;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.linear_tool_button)
    LinearLayout mLinearToolButton;
    @BindView(R.id.linear_bottom)
    LinearLayout mLinearBottom;

    private void onVipLimitClick(View v) {
        VIPActivity.start(this);
    }

    private void onVipVideoClick(View v) {
        VIPActivity.start(this);
    }

    private void onVipPrimaryClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * The restart and index arguments are ignored; picked videos are always appended (false, -1),
     * never used as replacements.
     */
    private void onVideosSelected(List videos, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        diaryEditor.addVideos(videos, false, -1);
    }

    /**
     * The dialog is built once and keeps the labels selected at creation; later events refresh its
     * list of labels.
     */
    private void showLabelDialog() {
        if (labelDialog == null) {
            labelDialog = new LabelSelectDialog(this);
            labelDialog.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            labelDialog.setSelectedLabels(LabelUtils.parseLabels(diaryEditor.getDiary().getLabel()));
            labelDialog.setSelectListener(new LabelSelectDialog.SelectListener() {
                @Override
                public void onManageLabels() {
                    LabelActivity.start(AddActivity.this);
                }

                @Override
                public void onLabelsSelected(List<Label> labels) {
                    diaryInfoDialog.setLabels(labels);
                }
            });
        }

        labelDialog.show();
    }

    private void showWriteActionDialog() {
        if (writeDialog == null) {
            writeDialog = new WriteActionDialog(this);
            writeDialog.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            writeDialog.setActionListener(new WriteActionDialog.ActionListener() {
                @Override
                public void onCancel() {

                }

                // Labels and show time are stored before finishing so the draft keeps the values
                // from the info dialog.
                @Override
                public void onSaveDraft() {
                    diaryEditor.saveLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                    diaryEditor.saveShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                    finish();
                }

                @Override
                public void onSelectCategory() {
                    categoryDialog.show();
                }

                // Confirming deletes the draft and finishes; cancelling keeps the editor open with
                // nothing changed.
                @Override
                public void onDelete() {
                    ConfirmDialog dialog = new ConfirmDialog(AddActivity.this);
                    dialog.setTitleText("温馨提示");
                    dialog.setContentText("您将要放弃保存该日记，并从草稿中删除，不可恢复，是否删除？");
                    dialog.setConfirmText("删除");
                    dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
                    dialog.setOnConfirmListener(v -> {
                        diaryEditor.deleteDraft();
                        finish();

                    });
                    dialog.show();
                }
            });
        }

        writeDialog.show();
    }

    private void applyEditorSettingsIfNeeded() {
        if (diaryEditor == null) {
            return;
        }

        if (diaryEditor.isEditMode()) {
            return;
        }

        mEditLayout.post(() -> applyEditorFormatting());
    }

    private void setupEditorListeners() {
        toolPopup = new EditorToolPopup(this);
        toolPopup.setToolListener(new EditorToolPopup.ToolListener() {
            @Override
            public void onShare() {

            }

            @Override
            public void onCopy() {
                mEditLayout.copy();
                mInputLayout.dismissInput();
            }

            @Override
            public void onCut() {
                mEditLayout.cut();
                mInputLayout.dismissInput();
            }

            @Override
            public void onSelectAll() {
                mEditLayout.selectAll();
            }

            @Override
            public void onPaste() {
                mEditLayout.paste();
            }

            @Override
            public void onSearch() {

            }
        });
        mEditLayout.setOnJSBridgeListener(new MEditorWebView.JsBridgeListener() {
            @Override
            public void onNoteChanged(String noteJSON, String text, int cursorPos) {

            }

            @Override
            public void onTextSelected(String colorText, int typedCount, boolean isInBold, boolean isInItalic, boolean isInStrikehrough, boolean isInUnderline) {
                toolPopup.setTextStates(isInBold, isInItalic, isInStrikehrough, isInUnderline);
                toolPopup.setMenuMode(true, false, false);
                toolPopup.show();
            }

            @Override
            public void onPageReady() {

            }

            @Override
            public void onQuoteSelected(String quotedText, String extraInfo, int typedCount, boolean isInQuote, boolean isInOrderList, boolean isInUnorderList, boolean isInCheckbox) {
                toolPopup.setTextStates(isInQuote, isInOrderList, isInUnorderList, isInCheckbox);
                toolPopup.setMenuMode(false, true, false);
                toolPopup.show();
            }

            @Override
            public void onCursorChanged(boolean isInExpendQuote, boolean isInFoldQuote, boolean isInImage, boolean isAudioNote, boolean isInFoldDetailsRaw, boolean isInAudioBlocks, boolean isInTextBlocks, String aid, int cursorPos1, int cursorPos2) {
            }

            @Override
            public void onTypedCountChanged(int typedCount) {

            }

            @Override
            public void onPlaceholderChanged(boolean isInPlaceholder) {

            }

            @Override
            public void onSearchResult(int startIndex, String keyword) {

            }

            @Override
            public void onSelectionTextChanged(String text) {

            }

        });
        // Returning false lets the web view still handle the touch; the first touch only marks the
        // keyboard open and resets the font style item at position 0.
        mEditLayout.setOnTouchListener((v, event) -> {
            if (mInputLayout.isKeyboardOpen()) {
                return false;
            }

            mInputLayout.setKeyboardOpen(true);
            Func func = funcStyleAdapter.getItem(0);
            if (func == null) {
                return false;
            }

            func.setSelect(false);
            func.setImg("img_font_style");
            funcStyleAdapter.refreshItem(0);
            return false;
        });
        // The destroyed and null checks guard against keyboard callbacks that arrive after the
        // activity has been torn down.
        setKeyboardListener(new KeyboardListener() {

            @Override
            public void onKeyboardClose() {
                Log.e("onKeyboardClose", "onKeyboardClose");
                if (isDestroyed()) {
                    return;
                }

                if (mInputLayout == null) {
                    return;
                }

                mInputLayout.setKeyboardOpen(false);
            }

            @Override
            public void onKeyboardOpen() {
                Log.e("onKeyboadOpem", "onKeyboadOpem");
                // Image and video selection are cleared only for non-type-0 diaries, which use the
                // media panel.
                if (isDestroyed() || diaryEditor == null || mInputLayout == null) {
                    return;
                }

                funcStyleAdapter.setFontStyleSelected(false);
                mInputLayout.setKeyboardOpen(true);

                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    return;
                }

                funcStyleAdapter.setImageSelected(false);
                funcStyleAdapter.setVideoSelected(false);
            }

        });
    }

    private void onLoginClick(View v) {
        LoginActivity.start(this);
    }

    private void dismissDialogs() {
        if (diaryInfoDialog != null) {
            diaryInfoDialog.dismiss();
        }

        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
        }

        if (labelDialog != null) {
            labelDialog.dismiss();
        }

        if (writeDialog != null) {
            writeDialog.dismiss();
        }

        if (categoryDialog != null) {
            categoryDialog.dismiss();
        }

        if (fontDialog != null) {
            fontDialog.dismiss();
        }
    }

    /**
     * Lifting a finger on the scroll view switches the input area back to the keyboard; returning
     * false keeps scrolling working.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mInputLayout.setType(InputLayout.TYPE_KEYBOARD);
            mInputLayout.showKeyboard();
        }
        return false;
    }

    private void insertLine(int lineType, String lineColor, int lineStyle2) {
        mEditLayout.insertLine(lineColor, lineType, lineStyle2);
    }

    private void onBackgroundSelected(Background background) {
        // A background whose user role is 1 is VIP-only; non-VIP users get an upgrade prompt and
        // the diary keeps its current background.
        if (!diaryEditor.isVip() && background != null && background.getUserRole() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("开通会员");
            dialog.setContentText("该日记背景属于会员专享，开通会员即可畅享所有背景及其它会员功能。");
            dialog.setConfirmTextRes(2131689774);
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setOnConfirmListener(v -> onVipPrimaryClick(v));
            dialog.show();
            return;
        }

        // A null background is accepted here and clears the background; the stored default id then
        // becomes 0.
        diaryEditor.setBackground(background);
        applyBackground(background);
        ThemeManager.getInstance().setDefaultBackgroundId(background == null ? 0L : background.getId());
        diaryEditor.markModified();
        // The image is looked up again by the id now stored on the diary, so it matches the day or
        // night variant for the current mode.
        applyBackgroundImage(BackgroundUtils.getImageById(isNightMode, diaryEditor.getDiary().getBackgroundId()));
    }

    /**
     * Newly picked images are always appended (false, -1); onImagesReplaced passes restart and
     * index through instead.
     */
    private void onImagesPicked(String[] origins, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        if (mEditLayout == null) {
            return;
        }

        showProgress("正在导入图片...");
        // The progress dialog shown above is dismissed from the callbacks that report the imported
        // images.
        diaryEditor.importImages(origins, false, -1);
    }

    private void onImagesReplaced(String[] origins, boolean restart, int onImgIndex) {
        pendingImagePick = false;
        if (mEditLayout == null) {
            return;
        }

        showProgress("正在替换图片...");
        diaryEditor.importImages(origins, restart, onImgIndex);
    }

    private void checkVideoAndPick(int maxImages) {
        if (!diaryEditor.isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("未登录");
            dialog.setContentText("添加备份日记视频需要登录，建议尽快登录自动云备份，保证数据安全。");
            dialog.setCancelText("取消");
            dialog.setConfirmText("去登录");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setOnConfirmListener(v -> onLoginVideoClick(v));
            dialog.show();
            return;
        }


        // Checked in this order: login, monthly limit, free quota, per-diary maximum of 2, then
        // the non-VIP maximum of 1. The first failing check shows its dialog and returns.
        if (diaryEditor.isVideoMonthlyLimitReached(maxImages)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setContentText("您当月已使用超过80个视频，请下个月再继续添加吧。");
            dialog.setConfirmText("已了解");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.show();
            return;
        }


        if (!diaryEditor.hasVideoQuota()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("免费视频空间已经用完");
            dialog.setContentText("免费用户当前最多使用3个视频，开通会员可获得不限量云存储空间。");
            dialog.setConfirmTextRes(2131689774);
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setOnConfirmListener(v -> onVipVideoClick(v));
            dialog.show();
            return;
        }

        // The count passed in is compared as the number of videos already in the diary; 2 or more
        // is refused for every account.
        if (maxImages >= 2) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setContentText("每篇日记最多只能添加2个视频");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setConfirmTextRes(2131690032);
            dialog.show();
            return;
        }

        if (!diaryEditor.isVip()) {
            if (maxImages >= 1) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("开通会员");
                dialog.setContentText("普通帐号每篇日记最多只能使用1个视频，开通会员可获得不限量云存储空间，每篇日记最多能添加2个视频");
                dialog.setConfirmTextRes(2131689774);
                dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
                dialog.setOnConfirmListener(v -> onVipLimitClick(v));
                dialog.show();
                return;
            }
        }

        // Set before the picker opens and cleared in the selection callback or in onResume.
        pendingImagePick = true;
        VideoPickerActivity.startPicker(this, (videos, restart, onImgIndex) -> onVideosSelected(videos, restart, onImgIndex));
    }

    /**
     * Request code 20 identifies this request; results are passed on to PermissionUtils in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtils.hasPermission(this, perms[0])) {
            locationHelper.start();
        } else {
            PermissionUtils.request(this, 20, perms);
        }
    }

    private void applyEditorFormatting() {
        ThemeManager theme = ThemeManager.getInstance();

        // Nothing is applied unless default styling is turned on; the toggles assume the editor
        // starts with each style off.
        if (!theme.isDefaultStyleEnabled()) {
            return;
        }

        mEditLayout.setFontSize(theme.getDefaultFontSize());
        if (theme.isDefaultBold()) {
            mEditLayout.toggleBold();
        }
        if (theme.isDefaultItalic()) {
            mEditLayout.toggleItalic();
        }
        if (theme.isDefaultUnderline()) {
            mEditLayout.toggleUnderline();
        }
        if (theme.isDefaultStrikethrough()) {
            mEditLayout.toggleStrikethrough();
        }
        int alignType = theme.getDefaultAlign();
        // Align 0 is left, 1 is center, and any other value is right.
        if (alignType == 0) {
            mEditLayout.alignLeft();
        } else if (alignType == 1) {
            mEditLayout.alignCenter();
        } else {
            mEditLayout.alignRight();
        }
        String colorTheme = theme.getDefaultTextColor();
        if (!TextUtils.isEmpty(theme.getDefaultTextColor())) {
            mEditLayout.setTextColor(colorTheme);
        }
        if (theme.isDefaultIndent()) {
            mEditLayout.indent();
        }
    }

    private void onLoginImageClick(View v) {
        LoginActivity.start(this);
    }

    private void onVipImageClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * The top margin is never changed here; only the left and right margins follow the content
     * model.
     */
    private void applyBackgroundMargins(BackgroundLayer contentModel) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEditLayout.getLayoutParams();
        // A null model resets the left, right and top margins to 0, which applyBackground does
        // first before applying the background's own model.
        if (contentModel == null) {
            lp.leftMargin = DisplayUtils.dp2px(this, 0);
            lp.rightMargin = DisplayUtils.dp2px(this, 0);
            lp.topMargin = DisplayUtils.dp2px(this, 0);
            return;
        }

        // When both side margins are 0 they stay 0; otherwise each side takes its own dp value,
        // e.g. ml=16 gives 16dp converted to pixels for the screen density.
        if (contentModel.getMl() == 0 && contentModel.getMr() == 0) {
            lp.leftMargin = DisplayUtils.dp2px(this, 0);
            lp.rightMargin = DisplayUtils.dp2px(this, 0);
        } else {
            lp.leftMargin = DisplayUtils.dp2px(this, contentModel.getMl());
            lp.rightMargin = DisplayUtils.dp2px(this, contentModel.getMr());
        }
        contentModel.getMt();
    }

    private void checkImagePick() {
        if (!diaryEditor.isLoggedIn()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("未登录");
            dialog.setContentText("添加备份日记图片需要登录，建议尽快登录自动云备份，保证数据安全。");
            dialog.setCancelText("取消");
            dialog.setConfirmText("去登录");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setOnConfirmListener(v -> onLoginImageClick(v));
            dialog.show();
            return;
        }

        // The current image count comes from the web editor for type 0 diaries and from the sketch
        // fragment otherwise; all limit checks below compare against this count.
        int maxImages;
        if (diaryEditor.getDiary().getDiaryType() == 0) {
            maxImages = mEditLayout.getImageCount();
        } else {
            maxImages = sketchFragment.getImageCount();
        }

        // The monthly limit is checked before the per-diary limits, so a user over the monthly
        // limit sees that notice rather than the per-diary one.
        if (diaryEditor.isImageMonthlyLimitReached(maxImages)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setContentText("您当月已使用图片超过500张，请下个月再继续添加吧。");
            dialog.setConfirmText("已了解");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.show();
            return;
        }

        if (!diaryEditor.hasImageQuota()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("免费图片空间已经用完");
            dialog.setContentText("免费用户当前最多使用30张图片，开通会员可获得不限量云存储空间。");
            dialog.setConfirmTextRes(2131689774);
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setOnConfirmListener(v -> onVipImageClick(v));
            dialog.show();
            return;
        }

        // Runs only after the monthly and quota checks, so a diary already at 30 images is stopped
        // here whatever the account type.
        if (maxImages >= 30) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("温馨提醒");
            dialog.setContentText("每篇日记最多只能添加30张照片");
            dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            dialog.setConfirmTextRes(2131690032);
            dialog.show();
            return;
        }

        if (!diaryEditor.isVip()) {
            // Non-VIP accounts stop at 2 images per diary; this check runs only after the 30-image
            // check has passed.
            if (maxImages >= 2) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("开通会员");
                dialog.setContentText("普通帐号每篇日记最多只能使用2张图片，开通会员可获得不限量云存储空间，每篇日记最多能添加30张照片");
                dialog.setConfirmTextRes(2131689774);
                dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
                dialog.setOnConfirmListener(v -> onVipMultiClick(v));
                dialog.show();
                return;
            }
        }

        // The picker gets only the remaining room, e.g. a VIP diary with 27 images may pick 3 more
        // (30 - 27), a non-VIP one with 1 image may pick 1 (2 - 1). Both results are at least 1
        // because the checks above returned on anything larger.
        int maxCount;
        if (diaryEditor.isVip()) {
            maxCount = 30 - maxImages;
        } else {
            maxCount = 2 - maxImages;
        }

        pendingImagePick = true;
        ImagePickerActivity.launchWithCount(this, (origins, restart, onImgIndex) -> onImagesPicked(origins, restart, onImgIndex), maxCount);
    }

    // 字体
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new FontDialog(this);
            fontDialog.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
            fontDialog.setFontListener(new FontDialog.FontListener() {
                @Override
                public void onFontSelected(Font font) {
                    diaryEditor.getDiary().setFont(font.getFontName());
                    diaryEditor.markModified();
                    ThemeManager.getInstance().setDefaultFont(font.getFontName());
                }

                @Override
                public void onDefaultFont() {
                    diaryEditor.getDiary().setFont("");
                    diaryEditor.markModified();
                    ThemeManager.getInstance().setDefaultFont("");
                }

            });
            fontDialog.setSelectedFont(diaryEditor.getDiary().getFont());
        }

        fontDialog.show();
    }

    private void onLoginVideoClick(View v) {
        LoginActivity.start(this);
    }

    private void requestLocationIfNeeded() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationHelper.start();
        }
    }

    private void onVipMultiClick(View v) {
        VIPActivity.start(this);
    }

    /**
     * The image, adapter and background view are updated first; the bars, buttons and counter
     * colours below follow the content model, or the day or night defaults when there is none.
     */
    private void applyBackground(Background background) {
        applyBackgroundImage(BackgroundUtils.getImage(isNightMode, background));

        funcStyleAdapter.applyBackground(background);

        mBackgroundView.setBackgroundData(background);
        applyBackgroundMargins(null);

        if (background == null) {
            mInputLayout.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));
            mRecyclerView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));

            DrawableCompat.setTint(mLinearToolButton.getBackground(), isNightMode ? ColorUtils.getColor(2131099937) :
                    ColorUtils.getColor(2131099797));
            mLineView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099937) :
                    ColorUtils.getColor(2131099797));
            setButtonTint(isNightMode ? ColorUtils.getColor(2131099951) :
                    ColorUtils.getColor(2131099811));
            setNavigationBarColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));
            mTextCount.setBackgroundResource(2131230891);
            mTextCount.setTextColor(ColorUtils.getColor(2131100021));
            return;
        }

        applyBackgroundMargins(background.getContentModel());

        // Theme-derived backgrounds return after this branch, so the generic content-model branch
        // below only handles ordinary backgrounds.
        if (background.isFromTheme() && background.getContentModel() != null) {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
                mLineView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
            } else {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColor(background.getContentModel().getLineBackgroundColor()));
                mLineView.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getLineBackgroundColor()));
            }
            // The content model's background colour is parsed without an empty check, so this
            // branch expects it to be set.
            setNavigationBarColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));
            mRecyclerView.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));
            mInputLayout.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));

            if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                setButtonTint(ColorUtils.parseColor(background.getContentModel().getButtonImgTint()));
            } else {
                setButtonTint(isNightMode ? ColorUtils.getColor(2131099951) :
                        ColorUtils.getColor(2131099811));
            }

            if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                mTextCount.setBackgroundResource(2131230891);
                mTextCount.setTextColor(ColorUtils.getColor(2131100021));
            } else {
                // mutate() keeps the tint on this view's drawable from reaching other views that
                // share the same drawable state.
                mTextCount.getBackground().mutate();
                // The "AA" prefix adds an alpha byte to the theme colour, so a six-digit colour
                // becomes eight digits, e.g. "AA" + "3366FF" gives "AA3366FF".
                DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColor("AA" + background.getContentModel().getThemeColor()));
                mTextCount.setTextColor(ColorUtils.parseColor(background.getContentModel().getThemeColor()));
            }
            return;
        }

        if (background.getContentModel() == null) {
            mInputLayout.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));
            mRecyclerView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));

            setButtonTint(isNightMode ? ColorUtils.getColor(2131099951) :
                    ColorUtils.getColor(2131099811));
            DrawableCompat.setTint(mLinearToolButton.getBackground(), isNightMode ? ColorUtils.getColor(2131099937) :
                    ColorUtils.getColor(2131099797));
            mLineView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099937) :
                    ColorUtils.getColor(2131099797));
            setNavigationBarColor(isNightMode ? ColorUtils.getColor(2131099920) :
                    ColorUtils.getColor(2131099777));
            mTextCount.setBackgroundResource(2131230891);
            mTextCount.setTextColor(ColorUtils.getColor(2131100021));
        } else {
            if (TextUtils.isEmpty(background.getContentModel().getLineBackgroundColor())) {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
                mLineView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
            } else {
                DrawableCompat.setTint(mLinearToolButton.getBackground(), ColorUtils.parseColor(background.getContentModel().getLineBackgroundColor()));
                mLineView.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getLineBackgroundColor()));
            }
            setNavigationBarColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));
            mRecyclerView.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));
            mInputLayout.setBackgroundColor(ColorUtils.parseColor(background.getContentModel().getBackgroundColor()));

            if (background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getButtonImgTint())) {
                setButtonTint(ColorUtils.parseColor(background.getContentModel().getButtonImgTint()));
            } else {
                setButtonTint(isNightMode ? ColorUtils.getColor(2131099951) :
                        ColorUtils.getColor(2131099811));
            }

            if (TextUtils.isEmpty(background.getContentModel().getThemeColor())) {
                mTextCount.setBackgroundResource(2131230891);
                mTextCount.setTextColor(ColorUtils.getColor(2131100021));
            } else {
                mTextCount.getBackground().mutate();
                DrawableCompat.setTint(mTextCount.getBackground(), ColorUtils.parseColor("AA" + background.getContentModel().getThemeColor()));
                mTextCount.setTextColor(ColorUtils.parseColor(background.getContentModel().getThemeColor()));
            }
        }
    }

    /**
     * The colour is kept in buttonTintColor; the more button is then tinted again with the
     * category colour, so it differs from the other buttons.
     */
    private void setButtonTint(int color) {
        buttonTintColor = color;
        tintImages(color, mImageBack, mImageDiaryInfo, mImageMore, mImageSave, mImageSelect, mImageRecover, mImageRevoke);
        DiaryEditor editor = diaryEditor;
        if (editor != null) {
            Category category = editor.category;
            // the more button keeps the category colour
            if (category != null) {
                tintImages(ColorUtils.parseColor(category.getColor()), mImageMore);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492894;
    }

    /**
     * Without a logged-in user the activity opens login and finishes before any editor state is
     * built, so diaryEditor stays null.
     */
    @Override
    protected void initView() {
        User user = ThemeManager.getInstance().getUser();
        if (user == null) {
            LoginActivity.start(this);
            finish();
            return;
        }

        mRecyclerView.setItemAnimator(null);
        funcStyleAdapter = new FuncStyleAdapter(this);
        funcStyleAdapter.setColors(funcNormalColor, buttonTintColor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(funcStyleAdapter);
        funcStyleAdapter.setData(HabitUtils.getFuncList());
        funcStyleAdapter.setOnItemClickListener(this);

        Label label = (Label) getIntent().getSerializableExtra("label");
        Category category = (Category) getIntent().getSerializableExtra("category");
        // Intent extras default to 0 for showAt and diaryType, so a missing diaryType opens a type
        // 0 diary.
        diaryEditor = new DiaryEditor(this, category, label, getIntent().getLongExtra("showAt", 0), user, getIntent().getIntExtra("diaryType", 0));

        if (category != null) {
            tintImages(ColorUtils.parseColor(category.getColor()), mImageMore);
        }

        locationHelper = new LocationHelper(this, this);

        setupEditorListeners();
        // Default formatting is applied only to new diaries; applyEditorSettingsIfNeeded skips
        // diaries in edit mode.
        applyEditorSettingsIfNeeded();

        Diary diary = diaryEditor.getDiary();

        if (diary.getDiaryType() == 1) {
            funcStyleAdapter.enableSketchMode();
        }

        // Automatic location runs only when the diary has no address yet, auto-location is not
        // turned off, and permission is already granted; no permission prompt is shown here.
        if (TextUtils.isEmpty(diary.getAddress()) && !ThemeManager.getInstance().isAutoLocationOff()) {
            requestLocationIfNeeded();
        }

        diaryInfoDialog = new DiaryInfoDialog(this);
        diaryInfoDialog.setShowAt(diary.getShowAt());
        diaryInfoDialog.setDiary(diaryEditor.getDiary());
        diaryInfoDialog.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
        diaryInfoDialog.setActionListener(new DiaryInfoDialog.ActionListener() {
            @Override
            public void onLabelClick() {
                showLabelDialog();
            }

            @Override
            public void onAddressClick() {
                AddressActivity.start(AddActivity.this);
            }
        });

        // The loading dialog is dismissed in onDiaryLoaded, so it is shown only when there is
        // stored content to load.
        if (!TextUtils.isEmpty(diary.getContent())) {
            showLoadingDialog("加载日记中...", false);
        }

        diaryEditor.loadDiary();

        styleFragment = StyleFragment.newInstance();
        showFragment(R.id.input_layout, styleFragment);
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.setSelectListener(new CategorySelectDialog.SelectListener() {
            @Override
            public void onEditCategories() {

            }

            @Override
            public void onCategorySelected(Category category) {
                diaryEditor.setCategory(category);
                tintImages(ColorUtils.parseColor(category.getColor()), mImageMore);
            }

            @Override
            public void onCategoryCleared() {
                diaryEditor.setCategory(null);
                tintImages(ColorUtils.getColor(isNightMode ? 2131099957 : 2131099817), mImageMore);
            }
        });

        // A diary without a background takes the stored default background, but only in day mode;
        // in night mode the id stays 0.
        if (diaryEditor.getDiary().getBackgroundId() == 0) {
            if (!isNightMode) {
                diaryEditor.getDiary().setBackgroundId((int) ThemeManager.getInstance().getDefaultBackgroundId());
                DrawableCompat.setTint(mLinearToolButton.getBackground(), isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
                mLineView.setBackgroundColor(isNightMode ? ColorUtils.getColor(2131099937) :
                        ColorUtils.getColor(2131099797));
            }
        }

        // A stored background wins; otherwise an enabled theme with a content model is used as the
        // background, again only in day mode.
        if (diaryEditor.getDiary().getBackgroundId() > 0) {
            applyBackground(BackgroundUtils.findById(diaryEditor.getDiary().getBackgroundId()));
            applyBackgroundImage(BackgroundUtils.getImageById(isNightMode, diaryEditor.getDiary().getBackgroundId()));
        } else if (ThemeManager.getInstance().isThemeEnabled()) {
            Theme theme = ThemeManager.getInstance().getTheme();
            if (!isNightMode && theme != null && theme.getContentModel() != null) {
                applyBackground(BackgroundUtils.fromTheme(theme));
            }
        }

        backgroundDialog = new BackgroundDialog(this);
        backgroundDialog.setSelectedId(diaryEditor.getDiary().getBackgroundId());
        backgroundDialog.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
        backgroundDialog.setOnSelectListener(this::onBackgroundSelected);

        linePopupWindow = new LinePopupWindow(this);
        linePopupWindow.applyTheme(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
        linePopupWindow.setOnLineSelectListener((lineType, lineStyle, lineStyle2) -> insertLine(lineType, lineStyle, lineStyle2));
    }

    /**
     * Back is ignored while an editor exists; the activity only closes through the editor's own
     * actions such as save, draft or delete.
     */
    @Override
    public void onBackPressed() {
        if (diaryEditor == null) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pendingImagePick) {
            return;
        }

        pendingImagePick = false;
    }

    /**
     * Labels and show time are written out on every pause so they are kept if the activity is
     * killed in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (diaryEditor == null) {
            return;
        }

        diaryEditor.saveLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        diaryEditor.saveShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; both must stay paired or events will
        // reach a destroyed activity.
        EventBus.getDefault().register(this);
        setWindowMode(false);

        ThemeManager.getInstance().prepare();
        mInputLayout.setCallback(keyboardCallback);
        styleFragment = StyleFragment.newInstance();
        sketchFragment = SketchFragment.newInstance();
        // Both fragments are shown in the same container; the style fragment is shown last, so it
        // is the one visible at first.
        showFragment(R.id.input_layout, sketchFragment);
        showFragment(R.id.input_layout, styleFragment);
        funcNormalColor = ColorUtils.getColor(isNightMode ? 2131099950 : 2131099810);
        buttonTintColor = ColorUtils.getColor(isNightMode ? 2131099951 : 2131099811);
        mScrollerView.bindSeekBar(mSeekBar);
        mScrollerView.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        mScrollerView.post(() -> {
        });
    }

    @OnClick({R.id.image_select, R.id.image_back, R.id.image_revoke, R.id.image_recover, R.id.image_more, R.id.image_diary_info, R.id.image_save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.image_back:
                onBackPressed();
                break;
            // 信息编辑
            case R.id.image_diary_info:
                diaryInfoDialog.show();
                break;
            case R.id.image_more:
                showWriteActionDialog();
                break;
            case R.id.image_select:
                mEditLayout.toggleSelectMode();
                break;
            case R.id.image_recover:
                mEditLayout.redo();
                break;
            case R.id.image_revoke:
                mEditLayout.undo();
                break;
            // The loading dialog stays up until an editor callback dismisses it.
            case R.id.image_save:
                showLoadingDialog("保存日记中...", false);
                diaryEditor.saveLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
                diaryEditor.saveShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
                diaryEditor.saveWeatherType(diaryInfoDialog.getDiaryInfo().getWeatherType());
                diaryEditor.saveDiaryInfo(diaryInfoDialog.getDiaryInfo());
                break;
        }
    }

    @OnLongClick(R.id.image_select)
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.image_select) {
            mEditLayout.selectParagraph();
        }
        return true;
    }

    /**
     * Events are handled only while the activity is alive and the editor exists, since initView
     * returns early without a user.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }

        if (diaryEditor == null) {
            return;
        }

        if (event.getEvent() == 25) {
            if (diaryEditor.getDiary() != null && TextUtils.isEmpty(diaryEditor.getDiary().getFont())) {
            }

            if (fontDialog == null) {
                return;
            }
            fontDialog.refreshFonts();
        } else if (event.getEvent() == 26) {
            if (labelDialog != null) {
                labelDialog.refreshLabels();
            }
        } else if (event.getEvent() == 101) {
            diaryEditor.reloadUser();
            categoryDialog.updateUser(diaryEditor.getUser());
            if (labelDialog != null) {
                labelDialog.updateUser(diaryEditor.getUser());
            }

            if (backgroundDialog != null) {
                backgroundDialog.updateUser(diaryEditor.getUser());
            }
        } else if (event.getEvent() == 102) {
            if (categoryDialog != null) {
                categoryDialog.refreshCategories();
            }

            if (labelDialog != null) {
                labelDialog.refreshLabels();
            }
        } else if (event.getEvent() == 105) {
            if (event.getData() == null) {
                diaryInfoDialog.clearAddress();
                diaryEditor.clearAddress();
            } else if (event.getData() instanceof Address) {
                diaryInfoDialog.setAddress((Address) event.getData());
                diaryEditor.saveDiaryInfo(diaryInfoDialog.getDiaryInfo());
            }
        } else if (event.getEvent() == 505) {
            applyEditorSettingsIfNeeded();
        } else if (event.getEvent() == 666) {
            // The changed background is applied again only when it is the one this diary uses; the
            // dialog list is refreshed either way.
            Background reset = (Background) event.getData();
            if (reset != null && reset.getId() == diaryEditor.getDiary().getBackgroundId()) {
                applyBackground(reset);
            }

            if (backgroundDialog != null) {
                backgroundDialog.refreshBackgrounds();
            }
        } else if (event.getEvent() == 10
                || event.getEvent() == 11) {
            if (backgroundDialog != null) {
                backgroundDialog.updateUser(diaryEditor.getUser());
            }
        }

    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onDiaryLoaded(String title, String previewText, List<Section> sections, List<Section> sketchSections, Category category) {
        if (isDestroyed()) {
            return;
        }
        dismissLoading();

        // The default font is used only when the diary has no font of its own and default fonts
        // are enabled.
        if (TextUtils.isEmpty(diaryEditor.getDiary().getFont()) && ThemeManager.getInstance().isDefaultFontEnabled()) {
            FontUtils.applyFont(ThemeManager.getInstance().getDefaultFont());
        } else {
            FontUtils.applyFont(diaryEditor.getDiary().getFont());
            diaryEditor.getDiary().getFont();
        }

        sketchFragment.setSections(sketchSections, diaryEditor.isEditable(), diaryEditor.isEditable());

        if (category != null) {
            tintImages(ColorUtils.parseColor(category.getColor()), mImageMore);
        }
    }

    @Override
    public void onContentChanged() {
        if (isDestroyed()) {
            return;
        }

        mEditLayout.toggleStrikethrough();
        diaryEditor.markModified();
    }

    @Override
    public void onImagesSelected(String[] images, boolean isSingle, int type) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        diaryEditor.markModified();

        if (isSingle) {
            mEditLayout.replaceImage(images[0]);
        } else {
            mEditLayout.insertImages(images);
        }
    }

    @Override
    public void onTextInserted(String text, String color, boolean isBold, int textSizeType) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        diaryEditor.markModified();
        sketchFragment.insertText(text, color, isBold, textSizeType);
    }

    @Override
    public void onTextInsertedWithLink(String text, String url, boolean isEditMode, int textSizeType) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        diaryEditor.markModified();

        if (isEditMode) {
            mEditLayout.replaceVideo(text, url);
        } else {
            mEditLayout.insertVideo(text, url);
        }
    }

    // 即将离开页面
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEditorStyleChanged() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleBold();
        diaryEditor.markModified();
    }

    /**
     * Saves labels and show time only when the editor reports unsaved changes.
     */
    @Override
    public void run() {
        if (isDestroyed()) {
            return;
        }

        if (diaryEditor == null) {
            return;
        }
        if (!diaryEditor.hasChanges()) {
            return;
        }
        diaryEditor.saveLabels(diaryInfoDialog.getDiaryInfo().getLabelList());
        diaryEditor.saveShowAt(diaryInfoDialog.getDiaryInfo().getShowAt());
    }

    @Override
    public void onShowMessage(int resId) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        ToastUtils.showRes(this, resId);
    }

    @Override
    public void onSectionClick(int position) {
        if (sketchFragment == null) {
            return;
        }

        List<Section> items = sketchFragment.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        // Out-of-range positions are ignored, so a stale click after the list shrinks does
        // nothing.
        if (position > items.size() - 1) {
            return;
        }
        Section item = items.get(position);

        if (item instanceof ImageSection) {
            // 图片
            List<String> images = new ArrayList<>();
            // currentImgIndex counts only image sections, e.g. the tapped image being the third
            // image sets it to 2, however many videos come before it.
            int currentImgIndex = 0;
            int imgIndex = 0;
            for (Section section : sketchFragment.getSections()) {
                if (section instanceof ImageSection) {
                    if (section == item) {
                        currentImgIndex = imgIndex;
                    }
                    imgIndex++;
                    images.add(((ImageSection) section).getFilePath());
                }
            }
            // 图片
            ImageActivity.startWithOptions(this, images, currentImgIndex, false);
        } else if (item instanceof VideoSection) {
            // 视频
            VideoPlayActivity.startWithUrl(this, ((VideoSection) item).getFilePath());
        }
    }

    @Override
    public void onSketchTextChanged(String color) {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.setTextColor(color);
        diaryEditor.markModified();
    }

    @Override
    public void onSketchSectionChanged(int index) {
        if (sketchFragment == null) {
            return;
        }
        sketchFragment.refreshSection(index);
    }

    /**
     * Location is stopped after the first non-null result, so only one address is taken for each
     * start.
     */
    @Override
    public void onReceiveLocation(final BDLocation location) {
        if (location == null) {
            return;
        }
        locationHelper.stop();

        final com.baidu.location.Address addr = location.getAddress();
        // A result with no city or a longitude of exactly 0 is treated as a failed lookup.
        if (addr == null || TextUtils.isEmpty(addr.city) || location.getLongitude() == 0) {
            ToastUtils.show(this, "定位失败");
            return;
        }

        Address address = Address.fromBDAddress(addr);
        address.setLongitude(location.getLongitude());
        address.setLatitude(location.getLatitude());

        // The last address is stored before the first POI may replace the address text.
        ThemeManager.getInstance().setLastAddress(address);
        List<Poi> items = location.getPoiList();
        if (items != null && items.size() > 0) {
            Poi info = items.get(0);
            // The first POI supplies the address text, either its full address or its name,
            // depending on the detailed-address setting.
            address.setAddress(ThemeManager.getInstance().useDetailedAddress() ? info.getAddr() : info.getName());
        }
        diaryInfoDialog.setAddress(address);
        diaryEditor.saveDiaryInfo(diaryInfoDialog.getDiaryInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dispatchResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onFontSizeChanged(int textSizeType) {
        if (styleFragment == null) {
            return;
        }
        mEditLayout.setFontSize(textSizeType);
        diaryEditor.markModified();
    }

    @Override
    public void onAlignCenter() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.clearFormat();
    }

    @Override
    public void onStyleToggled() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleUnderline();
        diaryEditor.markModified();
    }

    @Override
    public void onShortcutMessage(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showRes(this, messageResId);
    }

    @Override
    public void onSketchAction(SketchAction action) {

    }

    @Override
    public void onPanelModeChanged(int mode) {
        if (isDestroyed()) {
            return;
        }

        // Only modes 0, 1 and 2 update the align buttons; any other mode leaves them unchanged.
        switch (mode) {
            case 0:
                funcStyleAdapter.setAlignLeftSelected(true);
                funcStyleAdapter.setAlignCenterSelected(false);
                funcStyleAdapter.setAlignRightSelected(false);
                break;
            case 1:
                funcStyleAdapter.setAlignLeftSelected(false);
                funcStyleAdapter.setAlignCenterSelected(true);
                funcStyleAdapter.setAlignRightSelected(false);
                break;
            case 2:
                funcStyleAdapter.setAlignLeftSelected(false);
                funcStyleAdapter.setAlignCenterSelected(false);
                funcStyleAdapter.setAlignRightSelected(true);
                break;
        }
    }

    @Override
    public void onShortcutRequested(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoading();
        DesktopHelper.refresh(this);
        ToastUtils.showRes(this, messageResId);
        finish();
    }

    @Override
    public void onItemClick(View itemView, int position, long id) {
        Func item = funcStyleAdapter.getItem(position);
        if (item == null) {
            return;
        }
        switch (item.getId()) {
            case "FUNC_ALIGN_LEFT":
                mEditLayout.alignLeft();
                diaryEditor.markModified();
                break;
            case "FUNC_ALIGN_CENTER":
                mEditLayout.alignCenter();
                diaryEditor.markModified();
                break;
            case "FUNC_ALIGN_RIGHT":
                mEditLayout.alignRight();
                diaryEditor.markModified();
                break;
            case "FUNC_INDENT":
                mEditLayout.indent();
                diaryEditor.markModified();
                break;
            case "FUNC_FONT":
                showFontDialog();
                break;
            case "FUNC_FONT_STYLE":
                // The style panel closes only when it is the visible panel and the keyboard is
                // down; otherwise it opens and the item shows the keyboard icon.
                if (mInputLayout.getType() == InputLayout.TYPE_STYLE && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isKeyboardOpen()) {
                    mInputLayout.closePanel(InputLayout.TYPE_STYLE);
                    item.setSelect(false);
                    item.setImg("img_font_style");
                } else {
                    mInputLayout.togglePanel(InputLayout.TYPE_STYLE);
                    showFragment(R.id.input_layout, styleFragment);
                    item.setSelect(true);
                    item.setImg("img_keyboard_show");
                }

                funcStyleAdapter.setImageSelected(false);
                funcStyleAdapter.setVideoSelected(false);
                funcStyleAdapter.refreshItem(position);
                break;
            case "FUNC_CALENDAR":
                mEditLayout.insertText(String.format("[%s]", DateUtils.getDate()));
                break;
            case "FUNC_TIME":
                mEditLayout.insertText(String.format("[%s]", DateUtils.getTime()));
                break;
            case "FUNC_DIVIDER":
                linePopupWindow.showAt(itemView);
                break;
            case "FUNC_IMG":
                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    mEditLayout.insertImage("https://i01piccdn.sogoucdn.com/798ed862977f9470");
                    break;
                }
                // Type 0 diaries return above; other types switch between opening and closing the
                // media panel and clear the video selection when opening.
                if (mInputLayout.getType() == InputLayout.TYPE_MEDIA && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isPanelClosed()) {
                    mInputLayout.togglePanel(InputLayout.TYPE_MEDIA);
                    item.setSelect(false);
                } else {
                    mInputLayout.togglePanel(InputLayout.TYPE_MEDIA);
                    showFragment(R.id.input_layout, sketchFragment);
                    item.setSelect(true);
                    funcStyleAdapter.setVideoSelected(false);
                }
                funcStyleAdapter.refreshItem(position);
                break;
            case "FUNC_VIDEO":
                if (diaryEditor.getDiary().getDiaryType() == 0) {
                    mEditLayout.insertVideo("aaaaaa.mp4", "https://i01piccdn.sogoucdn.com/798ed862977f9470");
                    break;
                }
                if (mInputLayout.getType() == InputLayout.TYPE_MEDIA && mInputLayout.getVisibility() == View.VISIBLE && !mInputLayout.isPanelClosed()) {
                    mInputLayout.togglePanel(InputLayout.TYPE_MEDIA);
                    item.setSelect(false);
                } else {
                    mInputLayout.togglePanel(InputLayout.TYPE_MEDIA);
                    showFragment(R.id.input_layout, sketchFragment);
                    item.setSelect(true);
                    funcStyleAdapter.setImageSelected(false);
                }
                funcStyleAdapter.refreshItem(position);
                break;
            case "FUNC_BACKGROUND":
                // Backgrounds need login; the method returns rather than breaks so the dialog is
                // not shown.
                if (!diaryEditor.isLoggedIn()) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setTitleText("未登录");
                    dialog.setContentText("登录即可查看使用您的自定义背景，备份所有日记、图片数据，建议尽快登录备份，保证数据安全。");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("去登录");
                    dialog.setThemeStyle(isNightMode, currentTheme, ThemeManager.getInstance().isThemeEnabled());
                    dialog.setOnConfirmListener(v -> onLoginClick(v));
                    dialog.show();
                    return;
                }

                backgroundDialog.setSelectedId(diaryEditor.getDiary().getBackgroundId());
                backgroundDialog.show();
                break;
        }
    }

    @Override
    public void onSketchModeChanged(int mode) {
        // 请求定位权限
        requestLocationPermission();
    }

    @Override
    public void onVideoRequested() {
        checkVideoAndPick(1);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (isNightMode) {
            return;
        }

        if (currentTheme == null || currentTheme.getContentModel() == null) {
            setNavigationBarColor(ColorUtils.getColor(2131099777));
            return;
        }

        if (ThemeManager.getInstance().isThemeEnabled()) {
            currentTheme.getContentModel();
        } else {
            setNavigationBarColor(ColorUtils.getColor(2131099777));
        }
    }

    @Override
    public void onImageRequested() {
        checkImagePick();
    }

    /**
     * Opens the picker for a single cropped image whose result replaces an existing one through
     * onImagesReplaced.
     */
    @Override
    public void onImagePickRequested(int type) {
        ImagePickerActivity.launchWithCrop(this, (origins, restart, onImgIndex) -> onImagesReplaced(origins, restart, onImgIndex), 1, true, type);
    }

    @Override
    public void onSketchImagesChanged(String[] images, boolean isSingle, int type) {
        if (isDestroyed()) {
            return;
        }

        dismissLoading();
        diaryEditor.markModified();
        sketchFragment.insertImages(images, isSingle, type);
    }

    @Override
    public void onStyleAlphaChanged(boolean shouldShow) {

    }

    @Override
    public void onStyleVisibleChanged(boolean visible) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setVisibleState(visible);
    }

    @Override

    public void onStyleFontChanged(String fontPath) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setFont(fontPath);
    }

    @Override
    public void onStyleTextSizeChanged(int fontSize) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setTextSize(fontSize);
    }

    @Override
    public void onStyleSizeChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setSizeEnabled(enabled);
    }

    @Override
    public void onLinkShown(String url) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.show(this, url);
    }

    @Override
    public void onStyleEnabledChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setStyleEnabled(enabled);
    }

    @Override
    public void onMessageResId(int messageResId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showRes(this, messageResId);
        dismissLoading();
    }

    @Override
    public void onToolbarVisibilityChanged(boolean show) {
        if (isDestroyed()) {
            return;
        }
        funcStyleAdapter.setToolbarVisible(show);
    }

    @Override
    public void onStyleHighlightChanged(boolean enabled) {
        if (styleFragment == null) {
            return;
        }
        styleFragment.setHighlight(enabled);
    }

    @Override
    public void onSketchSectionUpdated() {
        if (isDestroyed()) {
            return;
        }
        mEditLayout.toggleItalic();
        diaryEditor.markModified();
    }
}
