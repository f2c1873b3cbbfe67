/*
 * Shows a text-styling panel with horizontal lists of sizes and colors plus toggles for bold,
 * italic, underline, strikethrough and clearing. Clicks go to the hosting context, which must
 * implement StyleListener, but only after the blockIfTrialExpired gate, which may show an
 * explanatory dialog instead. The host pushes state back through the scrollTo and set…Selected
 * methods. Those setters tint the toggle icons with the active or inactive color chosen in
 * initViews from night mode or the current theme, and they ignore calls made before the views or
 * adapters exist.
 */
package com.ixriza.weatherwy.view.style;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

import app.api.VipUtil;

import app.theme.ThemeStyler;

/**
 * 文本编辑：大小，字体，颜色
 *
 */
@Deprecated
public class StyleFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.text_size_recyclerView)
    RecyclerView mTextSizeRecyclerView;

    @BindView(R.id.text_color_recyclerView)
    RecyclerView mTextColorRecyclerView;

    @BindView(R.id.text_bold)
    ImageView mImageBold;

    @BindView(R.id.text_italic)
    ImageView mImageItalic;

    @BindView(R.id.text_underline)
    ImageView mImageUnderline;

    @BindView(R.id.text_strike_through)
    ImageView mImageStrikeThrough;

    @BindView(R.id.text_type_size)
    FontTextView mTextTypeSize;

    @BindView(R.id.text_type_color)
    FontTextView mTextTypeColor;

    @BindView(R.id.text_clean)
    FontTextView mTextClean;

    @BindView(R.id.line_top)
    View mLineTop;

    @BindView(R.id.line_center)
    View mLineCenter;

    @BindView(R.id.line_bottom)
    View mLineBottom;


    private TextColorAdapter colorAdapter;
    private FontSizeAdapter sizeAdapter;
    private StyleListener listener;
    /**
     * These defaults are overwritten in initViews with night-mode or theme colors.
     */
    private int activeColor = ColorUtils.getColorValue(R.color.colorAccent);
    private int inactiveColor = ColorUtils.getColorValue(R.color.top_bar_color);

    public static StyleFragment newInstance() {
        return new StyleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_style;
    }

    @Override
    protected void initViews() {
        colorAdapter = new TextColorAdapter(context);
        sizeAdapter = new FontSizeAdapter(context);
        mTextSizeRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTextColorRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTextColorRecyclerView.setAdapter(colorAdapter);
        mTextSizeRecyclerView.setAdapter(sizeAdapter);
        // The host context must implement StyleListener, or this cast throws ClassCastException.
        listener = (StyleListener) context;

        // Night mode and a day mode without a theme content model both use the accent and 666
        // colors. Only a theme with a content model supplies its own tints.
        if (nightMode) {
            activeColor = ColorUtils.getColorValue(R.color.colorAccent);
            inactiveColor = ColorUtils.getColorValue(R.color.color_666);
        } else {
            Theme appTheme = AppSettings.getInstance().getTheme();
            if (appTheme != null && appTheme.getContentModel() != null) {
                activeColor = ColorUtils.parseColorSafe(appTheme.getContentModel().getButtonImgTint());
                inactiveColor = ColorUtils.parseColorSafe(appTheme.getContentModel().getUnselectedTintColor());
            } else {
                activeColor = ColorUtils.getColorValue(R.color.colorAccent);
                inactiveColor = ColorUtils.getColorValue(R.color.color_666);
            }
        }
    }

    @Override
    protected void initEvents() {
        Theme editTheme = this.theme;
        // Theming is skipped in night mode or without a theme, which leaves the layout's own
        // colors in place.
        if (editTheme == null || nightMode) return;
        BackgroundLayer folderLayer = editTheme.getContentModel();
        if (folderLayer == null) return;

        ThemeStyler.applyButtonImgTint(nightMode, editTheme, mImageBold, mImageItalic, mImageStrikeThrough, mImageUnderline);

        ThemeStyler.applyLineBackground(editTheme, mLineTop, mLineCenter, mLineBottom);

        rootView.setBackgroundColor(Color.TRANSPARENT);
        applyFontTheme(mTextTypeSize, mTextTypeColor, mTextClean);

        // mutate gives this background its own drawable state, so tinting it does not change other
        // views that share the same drawable.
        mTextClean.getBackground().mutate();
        DrawableCompat.setTint(mTextClean.getBackground(),
                ColorUtils.parseColorSafe(folderLayer.getLineBackgroundColor()));
    }

    @Override
    protected void initData() {
        // Adapter clicks pass through the same listener and gate checks as the toggle buttons.
        sizeAdapter.setOnItemClickListener((view, position, id) -> onSizeItemClick(view, position, id));

        colorAdapter.setOnItemClickListener((view, position, id) -> onColorItemClick(view, position, id));
    }

    @OnClick({R.id.text_bold, R.id.text_italic, R.id.text_underline, R.id.text_strike_through, R.id.text_clean})
    @Override
    public void onClick(View v) {
        // Clicks that arrive before initViews assigns the listener are dropped.
        if (listener == null) return;
        if (blockIfTrialExpired()) return;

        if (v.getId() == R.id.text_bold) {
            listener.onBoldClick();

        } else if (v.getId() == R.id.text_italic) {
            listener.onItalicClick();

        } else if (v.getId() == R.id.text_underline) {
            listener.onUnderlineClick();

        } else if (v.getId() == R.id.text_strike_through) {
            listener.onStrikeThroughClick();

        } else if (v.getId() == R.id.text_clean) {
            listener.onClearClick();
        }
    }

    /**
     * Returns true when the click must be swallowed because the usage dialog was shown instead.
     * When the sd flag is unset, every click passes. A user failing isLoggedInUser gets the
     * dialog. Otherwise an account at least 72 hours old clears the flag and passes. A newer
     * account, say one created 10 hours ago, gets the dialog. Because showUsageDialog also clears
     * the flag, the following click passes.
     */
    private boolean blockIfTrialExpired() {
        if (!AppSettings.getInstance().isSdFileSyncUsed()) return false;
        final User user = AppSettings.getInstance().getUser();
        if (!VipUtil.isLoggedInUser(user)) {
            showUsageDialog();
            return true;
        }
        // 72 hours in milliseconds: 72 * 3,600,000 = 259,200,000.
        if ((System.currentTimeMillis() - user.getCreateAt()) >= 72 * 3_600_000L) {
            AppSettings.getInstance().setSdFileSyncUsed(false);
            return false;
        }
        showUsageDialog();
        return true;
    }

    private void onSizeItemClick(View view, int position, long id) {
        if (listener == null) {
            return;
        }
        if (blockIfTrialExpired()) return;

        // A null size is ignored below, because unboxing it into the int parameter would throw
        // NullPointerException.
        Integer size = sizeAdapter.getItem(position);

        if (size == null) {
            return;
        }

        listener.onSizeSelected(size);
    }

    private void onColorItemClick(View view, int position, long id) {
        if (listener == null) {
            return;
        }
        if (blockIfTrialExpired()) return;

        String color = colorAdapter.getItem(position);

        if (TextUtils.isEmpty(color)) {
            return;
        }

        listener.onColorSelected(color);
    }

    /**
     * The dialog is not dismissible and uses the night-mode and theme styling. It clears the flag
     * itself, so the gate shows it at most once each time the flag is set.
     */
    private void showUsageDialog() {
        new ConfirmDialog(context)
                .setTitleText("文本样式使用")
                .setMessage("您可以通过点击选择：加粗、斜体、颜色、字体大小等，然后输入文本来使用样式，也可以通过先选择文本范围再来选择样式，文本样式任意局部范围均可以使用。")
                .setCancelText("取消")
                .setConfirmText("我了解了")
                .setDismissible(false)
                .applyThemeIfEnabled(nightMode, theme, AppSettings.getInstance().isEditAutoTheme())
                .show();
        AppSettings.getInstance().setSdFileSyncUsed(false);
    }

    public void scrollToColor(String color) {
        if (colorAdapter == null || TextUtils.isEmpty(color)) {
            return;
        }
        // The palette stores upper-case hex, so the input is upper-cased before the lookup. A
        // color not in the list gives index -1, which is passed on unchanged.
        colorAdapter.selectAndScroll(colorAdapter.getDataList().indexOf(color.toUpperCase()));
    }

    public void scrollToSize(int size) {
        if (sizeAdapter == null) {
            return;
        }
        // indexOf boxes the int, so it matches Integer entries by value; a size not in the list
        // gives -1.
        sizeAdapter.selectAndScroll(sizeAdapter.getDataList().indexOf(size));
    }

    public void setBoldSelected(boolean selected) {
        if (mImageBold == null) {
            return;
        }
        // A selected toggle takes the active tint and an unselected one the inactive tint; the
        // other three setters work the same way.
        mImageBold.setColorFilter(selected ? activeColor : inactiveColor);
    }

    public void setItalicSelected(boolean selected) {
        if (mImageItalic == null) {
            return;
        }
        mImageItalic.setColorFilter(selected ? activeColor : inactiveColor);
    }

    public void setUnderlineSelected(boolean selected) {
        if (mImageUnderline == null) {
            return;
        }
        mImageUnderline.setColorFilter(selected ? activeColor : inactiveColor);
    }

    public void setStrikeThroughSelected(boolean selected) {
        if (mImageStrikeThrough == null) {
            return;
        }
        mImageStrikeThrough.setColorFilter(selected ? activeColor : inactiveColor);
    }

    /**
     * Implemented by the host context; each method receives one user action from the panel.
     */
    public interface StyleListener {

        /**
         * 加粗点击事件
         */
        void onBoldClick();

        /**
         * 斜体
         */
        void onItalicClick();

        /**
         * 下滑线
         */
        void onUnderlineClick();

        /**
         * 删除，横线
         */
        void onStrikeThroughClick();

        /**
         * 清除文本样式
         */
        void onClearClick();

        /**
         * 选择文本大小
         *
         * @param size 文本范围大小
         */
        void onSizeSelected(int size);

        /**
         * 选择文本颜色
         *
         * @param color 范围颜色
         */
        void onColorSelected(String color);
    }

}
