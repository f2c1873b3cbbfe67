/*
 * Lists the fonts stored in the app database as RecyclerView rows and downloads any that are not
 * yet on disk into the app's files/font directory. The constructor calls loadFonts, which marks
 * each font as downloaded or in progress and puts rows for the system font and, when one exists, a
 * local custom font at the top. bindItem draws each row from its Font's download, loading and
 * progress flags. downloadFont changes those same flags from FileDownloader callbacks and rebinds
 * the row at the position it was given. Theme colors come from AppSettings and are read once, when
 * the adapter is created.
 */
package com.ixriza.weatherwy.view.font;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.ProgressView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.touch.CachedViewHolder;
import app.data.AppDatabase;
import app.diary.query.FontDao;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import font.FontUtils;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;

public class FontListAdapter extends BaseRecyclerAdapter<Font> {
    /**
     * Off by default; while false, bindItem returns before touching layout params, so rows keep
     * the margins their layout gives them.
     */
    private boolean marginsEnabled = false;
    /**
     * Taken from night mode: when night mode is on, rows keep the layout's own colors and the
     * custom theme is never applied.
     */
    private boolean useDefaultTheme = AppSettings.getInstance().isNightMode();
    /**
     * Read once at construction, so a theme chosen later does not reach this adapter.
     */
    protected Theme theme = AppSettings.getInstance().getTheme();

    FontListAdapter(Context context) {
        super(context);
        loadFonts();
    }

