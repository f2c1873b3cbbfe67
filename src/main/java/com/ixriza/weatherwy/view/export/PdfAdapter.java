/*
 * Binds a list of PDF records to item_pdf rows, showing each one's creation time, file size and
 * item count. The night-mode flag and the Theme are read once, when the adapter is built. In day
 * mode every bind recolours the card from the theme's content model. Rows are recycled, so margins
 * and colours are set again on every bind.
 */
package com.ixriza.weatherwy.view.export;

import android.content.Context;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.MediaFileUtils;
import app.util.TimeUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

final class PdfAdapter extends BaseRecyclerAdapter<PDF> {
    private boolean isNightMode = AppSettings.getInstance().isNightMode();
    /**
     * When this is null, or the theme has no content model, the rows keep their layout colours.
     */
    protected Theme theme = AppSettings.getInstance().getTheme();

    PdfAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_pdf;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, PDF data, int position) {
        if (!isNightMode) {
            applyThemeIfNeeded(holder);
        }

        // The "%s创建" and "%s篇" formats append fixed suffixes to the formatted date and to the
        // count.
        holder.setText(R.id.tv_pdf_date, String.format("%s创建", TimeUtils.formatChineseDateTime(data.getCreateAt())));
        holder.setText(R.id.tv_pdf_size, MediaFileUtils.formatFileSize(data.getSize()));
        holder.setText(R.id.tv_pdf_count, String.format("%s篇", data.getCount()));

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last item gets a bottom margin
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(0, DensityUtils.dpToPx(context, 0), 0, DensityUtils.dpToPx(context, 16));
        } else {
            layoutParams.setMargins(0, DensityUtils.dpToPx(context, 0), 0, 0);
        }
    }

    private void applyThemeIfNeeded(CachedViewHolder holder) {
        if (theme == null) {
            return;
        }
        applyCardTheme(holder);
    }

    private void applyCardTheme(CachedViewHolder holder) {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        holder.findView(R.id.pdf_container)
                .setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        holder.getTextView(R.id.tv_pdf_date).setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        holder.getTextView(R.id.tv_pdf_size).setTextColor(ColorUtils.getColorValue(R.color.gray200));
        holder.getTextView(R.id.tv_pdf_count).setTextColor(ColorUtils.getColorValue(R.color.gray200));
        FontTextView countView = (FontTextView) holder.getTextView(R.id.tv_pdf_count);
        // mutate() gives this view its own drawable state, so the tint below does not spread to
        // other views sharing the same background.
        countView.getBackground().mutate();
        DrawableCompat.setTint(countView.getBackground(),
                ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
    }
}
