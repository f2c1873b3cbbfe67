/*
 * Lists fonts in a RecyclerView and downloads any the user picks. It shows a system-default entry,
 * an optional local custom font and the fonts stored in the app database. Each row shows a done
 * icon once its file is in the cache, or a download icon or progress circle while it is not. A
 * download runs through FileDownloader, and its callbacks change the same Font object the row is
 * bound to before they refresh that row. FontUtils keeps the in-flight tasks by position, and
 * finishing a download posts an EventBus event.
 */
package com.ixriza.weatherwy.view.font;

import app.diary.query.FontDao;
import app.data.AppDatabase;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaCache;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import app.touch.CachedViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import font.FontUtils;

public class FontAdapter extends BaseRecyclerAdapter<Font>{
     /**
      * Both handlers are attached only when a view holder is created, so they must be assigned
      * before the list first creates its rows; holders built earlier keep the old value.
      */
     BaseRecyclerAdapter.ItemClickHandler downloadListener;
     BaseRecyclerAdapter.ItemClickHandler selectListener;
  private boolean marginsEnabled = false;
    /**
     * Read once from settings at construction; updateTheme replaces both this and theme.
     */
    private boolean darkMode = AppSettings.getInstance().isNightMode();
    protected Theme theme = AppSettings.getInstance().getTheme();
    FontAdapter(Context context){
        super(context);
        loadFonts();
    }
    /**
     * The final item order is the default entry, then the custom font if there is one, then the
     * database fonts in query order.
     */
    private void loadFonts(){
        clearData();
        String rootPath=context.getFilesDir()+"/font/";
        File file=new File(rootPath);
        if(!file.exists()){
            file.mkdirs();
        }
        FileDownloader.setup(context);
        FontDao fontDao = new FontDao();
        List<Font> fontList = AppDatabase.getInstance().queryWithBuilder(fontDao);
        // When the query returns null or nothing, the method returns before the default entry is
        // added, so the list stays empty.
        if(fontList == null || fontList.size() == 0) return;
       for(int i = 0;i<fontList.size();i++){
            Font font = fontList.get(i);
            boolean isFontCached = MediaCache.isFontCached(font.getFontName());
           font.setDownload(isFontCached);
            //判断是否正在下载
           if(FontUtils.getDownloadingTask(i)!=null) font.setLoading(true);
        }
        //自定义字体
        Font mCustomFont = new Font();
        if(FontUtils.hasCustomFont()) {
            mCustomFont.setFontNameCn("本地自定义字体");
            mCustomFont.setFontName("custom_font.ttf");
            mCustomFont.setDownload(true);
            // The custom font goes to the front of the query list, and the default entry is added
            // before the whole list is appended, so the custom font ends up second.
            fontList.add(0,mCustomFont);
        }
        Font defaultFont = new Font();
        defaultFont.setFontNameCn("系统默认字体");
        defaultFont.setFontName("");
        defaultFont.setDownload(true);
        addItem(defaultFont);
        appendData(fontList);
    }