    @Override
    protected void onItemViewHolderCreated(CachedViewHolder viewHolder) {
        // Colors are applied once per created holder rather than on each bind, because they do not
        // depend on the item the row shows.
        if (!useDefaultTheme) {
            applyTheme(viewHolder);
        }
        ImageView checkIcon = viewHolder.getImageView(R.id.stateView);
        // Each icon carries its view holder under R.id.tag_data, so a listener shared by all rows
        // can get the tapped row's holder back from the clicked view.
        checkIcon.setTag(R.id.tag_data, viewHolder);
        checkIcon.setOnClickListener(selectClickListener);
        ImageView downloadIcon = viewHolder.getImageView(R.id.downloadIcon);
        downloadIcon.setTag(R.id.tag_data, viewHolder);
        downloadIcon.setOnClickListener(downloadClickListener);
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Font font, int position) {
        ProgressView pv = (ProgressView) holder.findView(R.id.progressView);
        ImageView stateIcon = holder.getImageView(R.id.stateView);
        ImageView downloadIcon = holder.getImageView(R.id.downloadIcon);
        boolean isDownload = font.isDownload();
        // A downloaded font shows only the selection icon, checked when this row is the adapter's
        // selected position.
        if (isDownload) {
            downloadIcon.setVisibility(View.GONE);
            pv.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(selectedPosition == position ?
                    R.drawable.selected_icon : R.drawable.un_selected_icon
            );
        } else {
            stateIcon.setVisibility(View.GONE);
            // While loading, the progress ring shows and the download icon is gone; otherwise the
            // ring turns INVISIBLE, keeping its space, and the download icon returns.
            pv.setVisibility(font.isLoading() ? View.VISIBLE : View.INVISIBLE);
            downloadIcon.setVisibility(!font.isLoading() ? View.VISIBLE : View.GONE);
            pv.setProgress(font.getProgress());
        }
        // Each row previews its font by drawing its display name in that typeface.
        holder.getTextView(R.id.contentText).setTypeface(FontUtils.getTypeface(font));
        holder.setText(R.id.contentText, font.getFontNameCn());

        int isVip = font.getIsVip();
        // Only an isVip value of exactly 1 shows the badge; any other value hides it as INVISIBLE,
        // so the text does not shift.
        holder.setVisibility(R.id.iconVip, isVip == 1 ?
                View.VISIBLE : View.INVISIBLE);
        if (!marginsEnabled) return;
        // Margins are set on every bind, including the reset to zero, because a recycled holder
        // keeps the params of the row it showed before. With 10 rows, row 9 gets a 16dp bottom
        // margin, row 0 a 16dp top margin and rows 1 to 8 none; with a single row the last-row
        // check wins, so it gets only the bottom margin.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            params.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 16));
        } else if (position == 0) {
            params.setMargins(0, DensityUtils.dpToPx(context, 16), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_font;
    }

    /**
     * Attached to the icons in onItemViewHolderCreated, so a value assigned later does not reach
     * holders that were already created.
     */
    BaseRecyclerAdapter.ItemClickHandler selectClickListener;
    BaseRecyclerAdapter.ItemClickHandler downloadClickListener;

    /**
     * Downloads font.getFilePath() to files/font/ under the font's file name, unless MediaCache
     * already reports that name as cached, in which case nothing changes. The listener keeps
     * updating the same Font object and rebinds the row at the position passed in.
     */
    public void downloadFont(Font font, int position) {
        String saveDir = context.getFilesDir() + "/font/";
        File dir = new File(saveDir);
        if (!dir.exists()) dir.mkdirs();
        String fileName = font.getFontName();
        if (MediaCache.isFontCached(fileName)) {
            return;
        }
        // Flags are set before the task starts, so any bind from here on shows the progress ring
        // instead of the download icon.
        font.setLoading(true);
        font.setDownload(false);
        // Registered by position, the same key that loadFonts and the callbacks below use with
        // FontUtils.
        FontUtils.markDownloading(position, font);
        FileDownloader.getImpl()
                .create(font.getFilePath())
                .setPath(saveDir + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask downloadItem) {
                        font.setDownload(true);
                        font.setLoading(false);
                        // Success and failure clear the loading flag and the downloading mark.
                        // Cancel leaves the row showing progress.
                        notifyItemChangedSafe(position);
                        FontUtils.clearDownloading(position);
                        // Subscribers on the default EventBus get this event only after a
                        // completed download, not after an error.
                        EventBus.getDefault().post(new Event(25));
                    }

                    @Override
                    protected void progress(BaseDownloadTask downloadItem, int progress, int total) {
                        // The 1f makes the division floating-point; integer division would give 0
                        // until the file was finished. For 512 of 2048 bytes: 0.25 × 100 = 25.
                        font.setProgress((int) (1f * progress / total * 100));
                        notifyItemChangedSafe(position);
                    }

                    // The empty callbacks leave the row as it is; only progress, completed and
                    // error change it.
                    @Override
                    protected void started(BaseDownloadTask downloadItem) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask downloadItem) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask downloadItem, int total, int rangeSize) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask downloadItem, int index, int progress) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask downloadItem, String body, boolean success, int code, int status) {

                    }

                    @Override
                    protected void error(BaseDownloadTask downloadItem, Throwable e) {
                        // download is still false here, so the next bind shows the download icon
                        // again and the font can be tapped to retry.
                        font.setLoading(false);
                        notifyItemChangedSafe(position);
                        FontUtils.clearDownloading(position);
                    }

                    @Override
                    protected void retry(BaseDownloadTask downloadItem, Throwable e, int currentRetry, int maxRetry) {

                    }
                }).start();

    }

    /**
     * Rebuilds the data from the database on each call; clearData comes first so rows from an
     * earlier load are not kept. A null or empty query returns early and leaves the list empty,
     * without even the system font row.
     */
    private void loadFonts() {
        clearData();
        String saveDir = context.getFilesDir() + "/font/";
        File dir = new File(saveDir);
        if (!dir.exists()) dir.mkdirs();
        // FileDownloader has to be set up with a context before downloadFont creates tasks, and
        // running it here, from the constructor, keeps that order.
        FileDownloader.setup(context);
        AppDatabase database = AppDatabase.getInstance();
        List<Font> fonts = database.queryWithBuilder(new FontDao());
        if (fonts == null || fonts.size() == 0) return;
        int index = 0;
        for (Font font : fonts) {
            font.setDownload(MediaCache.isFontCached(font.getFontName()));
            // index counts places in the queried list before the two rows below are put in front,
            // so it is the database position that is looked up in FontUtils.
            Font isDownloading = FontUtils.isDownloading(index);
            if (isDownloading != null) {
                font.setLoading(true);
            }
            ++index;
        }
        Font customFont = new Font();
        if (FontUtils.hasCustomFont()) {
            customFont.setFontNameCn("本地自定义字体");
            customFont.setFontName("custom_font.ttf");
            customFont.setDownload(true);
            // Both extra rows go in at index 0, so the system font ends up first and the custom
            // font second. With 3 stored fonts and a custom font, the rows are system 0, custom 1
            // and the stored fonts 2 to 4.
            fonts.add(0, customFont);
        }

        Font systemFont = new Font();
        systemFont.setFontNameCn("系统默认字体");
        systemFont.setFontName("");
        // Marked downloaded so bindItem shows the selection icon for it and never a download
        // button.
        systemFont.setDownload(true);
        fonts.add(0, systemFont);
        setData(fonts);
    }

    /**
     * 将主题颜色应用到列表项
     *
     * @param viewHolder 列表项
     */
    private void applyTheme(CachedViewHolder viewHolder) {
        // With no theme loaded, the holder keeps the layout's colors.
        if (theme != null) {
            setThemeColors(viewHolder);
        }
    }

    /**
     * 根据主题中的数据模型设置颜色
     *
     * @param viewHolder 列表项
     */
    private void setThemeColors(CachedViewHolder viewHolder) {
        BackgroundLayer contentModel = theme.getContentModel();
        // Without a content model every color in the row stays as the layout set it.
        if (contentModel == null) return;
        viewHolder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()));
        ProgressView pv = (ProgressView) viewHolder.findView(R.id.progressView);
        ImageView stateIcon = viewHolder.getImageView(R.id.stateView);
        ImageView downloadIcon = viewHolder.getImageView(R.id.downloadIcon);
        // mutate gives each icon its own drawable state, so the color filter below does not change
        // state shared with other views of the same resource.
        stateIcon.getDrawable().mutate();
        downloadIcon.getDrawable().mutate();
        viewHolder.getTextView(R.id.contentText).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        pv.setProgressColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        pv.setProgressCircleColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        stateIcon.setColorFilter(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        downloadIcon.setColorFilter(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
    }

    /**
     * Takes effect on the next bind of each row; rows already on screen keep their margins until
     * they are rebound.
     */
    public void setMarginsEnabled(boolean enabled) {
        this.marginsEnabled = enabled;
    }
}
