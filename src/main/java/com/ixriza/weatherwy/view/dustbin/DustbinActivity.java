/*
 * Hosts the dustbin screen and shows its items in one of two fragments, chosen by the
 * timeline-list setting. The bottom buttons for delete, recover and select all are routed to
 * whichever fragment exists. After initViews exactly one of the two fragment fields is non-null,
 * so each pair of null checks reaches a single fragment. Back first leaves the fragment's
 * multi-select mode and hides the button bar, and closes the screen only when no multi-select mode
 * is active. Public methods toggle the empty view and the button bar.
 */
package com.ixriza.weatherwy.view.dustbin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.view.dustbin.group.DustbinGroupFragment;
import com.ixriza.weatherwy.view.dustbin.timeline.DustbinTimelineFragment;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

/**
 * <p>
 * 回收站首页
 *
 */
@SuppressLint("NonConstantResourceId")
public class DustbinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound by the generated binding class when the layout is inflated, and set back to null when
     * it is unbound.
     */
    @BindView(R.id.linear_button)
    LinearLayout mLinearButton;
    @BindView(R.id.theme_view)
    ThemeView mThemeView;
    @BindView(R.id.linear_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;
    @BindView(R.id.text_delete)
    FontTextView mTextDelete;
    @BindView(R.id.text_recover)
    FontTextView mTextRecover;
    @BindView(R.id.text_all)
    FontTextView mTextAll;
    /**
     * Holds only the back icon, so applyImageTheme themes that single image.
     */
    @BindViews({R.id.iv_back})
    ImageView[] mImageCircleButtons;

    /**
     * Only the fragment picked in initViews is created; the other field stays null for the life of
     * the activity.
     */
    private DustbinTimelineFragment timelineFragment;
    private DustbinGroupFragment groupFragment;

    /**
     * Launches the screen with no extras; the fragment choice is read from settings later, in
     * initViews.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DustbinActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        // The timeline-list setting decides which layout is used: timeline when it is on,
        // grouped otherwise.
        if (AppSettings.getInstance().isTimelineList()) {
            timelineFragment = DustbinTimelineFragment.newInstance();
            switchFragment(R.id.fragment_container, timelineFragment);
        } else {
            groupFragment = DustbinGroupFragment.newInstance();
            switchFragment(R.id.fragment_container, groupFragment);
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The group fragment is checked before the timeline one, though only one of them can exist.
     */
    @Override
    public void onBackPressed() {
        //禁止多选模式
        if (groupFragment != null && groupFragment.isMultiSelectMode()) {
            groupFragment.exitMultiSelectMode();
            // The bottom button bar is hidden whenever a multi-select mode is exited by back.
            setButtonsVisibility(View.GONE);
        } else if (timelineFragment != null && timelineFragment.isMultiSelectMode()) {
            timelineFragment.exitMultiSelectMode();
            setButtonsVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.text_delete, R.id.text_recover, R.id.text_all})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.text_delete:
                // The timeline fragment shows a delete dialog for its selection, while the group
                // fragment asks for confirmation through its own method.
                if (timelineFragment != null) {
                    timelineFragment.showDeleteSelectedDialog();
                }
                if (groupFragment != null) {
                    groupFragment.confirmDeleteSelected();
                }
                break;
            // Restore follows the same single-fragment dispatch as delete.
            case R.id.text_recover:
                if (timelineFragment != null) {
                    timelineFragment.showRestoreSelectedDialog();
                }
                if (groupFragment != null) {
                    groupFragment.confirmRestoreSelected();
                }
                break;
            case R.id.text_all:
                // Does nothing unless a fragment is in multi-select mode. A list with every item
                // selected has its selection cleared; otherwise every item is selected.
                if (groupFragment != null && groupFragment.isMultiSelectMode()) {
                    if (groupFragment.isAllSelected()) {
                        groupFragment.clearSelection();
                    } else {
                        groupFragment.selectAll();
                    }
                }
                if (timelineFragment != null && timelineFragment.isMultiSelectMode()) {
                    if (timelineFragment.isAllSelected()) {
                        timelineFragment.clearSelection();
                    } else {
                        timelineFragment.selectAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dustbin_layout;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // super.applyTheme has already run; with no theme or in night mode the theme view is
        // hidden and the texts keep their layout colours.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer model = theme.getContentModel();
        // With no content model the theme view stays visible and the texts keep their layout
        // colours.
        if (model == null) {
            return;
        }
        // Empty-state text uses the secondary colour, while the action labels below use the main
        // and delete colours.
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));

        applyImageTheme(mImageCircleButtons);

        mTextAll.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        mTextRecover.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));

        mTextDelete.setTextColor(ColorUtils.parseColorSafe(model.getDeleteTextColor()));
    }

    public void showEmpty() {
        mLinearEmpty.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        mLinearEmpty.setVisibility(View.GONE);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setButtonsVisibility(int visibility) {
        mLinearButton.setVisibility(visibility);
    }
}
