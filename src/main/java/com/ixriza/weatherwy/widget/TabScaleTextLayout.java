/*
 * Shows the pages of a ViewPager as a row of TextView tabs in which the selected tab has larger
 * text and its own color, and animates between tab styles when the page changes.
 * setupWithViewPager builds one tab per adapter page and registers this view for page callbacks.
 * It then posts a measurement that stores two widths: the selected tab's width and an unselected
 * neighbour's width. Clicks and onPageSelected run 240 ms animators that move text size and width
 * between those endpoints. onPageScrolled instead interpolates them from the drag offset, and the
 * shared animating flag switches that path off while setup or a click is still in progress.
 */
package com.ixriza.weatherwy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixriza.weatherwy.R;

import java.util.ArrayList;

import font.FontUtils;

import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * Serves both as the click listener for every tab and as the page-change listener of the bound
 * pager.
 */
public class TabScaleTextLayout extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * One entry per adapter page, so a page's index is also its index in this list and its child
     * index in the layout.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<>();
    /**
     * Selected-tab width and unselected-neighbour width read after layout; every width animation
     * and interpolation runs between these two values.
     */
    private int currentTabWidth;
    private int prevTabWidth;
    private ViewPager viewPager;
    /**
     * While true, onPageScrolled does nothing; it is set during setup and on clicks, and cleared
     * by measurement or by resetAnimating.
     */
    private boolean animating;
    /**
     * Index of the tab currently styled as selected; scroll interpolation and onPageSelected read
     * it before it is replaced.
     */
    private int currentPosition;
    private int selectedColor, normalColor;
    private int selectedTextSize, normalTextSize;
    private boolean fakeBoldEnabled;
    /**
     * When true, onPageSelected skips the animators and onPageScrolled drives size, width and
     * color from the scroll offset instead.
     */
    private boolean noAnimation;
    private int tabMargin;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public TabScaleTextLayout(Context context) {
        this(context, null);
    }

    public TabScaleTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index in the styleable array; pixel defaults come from 28dp
        // and 16dp text, 8dp margins and dark grey for both colors.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabScaleTextLayout);
        selectedTextSize = array.getDimensionPixelSize(2, DensityUtils.dpToPx(context, 28F));
        normalTextSize = array.getDimensionPixelSize(5, DensityUtils.dpToPx(context, 16F));
        selectedColor = array.getColor(1, 0xFF333333);
        normalColor = array.getColor(4, 0xFF333333);
        fakeBoldEnabled = array.getBoolean(0, true);
        gravity = array.getInt(7, gravity);
        noAnimation = array.getBoolean(3, false);
        tabMargin = (int) array.getDimension(6, DensityUtils.dpToPx(context, 8F));
        array.recycle();
    }

    /**
     * With no tabs built yet this only stores the colors for setupWithViewPager; otherwise every
     * tab is painted normal first and the selected one last, so the loop cannot overwrite it.
     */
    public void setTabColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        if (tabs.size() == 0) {
            return;
        }
        for (TabItem item : tabs) {
            item.textView.setTextColor(this.normalColor);
        }
        TabItem tabItem = tabs.get(currentPosition);
        tabItem.textView.setTextColor(this.selectedColor);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set during setup; tapping the tab the pager already shows
        // does nothing.
        int temp = (int) v.getTag();
        int pos = viewPager.getCurrentItem();
        if (temp == pos) {
            return;
        }
        // The outgoing tab is taken from the pager's current item, not from currentPosition.
        TabItem tabItem = tabs.get(pos);
        // Blocks scroll interpolation while the pager scrolls to the tapped page; the reset is
        // posted at 500 ms, after both 240 ms animators have finished.
        animating = true;
        animateToNormal(tabItem.textView);
        tabItem.textView.setTextColor(normalColor);
        temp = (int) v.getTag();
        tabItem = tabs.get(temp);
        animateToSelected(tabItem.textView);
        // The pager reports this change through onPageSelected, which is where currentPosition
        // gets updated.
        viewPager.setCurrentItem(temp);
        postDelayed(this::resetAnimating, 500);
    }

    /**
     * Runs a size animator from normal to selected and a width animator from prevTabWidth to
     * currentTabWidth at the same time.
     */
    private void animateToSelected(TextView textView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(normalTextSize, selectedTextSize);
        valueAnimator.setDuration(240);
        valueAnimator.addUpdateListener(l -> onGrowTextSize(textView, l));
        valueAnimator.start();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(prevTabWidth, currentTabWidth);
        widthAnimator.setDuration(240).addUpdateListener(l -> onGrowWidthUpdate(textView, l));
        widthAnimator.start();
    }

    /**
     * Color and fake bold switch only once the animated fraction passes 0.3, so the new style
     * appears about a third of the way through the growth.
     */
    private void onGrowWidthUpdate(TextView textView, ValueAnimator l) {
        int width = (int) l.getAnimatedValue();
        textView.setWidth(width);
        if (l.getAnimatedFraction() > 0.3) {
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(selectedColor);
        }
    }

    private void animateToNormal(TextView textView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(selectedTextSize, normalTextSize);
        valueAnimator.setDuration(240);
        valueAnimator.addUpdateListener(l -> onShrinkTextSize(textView, l));
        valueAnimator.start();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(currentTabWidth, prevTabWidth);
        widthAnimator.setDuration(240).addUpdateListener(l -> onShrinkWidthUpdate(textView, l));
        widthAnimator.start();
    }

    /**
     * The outgoing tab keeps the selected color until the fraction passes 0.7, so the color change
     * comes late in the shrink.
     */
    private void onShrinkWidthUpdate(TextView textView, ValueAnimator l) {
        int width = (int) l.getAnimatedValue();
        float frac = l.getAnimatedFraction();
        textView.setWidth(width);
        if (frac > 0.7) {
            textView.setTextColor(normalColor);
            textView.getPaint().setFakeBoldText(true);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (animating) {
            return;
        }
        if (!noAnimation) {
            return;
        }
        // The pager reports the left page of the pair, so position < currentPosition means the
        // user is dragging back to the previous page and the offset falls from 1 toward 0.
        TabItem tabItem = tabs.get(currentPosition);
        // With selected 56px and normal 32px, a forward drag at offset 0.25 gives 56 - 24*0.25 =
        // 50px, and a backward drag at offset 0.75 gives the same 50px.
        tabItem.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, interpolateTextSize(positionOffset, position < currentPosition));
        tabItem.textView.setTextColor(normalColor);
        tabItem.textView.setWidth(Math.round(interpolateWidth(positionOffset, position < currentPosition)));
        TabItem secondary;
        if (position < currentPosition) {
            // Dragging back grows the left neighbour; at offset 0.75 it reaches 32 + 24*0.25 =
            // 38px.
            secondary = tabs.get(currentPosition - 1);
            secondary.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, prevTextSizeAt(positionOffset));
            secondary.textView.setTextColor(selectedColor);
            secondary.textView.setWidth(Math.round(prevWidthAt(positionOffset)));
        } else {
            // On the last tab a forward drag has no next tab, so it returns after restyling only
            // the current tab and skips the bold step.
            if (position + 1 >= tabs.size()) {
                return;
            }
            secondary = tabs.get(position + 1);
            secondary.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSizeAt(positionOffset));
            secondary.textView.setTextColor(selectedColor);
            secondary.textView.setWidth(Math.round(nextWidthAt(positionOffset)));
        }
        if (!fakeBoldEnabled) return;
        if (position < currentPosition) {
            tabItem.textView.getPaint().setFakeBoldText(true);
            secondary.textView.getPaint().setFakeBoldText(true);
        } else {
            tabItem.textView.getPaint().setFakeBoldText(true);
            secondary.textView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * With prev 60 and current 80, offset 0.75 gives 60 + 20*0.25 = 65, growing as the offset
     * falls during a backward drag.
     */
    private float prevWidthAt(float positionOffset) {
        return prevTabWidth + (currentTabWidth - prevTabWidth) * (1 - positionOffset);
    }

    /**
     * Grows with the offset during a forward drag; with prev 60 and current 80, offset 0.25 gives
     * 65.
     */
    private float nextWidthAt(float positionOffset) {
        return prevTabWidth + (currentTabWidth - prevTabWidth) * positionOffset;
    }

    /**
     * Shrinks the current tab; forward at offset 0.25 gives 80 - 20*0.25 = 75, and backward uses 1
     * - offset, so offset 0.75 also gives 75.
     */
    private float interpolateWidth(float positionOffset, boolean nextPosition) {
        if (nextPosition) {
            return currentTabWidth - (currentTabWidth - prevTabWidth) * (1 - positionOffset);
        } else {
            return currentTabWidth - (currentTabWidth - prevTabWidth) * positionOffset;
        }
    }

    /**
     * Same linear ramp as nextWidthAt, applied to text size between normal and selected.
     */
    private float selectedTextSizeAt(float positionOffset) {
        return normalTextSize + (selectedTextSize - normalTextSize) * positionOffset;
    }

    private float prevTextSizeAt(float positionOffset) {
        return normalTextSize + (selectedTextSize - normalTextSize) * (1 - positionOffset);
    }

    /**
     * The text-size version of interpolateWidth; the flag selects whether the offset or 1 - offset
     * measures progress.
     */
    private float interpolateTextSize(float positionOffset, boolean nextPosition) {
        if (nextPosition) {
            return selectedTextSize - (selectedTextSize - normalTextSize) * (1 - positionOffset);
        } else {
            return selectedTextSize - (selectedTextSize - normalTextSize) * positionOffset;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // In this mode the scroll callbacks have already styled both tabs, so only the index is
        // recorded.
        if (noAnimation) {
            currentPosition = position;
            return;
        }
        // currentPosition still holds the old index here, so it is reassigned last, after the
        // animators and the bold update have used it.
        TabItem tabItem = tabs.get(currentPosition);
        animating = true;
        animateToNormal(tabItem.textView);
        tabItem = tabs.get(position);
        animateToSelected(tabItem.textView);
        if (fakeBoldEnabled) {
            TabItem prevItem = tabs.get(currentPosition);
            prevItem.textView.getPaint().setFakeBoldText(false);
            tabItem.textView.getPaint().setFakeBoldText(true);
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Throws on null, and detaches from any earlier pager so callbacks are not received twice.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException("ViewPager can not be null");
        }
        setOrientation(HORIZONTAL);
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = this.viewPager.getAdapter();
        // With no adapter or zero pages, the existing tabs stay as they are, but the listener
        // remains attached.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        removeAllViews();
        tabs.clear();
        currentPosition = this.viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            final TabItem item = new TabItem();
            item.position = i;
            // Each page title must be non-null, or toString throws here.
            item.title = adapter.getPageTitle(i).toString();
            item.owner = this;
            item.textView = new TextView(getContext());
            // Tabs fill the parent's height, use the configured gravity, and get tabMargin on both
            // sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = gravity;
            params.setMargins(tabMargin, 0, tabMargin, 0);
            item.textView.setGravity(Gravity.CENTER);
            if (currentPosition == i) {
                item.textView.setTextColor(selectedColor);
                item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                item.textView.getPaint().setFakeBoldText(fakeBoldEnabled);
            } else {
                item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                item.textView.getPaint().setFakeBoldText(fakeBoldEnabled);
                item.textView.setTextColor(normalColor);
            }
            item.textView.setTag(i);
            item.textView.setText(item.title);
            item.textView.setLayoutParams(params);
            // Every tab ends up with a fixed width of 52dp; a non-empty global font setting also
            // clears the padding.
            String fontFile = AppSettings.getInstance().getGlobalFont();
            if (!TextUtils.isEmpty(fontFile)) {
                item.textView.setPadding(0, 0, 0, 0);
                params.width = DensityUtils.dpToPx(getContext(), 52f) ;
            }else {
                params.width = DensityUtils.dpToPx(getContext(), 52f) ;
            }
            item.textView.setOnClickListener(this);
            item.textView.setTag(i);
            item.textView.setIncludeFontPadding(false);
            item.textView.setTypeface(FontUtils.getTypeface(fontFile));
            item.textView.setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
            tabs.add(item);
            addView(item.textView);
        }
        // Widths exist only after layout, so measurement is posted and scroll interpolation stays
        // off until it completes.
        animating = true;
        // Until the status-font tip has been shown, the tabs are first widened and then measured
        // through widenTabs.
        if (!AppSettings.getInstance().isStatusFontTipShown()) {
            post(() -> widenTabs(count));
            return;
        }
        post(this::measureTabWidths);
    }

    // Adds 8dp to every tab's laid-out width, then measures once the new widths apply
    private void widenTabs(int size) {
        getChildCount();
        for (int i = 0; i < size; i++) {
            TabItem tabItem = tabs.get(i);
            int width = tabItem.textView.getWidth();
            tabItem.textView.setWidth(width + DensityUtils.dpToPx(getContext(),8F));
        }
        postDelayed(() -> measureTabWidthsDelayed(size), 10);
    }

    /**
     * With one page it returns before clearing animating, so the single tab never takes part in
     * scroll interpolation.
     */
    private void measureTabWidthsDelayed(int size) {
        currentTabWidth = getChildAt(currentPosition).getWidth();
        if(size == 1){
            return;
        }
        // Tab 1 serves as the unselected reference when the first tab is selected; otherwise the
        // left neighbour does.
        if (currentPosition == 0) {
            prevTabWidth = getChildAt(1).getWidth();
        } else {
            prevTabWidth = getChildAt(currentPosition - 1).getWidth();
        }
        animating = false;
    }

    /**
     * Same measurement as measureTabWidthsDelayed, but the page count is taken from the layout's
     * children.
     */
    private void measureTabWidths() {
        int childCount = getChildCount();
        currentTabWidth = getChildAt(currentPosition).getWidth();
        if (childCount == 1) {
            return;
        }
        if (currentPosition == 0) {
            prevTabWidth = getChildAt(1).getWidth();
        } else {
            prevTabWidth = getChildAt(currentPosition - 1).getWidth();
        }
        animating = false;
    }

    /**
     * Sizes are applied in px to match selectedTextSize and normalTextSize, which are stored as
     * pixels.
     */
    private static void onShrinkTextSize(TextView textView, ValueAnimator l) {
        float size = (float) l.getAnimatedValue();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Posted 500 ms after a click so that scroll interpolation resumes once the click's animations
     * are over.
     */
    private void resetAnimating() {
        animating = false;
    }

    private static void onGrowTextSize(TextView textView, ValueAnimator l) {
        float size = (float) l.getAnimatedValue();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Per-page record; after setup, only textView is read.
     */
    private static final class TabItem {
        private TextView textView;
        private String title;
        private int position;
        private TabScaleTextLayout owner;
    }
}
