/*
 * Popup for picking a diary line colour from a three-column grid and an opacity from a vertical
 * seek bar, then choosing one of five option icons. The constructor inflates the layout, and
 * bindViews wires the grid, seek bar and icons, filling them from AppSettings. Each colour pick
 * and seek bar move is written straight back to AppSettings and repaints the icons as a preview.
 * Tapping an icon sends its index, the current colour and the progress to the listener, then
 * dismisses. applyState sets the look before showAt places the popup above its anchor.
 */
package com.ixriza.weatherwy.view.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.VerticalSeekBar;

import decoration.GridSpaceDecoration;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * 线条颜色选择弹窗（支持主题着色 + 垂直 SeekBar 透明度调节）。
 */
public class LinePopupWindow extends PopupWindow
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * May be null; onClick then ignores icon taps and leaves the popup open.
     */
    private OnColorSelectedListener colorListener;

    protected LinearLayout container;
    private ImageView ivOption0;
    private ImageView ivOption1;
    private ImageView ivOption2;
    private ImageView ivOption3;
    private ImageView ivOption4;
    private FontTextView tvProgress;
    private VerticalSeekBar seekBar;

    private ColorAdapter colorAdapter;

    @SuppressLint("InflateParams")
    public LinePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.widget_line_item, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping off, the window may extend past the screen bounds, which the negative
        // offset in showAt can need. The popup is not focusable, so the window beneath keeps input
        // focus.
        setClippingEnabled(false);
        setAnimationStyle(R.style.AnimationWidget);
        setOutsideTouchable(true);
        setFocusable(false);
        bindViews(getContentView());
    }

    private void bindViews(View root) {
        // A tap on the root view itself closes the popup.
        root.setOnClickListener(this::onCloseClick);
        container = root.findViewById(R.id.container);
        ivOption0 = root.findViewById(R.id.iv_option_0);
        ivOption3 = root.findViewById(R.id.iv_option_3);
        ivOption1 = root.findViewById(R.id.iv_option_1);
        ivOption2 = root.findViewById(R.id.iv_option_2);
        ivOption4 = root.findViewById(R.id.iv_option_4);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // The adapter reads the saved colour in its constructor, so selectedPosition is ready for
        // the scroll at the end of this method.
        colorAdapter = new ColorAdapter(root.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(root.getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceDecoration(
                DensityUtils.dpToPx(root.getContext(), 6)));
        colorAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(colorAdapter);
        tvProgress = root.findViewById(R.id.tv_progress);
        seekBar = root.findViewById(R.id.seek_bar);
        // Progress is seeded before the listener is attached, so this first value does not trigger
        // onProgressChanged.
        seekBar.setProgress(AppSettings.getInstance().getDiaryLineAlpha());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvProgress.setText(progress + "%");
                // The prefix from getStringByIndex for this progress is put before the current
                // six-digit hex. Color.alpha then takes the alpha channel of the parsed colour and
                // applies it to the icons as a preview.
                setIconsAlpha(Color.alpha(ColorUtils.parseColorSafe(
                        ColorUtils.getStringByIndex(progress)
                                + colorAdapter.getCurrentItem())));
                // The raw progress is saved, and the same value is what onClick reports as alpha.
                AppSettings.getInstance().setDiaryLineAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ivOption0.setOnClickListener(this);
        ivOption3.setOnClickListener(this);
        ivOption1.setOnClickListener(this);
        ivOption2.setOnClickListener(this);
        ivOption4.setOnClickListener(this);
        setIconsColor(ColorUtils.parseColorSafe(AppSettings.getInstance().getDiaryLineColor()));
        setIconsAlpha(AppSettings.getInstance().getDiaryLineAlpha());
        // Scrolls the grid so the saved colour's swatch comes into view.
        recyclerView.scrollToPosition(colorAdapter.getSelectedPosition());
    }

    private void setIconsColor(int color) {
        // A plain-colour filter tints each icon with the default SRC_ATOP mode, so the shape of
        // the icon is kept.
        ivOption0.setColorFilter(color);
        ivOption3.setColorFilter(color);
        ivOption1.setColorFilter(color);
        ivOption2.setColorFilter(color);
        ivOption4.setColorFilter(color);
    }

    private void setIconsAlpha(int alpha) {
        // setImageAlpha takes values from 0 to 255.
        ivOption0.setImageAlpha(alpha);
        ivOption3.setImageAlpha(alpha);
        ivOption1.setImageAlpha(alpha);
        ivOption2.setImageAlpha(alpha);
        ivOption4.setImageAlpha(alpha);
    }

    /**
     * 应用弹窗外观状态。
     */
    public LinePopupWindow applyState(boolean isTransparent, Theme theme, boolean isThemeMode) {
        // Transparent mode wins over theme mode; a theme applies only with a content model and the
        // theme on all screens.
        if (isTransparent) {
            resetState();
        } else if (isThemeMode && theme != null && theme.getContentModel() != null
                && AppSettings.getInstance().isThemeOnAllScreens()) {
            applyTheme(theme);
        } else {
            hideState();
        }
        // Returns this so a caller can chain showAt after it.
        return this;
    }

    private void applyTheme(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        // Only the container background and the progress text are recoloured; the icons keep the
        // chosen swatch colour.
        container.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        tvProgress.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
    }

    private void resetState() {
    }

    private void hideState() {
    }

    @Override
    public void onClick(View v) {
        if (colorListener == null) {
            return;
        }
        // The reported colour is the adapter's current item, which onItemClick updates. The alpha
        // is the raw seek bar progress.
        String colorHex = colorAdapter.getCurrentItem();
        int id = v.getId();
        // Icons are matched by view id, and each id maps to the index 0 to 4 given to the
        // listener. Once a listener is set, any click that reaches here dismisses the popup.
        if (id == R.id.iv_option_0) {
            colorListener.onColorSelected(0, colorHex, seekBar.getProgress());
        } else if (id == R.id.iv_option_1) {
            colorListener.onColorSelected(1, colorHex, seekBar.getProgress());
        } else if (id == R.id.iv_option_2) {
            colorListener.onColorSelected(2, colorHex, seekBar.getProgress());
        } else if (id == R.id.iv_option_3) {
            colorListener.onColorSelected(3, colorHex, seekBar.getProgress());
        } else if (id == R.id.iv_option_4) {
            colorListener.onColorSelected(4, colorHex, seekBar.getProgress());
        }
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The picked colour is saved and previewed at once, but it reaches the listener only when
        // an icon is tapped.
        colorAdapter.selectAndScroll(position);
        setIconsColor(ColorUtils.parseColorSafe(colorAdapter.getItem(position)));
        AppSettings.getInstance().setDiaryLineColor(colorAdapter.getItem(position));
    }

    /** 以 anchor 为基准显示弹窗（向上弹出）。 */
    public void showAt(View anchor) {
        // The offset uses the anchor's measured height, so the anchor must already be measured.
        // Example: a 48 px anchor at 3 px per dp gives -48 - 720 = -768, which puts the popup's
        // top 720 px above the anchor's top.
        showAsDropDown(anchor, 0,
                0 - anchor.getMeasuredHeight()
                        - DensityUtils.dpToPx(anchor.getContext(), 240));
    }

    /**
     * Only one listener is held: a later call replaces it, and null makes icon taps do nothing.
     */
    public void setColorListener(OnColorSelectedListener listener) {
        colorListener = listener;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    public interface OnColorSelectedListener {
        /**
         * index is 0 to 4 by icon, colorHex is a hex string from the colour list, and alpha is the
         * seek bar progress.
         */
        void onColorSelected(int index, String colorHex, int alpha);
    }
}
