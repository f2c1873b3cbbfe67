/*
 * Bottom dialog that offers weather types in a four-column grid and remembers the one the user
 * taps. The value that getSelectedWeatherType returns starts at 0 and changes only on an item
 * click. Each show scrolls the grid back to the stored choice once layout has settled. The theme
 * hooks recolor the root, the title and the cancel button from the *_day resources, the *_night
 * resources or a Theme's content model.
 */
package com.ixriza.weatherwy.view.main.tweet.publish;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.Weather;
import com.ixriza.weatherwy.view.info.WeatherAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Objects;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class WeatherTypeDialog extends CustomBottomDialog implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private FontTextView titleText, cancelButton;
    private RecyclerView recyclerView;
    private WeatherAdapter adapter;
    /**
     * 0 means nothing has been chosen, and TweetPublishPresenter leaves the weather type out of
     * the payload in that case.
     */
    private int selectedWeatherType = 0;
    protected LinearLayout rootLayout;

    WeatherTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_weather_type;
    }

    /**
     * Applies the *_day color resources to the root, the title and the cancel button.
     */
    @Override
    protected void onThemeFallback() {
        rootLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
    }

    /**
     * Applies the matching *_night color resources to the same views.
     */
    @Override
    protected void onDefaultStyle() {
        titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        rootLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * recyclerView is set only in initViews, so the null check skips scrolling before the views
     * exist. The 50 ms delay lets the grid lay out before it scrolls.
     */
    @Override
    public void show() {
        super.show();

        if (recyclerView == null) {
            return;
        }

        recyclerView.postDelayed(this::scrollToSelected, 50L);
    }

    @Override
    protected void initViews(View rootView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.container).getLayoutParams();
        final int horizontalMargin = DensityUtils.dpToPx(getContext(), 22f);
        int bottom = DensityUtils.getNavigationBarHeight(getContext());
        // The container gets 22dp side margins and a 12dp top margin. Its bottom margin is the
        // navigation bar height, or 12dp when that height is 0.
        layoutParams.setMargins(horizontalMargin, DensityUtils.dpToPx(getContext(), 12f), horizontalMargin, bottom != 0 ? bottom : DensityUtils.dpToPx(getContext(), 12f));

        rootLayout = findViewById(R.id.linear_root);
        recyclerView = findViewById(R.id.recycler_view_theme);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Turning off change animations lets a selection change redraw items without the
        // crossfade. If the animator is null or is not a SimpleItemAnimator, the exception is
        // caught and the default behavior stays.
        try {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            ((SimpleItemAnimator) Objects.requireNonNull(itemAnimator)).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new WeatherAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        titleText = findViewById(R.id.text_info);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer backgroundModel = theme.getContentModel();
        if (backgroundModel == null) {
            return;
        }

        rootLayout.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getDialogBackgroundColor()));
        cancelButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundModel.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getMainTextColor()));
        titleText.setTextColor(ColorUtils.parseColorSafe(backgroundModel.getSecondaryTextColor()));
    }

    /**
     * Stores the item's weather type rather than its position, then highlights and scrolls to the
     * tapped item.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        Weather weather = adapter.getItem(position);

        if (weather == null) {
            return;
        }

        selectedWeatherType = weather.getWeatherType();
        adapter.selectAndScroll(position);
    }

    /**
     * Maps the type back to a position by subtracting one, so type 3 gives position 2. With
     * nothing chosen, -1 is passed to selectAndScroll.
     */
    private void scrollToSelected() {
        adapter.selectAndScroll(selectedWeatherType - 1);
    }

    public int getSelectedWeatherType() {
        return selectedWeatherType;
    }
}