    /**
     * 应用当前主题颜色
     * */
    private void applyTheme(CachedViewHolder holder) {
        BackgroundLayer contentModel = theme.getContentModel();
        // Without a content model the row keeps its layout colors.
        if (contentModel == null) return;
   holder.itemView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()));
        ProgressView progressView=(ProgressView) holder.findView(R.id.cv);
        ImageView ivFontDone = holder.getImageView(R.id.pj);
        ImageView ivFontDownload = holder.getImageView(R.id.pa);
        // Mutating gives each row its own drawable state, so the color filters below don't leak
        // into other users of the same drawable resource.
        ivFontDone.getDrawable().mutate();
        ivFontDownload.getDrawable().mutate();
        TextView tvFontName=holder.getTextView(R.id.a3b);
        tvFontName.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        progressView.setProgressColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        progressView.setProgressCircleColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        ivFontDone.setColorFilter(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        ivFontDownload.setColorFilter(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
    }
    private void applyThemeIfSet(CachedViewHolder holder) {
        if (this.theme == null) return;
        applyTheme(holder);
    }
    void updateTheme(Theme theme,boolean isDarkMode) {
        this.theme = theme;
        this.darkMode=isDarkMode;
        notifyDataSetChanged();
    }

    @Override
    protected void onItemViewHolderCreated(CachedViewHolder holder) {
        // The theme is applied only once, when the holder is created, and it is skipped in dark
        // mode.
        if(!darkMode){
            applyThemeIfSet(holder);
        }
        View ivFontDone = holder.getImageView(R.id.pj);
        // Each clickable icon carries its holder as a tag, so the shared click handlers can find
        // which row was tapped.
        ivFontDone.setTag(R.id.tag_data, holder);
        ivFontDone.setOnClickListener(selectListener);
        View ivFontDownload = holder.getImageView(R.id.pa);
        ivFontDownload.setTag(R.id.tag_data, holder);
        ivFontDownload.setOnClickListener(downloadListener);
    }
    @Override
    protected void bindItem(CachedViewHolder holder, Font data, int position) {
        ProgressView progressView=(ProgressView) holder.findView(R.id.cv);
        ImageView ivFontDone = holder.getImageView(R.id.pj);
        ImageView ivFontDownload = holder.getImageView(R.id.pa);
        if(data.isDownload()) {
            ivFontDownload.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            ivFontDone.setVisibility(View.VISIBLE);

            // Only the row at selectedPosition gets the selected icon. Every other downloaded row
            // gets the plain one.
            ivFontDone.setImageResource(selectedPosition == position ? R.drawable.m8 : R.drawable.hi);
        } else {
            ivFontDone.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the progress circle's space, so the row doesn't
            // change size when loading starts.
            progressView.setVisibility(data.isLoading() ? View.VISIBLE : View.INVISIBLE);
            ivFontDownload.setVisibility(!data.isLoading() ? View.VISIBLE : View.GONE);
            progressView.setProgress(data.getProgress());
        }
        holder.getTextView(R.id.a3b).setTypeface(FontUtils.getTypeface(data));
        holder.setText(R.id.a3b,data.getFontNameCn());
        holder.setVisibility(R.id.pe,data.getIsVip()==1?View.VISIBLE:View.INVISIBLE);

        // When margins are off, recycled rows keep whatever margins their layout gives them.
        if (!marginsEnabled) return;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last-item check runs first, so a one-item list gets only the 16dp bottom margin and
        // no top margin.
        if(position == getDataSize() - 1) {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context,16f));
        }else if(position == 0) {
            layoutParams.setMargins(0, DensityUtils.dpToPx(context,16f), 0, 0);
        }else {
            // Middle rows are reset to zero because a recycled holder may still carry a first-row
            // or last-row margin.
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }
    public void downloadFont(Font font,int position) {
        String rootPath = context.getFilesDir() + "/font/";
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String fileName = font.getFontName();
        // An already cached font starts no task, and its flags stay as they are.
        if (MediaCache.isFontCached(fileName)) return;
        font.setLoading(true);
        font.setDownload(false);
        // The task is registered under the adapter position, and the completed and error callbacks
        // remove it under that same position.
        FontUtils.addDownloading(position,font);
        FileDownloader.getImpl()
                .create(font.getFilePath())
                .setPath(rootPath + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void paused(BaseDownloadTask task, int progress, int max) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int completeSize, int totalSize) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int errorCode, int errorMsg) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String path, boolean isCompleted, int completeSize, int totalSize) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                        // Setting these flags and then refreshing the row makes bindItem swap the
                        // progress circle for the done icon.
                        font.setDownload(true);
                        font.setLoading(false);
                        notifyItemChangedSafe(position);
                        FontUtils.removeDownloading(position);
                        EventBus.getDefault().post(new Event(25));
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int completeSize, int totalSize) {
                        // Gives a whole percentage. For example, 512 of 2048 bytes is 25. If
                        // totalSize is 0, the division gives NaN (cast to 0) or Infinity (cast to
                        // Integer.MAX_VALUE).
                        final float v=(float) completeSize/(float) totalSize*100;
                        font.setProgress((int)v);
                        notifyItemChangedSafe(position);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The download flag is still false, so the rebound row shows the download
                        // icon again and the user can retry.
                        font.setLoading(false);
                        FontUtils.removeDownloading(position);
                        notifyItemChangedSafe(position);
                    }
                }).start();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.ad;
    }
}
