/*
 * Lets the user manage app fonts: list them, download (at most three at once), delete, choose a
 * global font, and import a local .ttf/.otf file. An import takes three steps. openFilePicker
 * starts the picker, onActivityResult stores the chosen Uri in fontUri, and onResume runs
 * importCustomFont, which copies the file to a cache folder and asks for confirmation. Choosing or
 * importing a font posts Event(24) and closes the screen. Event(25), received while the screen is
 * open, re-reads which fonts are cached.
 */
package com.ixriza.weatherwy.view.font;

import app.view.RootProvider;

import app.binding.ForecastListBinding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import font.FontUtils;
import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.AppSettings;
import app.util.DensityUtils;

import app.api.VipUtil;

public class SystemFontActivity
        extends BaseActivity
        implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener,
        BaseRecyclerAdapter.OnItemClickListener
{

    /**
     * Assigned in getViewBinding; every other method that reads it relies on that having run
     * first.
     */
    private ForecastListBinding binding;
    private FontListAdapter fontAdapter;
    /**
     * Uri waiting to be imported. It is cleared on every path that finishes or abandons an import,
     * so onResume does not import the same file again.
     */
    private Uri fontUri;

    /**
     * Read once in initViews and used for the VIP checks on font selection.
     */
    private User user;

    /**
     * The view argument is unused. Only the row's download flag and its display change; the Font
     * stays in the list so it can be downloaded again.
     */
    private void deleteFont(Font font, int position, View view) {
        FontUtils.removeFont(font.getFontName());
        font.setDownload(false);
        fontAdapter.notifyItemChangedSafe(position);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemFontActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless onActivityResult has just set fontUri. It is posted 200 ms after
     * onResume, so it runs after the result has been delivered.
     */
    private void importCustomFont() {
        if (fontUri == null) {
            return;
        }
        // The temp folder is wiped and recreated, so it only ever holds the current import under
        // one fixed name.
        try {
            //字体临时存放的文件夹
            String rootPath = getCacheDir() + "/font/";
            //先删除原来的字体文件
            MediaFileUtils.deleteDirectory(rootPath);

            //重新创建文件夹
            MediaFileUtils.createDirectory(rootPath);

            File fontFile = new File(rootPath + "custom_font.ttf");

            MediaFileUtils.copyUriToFile(this, fontUri, fontFile);

            // Checks that the file really exists instead of trusting the copy call. A missing file
            // is treated like an exception: fontUri is cleared and a toast is shown.
            if (MediaFileUtils.fileExists(fontFile.getAbsolutePath())) {
                // The dialog cannot be dismissed, so the user must confirm or cancel. Both choices
                // clear fontUri; otherwise the dialog would reappear on every resume.
                new ConfirmDialog(this)
                        .setTitleText("字体导入成功")
                        .setMessage("第三方字体仅支持本地使用，不允许商用，APP仅保存当前导入的字体，重启后全局生效，是否选择此字体？")
                        .setConfirmText("确定选择")
                        .setDismissible(false)
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view -> applyImportedFont(fontFile, view))
                        .setCancelListener(new ConfirmDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                fontUri = null;
                                MediaFileUtils.deleteDirectory(rootPath);
                            }
                        }).show();
            } else {
                fontUri = null;
                ToastUtils.showShort(this, "导入字体发生错误，请将字体移动到根目录再导入");
            }

        } catch (Exception e) {
            e.printStackTrace();
            fontUri = null;
            ToastUtils.showShort(this, "导入字体发生错误，请将字体移动到根目录再导入");
        }
    }

    /**
     * Replaces any earlier custom_font.ttf in the font directory with the temp copy, then reloads
     * fonts. The temp file is deleted only after the copy.
     */
    private void applyImportedFont(File fontFile, View view) {
        MediaFileUtils.deleteFile(FontUtils.getFontPath("custom_font.ttf"));
        MediaFileUtils.copyFile(fontFile.getAbsolutePath(), FontUtils.getFontPath("custom_font.ttf"));
        FontUtils.reloadFonts();
        fontUri = null;
        // Same event that selectFont posts after a global font change.
        EventBus.getDefault().post(new Event(24));
        //删除此字体文件
        MediaFileUtils.deleteFile(fontFile.getAbsolutePath());

        finish();
    }

    /**
     * Each row's download flag is reset from the media cache. Rows that are now cached also have
     * their loading flag and progress cleared. Rows that are still not cached keep their loading
     * state, so downloads in progress still show.
     */
    private void refreshDownloadState() {
        if (fontAdapter == null) {
            return;
        }
        List<Font> fontList = fontAdapter.getDataList();
        for (Font font : fontList) {
            font.setDownload(MediaCache.isFontCached(font.getFontName()));
            if (font.isDownload()) {
                font.setLoading(false);
                font.setProgress(0);
            }
        }
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 13 is the request code that openFilePicker uses. Results that were cancelled or came
        // without data are ignored, and fontUri keeps its previous value.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    fontUri = data.getData();
                    if (fontUri == null) {
                        ToastUtils.showShort(this, "文件不存在");
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        user = AppSettings.getInstance().getUser();

        binding.itemList.setLayoutManager(new LinearLayoutManager(this));
        fontAdapter = new FontListAdapter(this);
        binding.itemList.setAdapter(fontAdapter);
        // With no item animator, the many single-row refreshes during downloads do not animate.
        binding.itemList.setItemAnimator(null);
        fontAdapter.setOnItemClickListener(this);
        fontAdapter.setOnItemLongClickListener(this);
        fontAdapter.setMarginsEnabled(true);
        fontAdapter.downloadClickListener = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Blocks a new download while three are already running, even if the tapped font
                // is idle.
                if (hasActiveDownloads()) {
                    ToastUtils.showShort(view.getContext(), "请等待字体下载完成");
                    return;
                }

                Font font = fontAdapter.getItem(position);

                // Taps on rows that are already downloaded or already downloading do nothing.
                if (font == null || font.isDownload() || font.isLoading()) {
                    return;
                }

                new ConfirmDialog(view.getContext())
                        .setTitleText(font.getFontNameCn())
                        .setMessage(String.format("%s，大小约%s，下载后可预览效果，建议使用Wi-Fi环境下载。", font.getDesc(), MediaFileUtils.formatFileSize(font.getFileSize() * 1024L)))
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(view1 -> startDownload(font, position, view1))
                        .setConfirmText("下载")
                        .show();
            }

            // Sets loading before the download starts. That way hasActiveDownloads counts this
            // font and the guard above ignores repeat taps.
            private void startDownload(Font font, int position, View view1) {
                font.setLoading(true);
                fontAdapter.notifyItemChangedSafe(position);
                fontAdapter.downloadFont(font, position);
            }
        };

        fontAdapter.selectClickListener = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long id) {
                Font font = fontAdapter.getItem(position);

                // Only downloaded fonts can be chosen.
                if (font == null || !font.isDownload()) {
                    return;
                }

                if (font.isLoading()) {
                    ToastUtils.showShort(view.getContext(), "请等待字体下载完成");
                    return;
                }

                // VIP fonts (getIsVip() == 1) need a VIP user. A logged-out user is sent to login
                // and a logged-in non-VIP user to the VIP page; either way nothing is selected.
                if (font.getIsVip() == 1 && !VipUtil.isVipUser(user)) {
                    if (!VipUtil.isLoggedInUser(user)) {
                        new ConfirmDialog(view.getContext())
                                .setTitleText("未登录")
                                .setMessage("该字体属于会员字体，登录后开通会员即可使用全部字体。")
                                .setConfirmText("去登录")
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(view2 -> openLogin(view, view2))
                                .show();
                    } else {
                        new ConfirmDialog(view.getContext())
                                .setTitleText("温馨提醒")
                                .setMessage("该字体属于会员字体，开通VIP即可使用全部字体。")
                                .setConfirmTextResId(R.string.font_vip)
                                .applyTheme(nightMode, theme)
                                .setConfirmListener(view2 -> openVip(view, view2))
                                .show();
                    }
                    return;
                }

                // Tapping the font that is already selected does nothing.
                if (position == fontAdapter.getSelectedPosition()) {
                    return;
                }

                new SelectFontDialog(SystemFontActivity.this)
                        .setTitle("更换全局字体")
                        .setMessage("APP将全局切换到新的字体，重启生效，是否选择该字体？")
                        .setConfirmText(R.string.dialog_ok)
                        .setTheme(nightMode, theme)
                        .setToggleRowVisible(!(font.getId() > 0))
                        .setConfirmListener((view1, checked) -> selectFont(position, font, view1, checked))
                        .show();
            }

            // Saves the global font name and the diaries flag, posts Event(24), and closes the
            // screen. The view1 argument is unused.
            private void selectFont(int position, Font font, View view1, boolean checked) {
                fontAdapter.selectAndScroll(position);
                AppSettings.getInstance().setGlobalFont(font.getFontName());
                AppSettings.getInstance().setGlobalFontForDiaries(checked);
                EventBus.getDefault().post(new Event(24));
                finish();
            }

            private static void openVip(View view, View v) {
                VIPActivity.start(view.getContext());
            }

            private static void openLogin(View view, View v) {
                LoginActivity.start(view.getContext());
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Views with id firstImage close the screen. Any other view registered here (the icon or
        // the title) opens the import instructions.
        if (v.getId() == R.id.firstImage) {
            finish();
        } else {
            new ConfirmDialog(this)
                    .setTitleText("温馨提醒")
                    .setMessage("当前仅支持的字体格式为otf和ttf，若需要导入系统主题包字体，如.hwt，请将其修改为.zip后解压再提取字体文件进行导入，如果导入字体后日记预览不支持此字体，可能是因为字体文件兼容问题，请使用在线字体格式转换工具如：font-converter转换后再导入，感谢理解。")
                    .setConfirmText("开始导入")
                    .applyTheme(nightMode, theme)
                    .setConfirmListener(this::onImportClicked)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns early if the activity is already destroyed, so the adapter is not touched after
     * teardown.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) return;

        if (event.getEvent() == 25) {
            refreshDownloadState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Delayed so that a fontUri delivered by onActivityResult is in place before the import
        // runs.
        DensityUtils.postMainDelayed(this::importCustomFont, 200L);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // The themed header image is used only for a day-mode theme with a content model.
        // Otherwise the theme view is hidden.
        if (theme != null && theme.getContentModel() != null && !nightMode) {
            applyImageTheme(binding.iconImage);
        } else {
            binding.themeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        binding.iconImage.setOnClickListener(this);
        // Runs after the adapter exists, since initViews creates it.
        selectCurrentFont(AppSettings.getInstance().getGlobalFont());
        binding.titleText.setOnClickListener(this);
    }

    /**
     * The match ignores case. An empty name selects row 0. A name that matches no row leaves the
     * selection unchanged.
     */
    private void selectCurrentFont(String currentFontName) {
        if (TextUtils.isEmpty(currentFontName)) {
            // 默认是第一个
            fontAdapter.selectAndScroll(0);
            return;
        }

        List<Font> fontList = fontAdapter.getDataList();
        int i = 0;
        for (Font font : fontList) {
            if (currentFontName.equalsIgnoreCase(font.getFontName())) {
                fontAdapter.selectAndScroll(i);
                return;
            }
            i++;
        }
    }

    /**
     * A plain tap on a row is the delete path. It applies only to fonts that FontUtils reports as
     * available.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        Font font = fontAdapter.getItem(position);
        if (font == null) {
            return;
        }

        if (!FontUtils.isFontAvailable(font.getFontName())) {
            return;
        }

        String currentFont = AppSettings.getInstance().getGlobalFont();
        // The font in use cannot be deleted. A font with an empty name never matches here, so this
        // check does not protect it.
        boolean equalsIgnoreCase = !TextUtils.isEmpty(font.getFontName()) && font.getFontName().equalsIgnoreCase(currentFont);
        if (equalsIgnoreCase) {

            ToastUtils.showShort(this, "您正在应用该字体，请更换字体后再删除");
            return;
        }

        new ConfirmDialog(view.getContext())
                .setTitleText("删除字体")
                .setMessage("将要删除该字体文件，已经应用该字体的日记将会恢复系统默认字体。")
                .setConfirmText("删除")
                .applyTheme(nightMode, theme)
                .setConfirmListener(view1 -> deleteFont(font, position, view1))
                .show();
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
    }

    private void onImportClicked(View view) {
        openFilePicker();
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = ForecastListBinding.inflate(getLayoutInflater());
        return binding;
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("font/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 13);
    }

    /**
     * Stops counting at the third loading font. For example, two loading fonts give false, which
     * allows a third download.
     */
    private boolean hasActiveDownloads() {
        int downloadingCount = 0;
        for (Font font : fontAdapter.getDataList()) {
            if (font.isLoading()) {
                downloadingCount++;
                if (downloadingCount >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

}
