/*
 * Shows the diary photo album as a three-column grid in which each date header row is followed by
 * that day's images and videos. Paging and grouping are left to PicturePresenter: initViews
 * creates it, its constructor registers itself through setPresenter, and it sends pages back on
 * the main thread before calling onComplete and onPictureSelected here. A tap opens the video
 * player or an image viewer built from the tapped day's images. A long press opens the diary a
 * cell came from. After the first load, a one-time tip explains the long press.
 */
package com.ixriza.weatherwy.view.picture;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.selector.ImageActivity;
import com.ixriza.weatherwy.view.video.VideoPlayActivity;

import java.util.List;

import app.picture.GridSpacingDecoration;
import app.picture.PictureAdapter;
import app.picture.PictureSelectListener;
import app.picture.PictureSource;

import app.util.AppSettings;
import app.util.ColorUtils;

public class PictureFragment extends BaseRecyclerFragment<PictureSource, Picture> implements View.OnClickListener, PictureSelectListener {

    /**
     * Opens a clone preview of the diary the pressed cell belongs to. Header rows and cells with
     * no diary are ignored, so a long press on a date header does nothing.
     */
    private void onItemLongClick(View view, int position, long itemId) {
        Picture item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.isGroup()) {
            return;
        }
        Diary diary = item.getDiary();
        if (diary == null) {
            return;
        }
        DiaryPreActivity.startWithClone(context, diary, 0);
    }

    /**
     * Content background colour fills the header backgrounds, the radar accent and the refresh
     * layout. Theme colour is used for the radar primary and the store-house text. Nothing is
     * changed when the theme has no content model.
     */
    private void applyTheme() {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        radarHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        radarHeader.setPrimaryColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        radarHeader.setAccentColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        refreshLayout.setPrimaryColors(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setBackgroundColor(ColorUtils.parseColorSafe(model.getContentBackgroundColor()));
        storeHouseHeader.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The presenter passes the header position of an existing day group after a loaded page
     * appended more diaries to it, so that header row is redrawn with its new diary count.
     */
    @Override
    public void onPictureSelected(int index) {
        if (isUnavailable()) {
            return;
        }
        adapter.notifyItemChangedSafe(index);
    }

    /**
     * Header rows are skipped because they carry no media key. The adapter position is handed to
     * the presenter, which expects it to be the tapped cell's index in the adapter's data list.
     */
    @Override
    protected void onItemClicked(View view, Picture item, int position) {
        if (item.isGroup()) {
            return;
        }
        // The presenter marks video sections with type 2 and image sections with type 1, so only
        // videos take the player branch.
        if (item.getMediaKey().getFt() == 2) {
            VideoPlayActivity.launchWithName(context, item.getMediaKey().getFn());
        } else {
            // The viewer gets only the image URLs of the tapped day's group. It starts at the
            // tapped image, or at 0 if its URL is not among them.
            List<String> paths = presenter.buildPathList(position, adapter.getDataList());
            ImageActivity.launch(context, paths, presenter.findPathIndex(paths, item));
        }
    }

    /**
     * The presenter calls this after every delivered page and again from its completion and error
     * callbacks, so this body can run more than once per load and must tolerate that.
     */
    @Override
    public void onComplete() {
        super.onComplete();
        dismissLoading();
        if (isUnavailable()) return;
        // This cast requires the fragment to be hosted by PictureActivity.
        if (adapter.getItemCount() <= 0) {
            ((PictureActivity) context).showContentView();
        }
        // The tip keeps appearing after loads until it is confirmed. The dialog cannot be
        // dismissed and has no cancel button, so the confirm button is the only way to clear the
        // flag.
        if (!AppSettings.getInstance().isFirstUsingPicture()) {
            return;
        }
        new ConfirmDialog(context)
                .setTitleText("温馨提醒")
                .setMessage("长按相册图片或视频可以跳转到日记界面～")
                .setDismissible(false)
                .setConfirmText("我已知晓")
                .hideCancelButton()
                .setConfirmListener(PictureFragment::onTipConfirmed)
                .show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout.setEnableLoadMore(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        showLoading("正在加载日记相册", false);
        adapter.setOnItemLongClickListener((view, position, id) -> onItemLongClick(view, position, id));
        // Created last so the adapter, listeners and loading state exist before the presenter
        // attaches itself through setPresenter.
        new PicturePresenter(this);
    }

    @Override
    protected void initEvents() {
        // Custom theme colours are applied only when a theme exists and night mode is off.
        // Otherwise the layout's default colours stay.
        if (theme == null) {
            return;
        }
        if (nightMode) {
            return;
        }
        applyTheme();
    }

    private static void onTipConfirmed(View view) {
        AppSettings.getInstance().clearFirstUsingPicture();
    }

    @Override
    protected int getLayoutId() {
        // fragment layout resource
        return R.layout.fragment_picture;
    }

    public static PictureFragment newInstance() {
        return new PictureFragment();
    }

    @Override
    protected BaseRecyclerAdapter<Picture> createAdapter() {
        return new PictureAdapter(context, Glide.with(this));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns, matching the grid index that the presenter cycles through 0, 1 and 2.
        return new GridLayoutManager(context, 3);
    }

}
