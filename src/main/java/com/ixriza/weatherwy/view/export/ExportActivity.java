/*
 * Screen for building a PDF export of entries and managing PDFs that were already generated. The
 * user picks a category, a start and end date, a sort order, a show/hide toggle, a color and a
 * checkbox option, and a `PdfPresenter` stores the category and date range and reports how many
 * entries match. `startPdfExport` checks the login state, the match count and whether an export is
 * already running, then hands the choices to `PdfExporter`. EventBus messages report progress, end
 * the loading dialog and trigger list reloads. Other methods read `binding` and `exportPresenter`,
 * so `getViewBinding` and `initListeners` must have run before clicks or events arrive.
 */
package com.ixriza.weatherwy.view.export;

import ui.util.SpaceItemDecoration;

import app.view.RootProvider;

import app.binding.CityPageBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.view.calendar.DatePickerDialog;
import com.ixriza.weatherwy.view.export.pdfh5.ExportPDFView;
import com.ixriza.weatherwy.view.export.pdfh5.PdfExporter;
import com.ixriza.weatherwy.view.export.preview.PDFActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.util.TimeUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import contract.PdfView;
import event.ExportProgressEvent;
import base.BasePresenter;

/**
 * Acts as the click handler for its own views, the presenter's `PdfView` callback target and the
 * list's item click and long-click listener.
 */
@SuppressLint("NonConstantResourceId")
public class ExportActivity extends BaseActivity implements View.OnClickListener, PdfView,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    private ColorPickerDialog colorDialog;
    private CategorySelectDialog categoryDialog;
    /**
     * Two separate picker instances, so each keeps its own listener and its own last selection.
     */
    private DatePickerDialog startDatePicker, endDatePicker;
    private PdfAdapter pdfAdapter;
    private PdfPresenter exportPresenter;
    /**
     * Created only on the first export attempt and then reused; `PdfExporter` renders into it.
     */
    ExportPDFView pdfView;
    /**
     * Assigned inside `getViewBinding`; every view access in this class goes through it.
     */
    private CityPageBinding binding;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ExportActivity.class));
    }

    /**
     * Turns the label text into export arguments. The sort label reads "正序" → "ASC", and any other
     * text → "DESC". The hide flag is true only when `fontText10` reads "隐藏". The loading dialog
     * is not cancellable and stays up until event code 16 arrives in `onEventMainThread`.
     */
    private void exportPdf(View v) {
        showLoading("", false);
        PdfExporter.startExport(pdfView, exportPresenter.getCategory(), exportPresenter.getStartTime(),
                exportPresenter.getEndTime(), "正序".equalsIgnoreCase(binding.fontText12
                .getText().toString()) ? "ASC" : "DESC", "隐藏".equalsIgnoreCase(binding.fontText10
                .getText().toString()), "FFFFFF", binding.checkBox.isChecked());
    }

    @Override
    protected void initViews() {
        // Must be matched by the `unregister` in `onDestroy`, or the bus keeps a reference to this
        // activity after it is destroyed.
        EventBus.getDefault()
                .register(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gap between PDF rows is 16dp, converted to pixels for the current screen density.
        binding.recyclerView.addItemDecoration(new SpaceItemDecoration(
                DensityUtils.dpToPx(this, 16.0F)));
        pdfAdapter = new PdfAdapter(this);
        pdfAdapter.setOnItemClickListener(this);
        pdfAdapter.setOnItemLongClickListener(this);
        binding.recyclerView.setAdapter(pdfAdapter);
    }

    @Override
    public void showPdfList(List<PDF> list) {
        // Drops a list that arrives after the activity is destroyed, so a late result never
        // updates a dead adapter.
        if (isDestroyed()) {
            return;
        }
        pdfAdapter.setData(list);
    }

    @Override
    protected void applyThemeStyle() {
        if (nightMode) {
            setTheme(R.style.AppLightTheme_NoActionBar_Trans);
        } else {
            setTheme(R.style.AppDarkTheme_NoActionBar_Trans);
        }
    }

    /**
     * Dispatches on view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.firstImage) {
            finish();
        } else if (id == R.id.image_third) {
            // Export needs a logged-in user; otherwise a dialog offers the login screen and the
            // export stops here.
            if (!exportPresenter.isLoggedIn()) {
                new ConfirmDialog(this).setTitleText("未登录")
                        .setMessage("登录即可使用导出精美PDF功能，还可备份所有日记、图片数据，建议尽快登录备份，保证数据安全。")
                        .setCancelText("取消").setConfirmText("去登录").applyTheme(nightMode, theme)
                        .setConfirmListener(this::openLogin).show();
                return;
            }
            startPdfExport();
        } else if (id == R.id.click_view5) {
            categoryDialog.show();
        } else if (id == R.id.fontText_14) {
            startDatePicker.show();
        } else if (id == R.id.fontText_5) {
            endDatePicker.show();
        } else if (id == R.id.fontText_12) {
            // The label text itself is the sort-order state; `exportPdf` reads it back, so the two
            // strings here must match the ones checked there.
            if ("正序".equalsIgnoreCase(binding.fontText12.getText().toString())) {
                binding.fontText12.setText("倒序");
            } else {
                binding.fontText12.setText("正序");
            }
        } else if (id == R.id.divider) {
            colorDialog.show();
        } else if (id == R.id.fontText_10) {
            // Any text other than "显示", including the hidden state, flips back to "显示".
            if ("显示".equalsIgnoreCase(binding.fontText10.getText().toString())) {
                binding.fontText10.setText("隐藏");
            } else {
                binding.fontText10.setText("显示");
            }
        }
    }

    /**
     * Order matters: the render view must exist before `exportPdf` can pass it on, the count check
     * stops empty exports, and the running-export flag stops a second export from starting.
     */
    private void startPdfExport() {
        if (pdfView == null) {
            pdfView = new ExportPDFView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pdfView.setLayoutParams(params);
            // Index 0 places the render view first among `contentFrame`'s children, so it is drawn
            // beneath the rest of that frame.
            binding.contentFrame.addView(pdfView, 0);
        }
        // Relies on the count from the most recent `loadCount`, which runs after every category or
        // date change.
        if (exportPresenter.getCount() == 0) {
            ToastUtils.showShort(this, "此导出范围没有日记，请重新选择");
            return;
        }
        // A static flag, so it blocks a new export even if it was started from another instance of
        // this screen.
        if (PdfExporter.exporting) {
            ToastUtils.showShort(this, "导出中...");
            return;
        }
        new ConfirmDialog(this).setTitleText("生成PDF").setMessage("立即生成唯美PDF，随时备份日记，将会耗损一定的流量")
                .applyTheme(nightMode, theme)
                .setConfirmListener(this::exportPdf).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Code 16 closes the loading dialog opened by `exportPdf` and reloads the PDF list. Code 101
     * refreshes the user, passes it to the category dialog and recounts. Code 102 only reloads the
     * list. Any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        if (isDestroyed()) {
            return;
        }
        int code = event.getEvent();
        if (code == 16) {
            dismissLoadingDialog();
            exportPresenter.loadPdfList();
        } else if (code == 101) {
            exportPresenter.refreshUser();
            categoryDialog.setUser(exportPresenter.getUser());
            exportPresenter.loadCount();
        } else if (code == 102) {
            exportPresenter.loadPdfList();
        }
    }

    private void openLogin(View v) {
        LoginActivity.start(this);
    }

    /**
     * With no theme, or in night mode, the header icon gets the plain title color and the theme
     * overlay view is hidden. Otherwise the theme's content model supplies every color below.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            tintImages(ColorUtils.getColorValue(
                    nightMode ? R.color.ui_title_text_night : R.color.ui_title_text_day), binding.imageSecond);
        } else {
            BackgroundLayer contentModel = theme.getContentModel();
            // A theme without a content model falls back to the title color and returns early,
            // leaving every remaining view with its default colors.
            if (contentModel == null) {
                tintImages(ColorUtils.getColorValue(
                        nightMode ? R.color.ui_title_text_night : R.color.ui_title_text_day), binding.imageSecond);
                return;
            }
            tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), binding.imageSecond);
            applyImageTheme(binding.imageThird, binding.imageFirst);
            // `requireNonNull` throws when the checkbox has no button drawable; the catch logs it
            // so the remaining views are still colored.
            try {
                Drawable drawable = binding.checkBox.getButtonDrawable();
                Objects.requireNonNull(drawable);
                DrawableCompat.setTint(drawable, ColorUtils.parseColorSafe(contentModel.getThemeColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Made transparent so whatever lies behind the list shows through instead of a solid
            // fill.
            binding.recyclerView.setBackgroundColor(Color.TRANSPARENT);
            // All six card containers share the theme's card color.
            binding.linearF.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.linearB.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.linearE.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.linearD.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.linearA.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.linearC.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
            binding.appBar.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getMainBackgroundColor()));
            // Hint and option labels use the secondary text color; titles and chosen values use
            // the main text color.
            binding.fontText8.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText7.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText15.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText6.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText4.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText11.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText9.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText14.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText5.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText13.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText3.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
            binding.fontText2.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText12.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText10.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
            binding.fontText1.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        }
    }

    @Override
    protected void initListeners() {
        startDatePicker = new DatePickerDialog(this);
        startDatePicker.applyTheme(nightMode, theme);
        // Each picker forwards to its own handler, which validates the range before storing it.
        startDatePicker.setOnDateSelectedListener((year, month, day) -> onStartDateSelected(year, month, day));
        endDatePicker = new DatePickerDialog(this);
        endDatePicker.applyTheme(nightMode, theme);
        endDatePicker.setOnDateSelectedListener((year, month, day) -> onEndDateSelected(year, month, day));
        categoryDialog = new CategorySelectDialog(this);
        categoryDialog.applyTheme(nightMode, theme);
        categoryDialog.setListener(new CategorySelectDialog.CategorySelectListener() {
            @Override
            public void onCategoryPicked(Category category) {
                // Stores the category in the presenter, shows its name, tints the header icon with
                // the category's own color and recounts matching entries.
                exportPresenter.setCategory(category);
                binding.fontText3.setText(category.getName());
                tintImages(ColorUtils.parseColorSafe(category.getColor()), binding.imageSecond);
                exportPresenter.loadCount();
            }

            @Override
            public void onAddClicked() {

            }

            @Override
            public void onManageClicked() {
                // A null category means all categories. The label and the icon tint are reset the
                // same way `applyTheme` sets them.
                exportPresenter.setCategory(null);
                binding.fontText3.setText("全部");
                if (theme == null || theme.getContentModel() == null) {
                    tintImages(ColorUtils.getColorValue(
                            nightMode ? R.color.ui_title_text_night : R.color.ui_title_text_day),
                            binding.imageSecond);
                } else {
                    tintImages(ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint()), binding.imageSecond);
                }
                exportPresenter.loadCount();
            }
        });
        // Restores the color last saved by `applyThemeColor`, so the chosen color survives leaving
        // and reopening the screen.
        binding.divider.setBackgroundColor(
                ColorUtils.parseColorSafe(AppSettings.getInstance().getEditTextColor()));
        binding.fontText3.setText("全部");
        colorDialog = new ColorPickerDialog(this);
        colorDialog.applyTheme(nightMode, theme);
        colorDialog.setColorListener(color -> {
            applyThemeColor(color);
        });
        // Created after the dialogs; the first list load and count run immediately, and their
        // results arrive through `showPdfList` and `setSummaryText`.
        exportPresenter = new PdfPresenter(this);
        exportPresenter.loadPdfList();
        exportPresenter.loadCount();
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // The adapter can return null for a position, so nothing opens in that case.
        PDF pdf = pdfAdapter.getItem(position);
        if (pdf == null) {
            return;
        }
        PDFActivity.start(this, pdf);
    }

    @Override
    public void setSummaryText(String text) {
        // Same destroyed-activity guard as `showPdfList`, since the count result comes back
        // through this callback.
        if (isDestroyed()) {
            return;
        }
        binding.fontText13.setText(text);
    }

    /**
     * A start value of 0 means unset. The start is rejected only when an end is already set and
     * the new start is later than it, so start equal to end is accepted. The label shows
     * year-month-day, with month and day passed through `padTwoDigits`.
     */
    private void onStartDateSelected(int year, int month, int day) {
        long time = TimeUtils.toMillis(year,month,day);
        if (exportPresenter.getEndTime() != 0 && time > exportPresenter.getEndTime()) {
            ToastUtils.showShort(this, "开始时间必须小于等于结束时间");
            return;
        }
        exportPresenter.setStartTime(time);
        binding.fontText14.setText(String.format("%s-%s-%s", year, TimeUtils.padTwoDigits(month), TimeUtils.padTwoDigits(day)));
        exportPresenter.loadCount();
    }

    private void onEndDateSelected(int year, int month, int day) {
        // Mirror of the start check: an end earlier than a set start is rejected, and an equal
        // value is allowed.
        long time = TimeUtils.toMillis(year,month,day);
        if (exportPresenter.getStartTime() != 0 && time < exportPresenter.getStartTime()) {
            ToastUtils.showShort(this, "结束时间必须大于等于开始时间");
            return;
        }
        binding.fontText5.setText(String.format("%s-%s-%s", year, TimeUtils.padTwoDigits(month), TimeUtils.padTwoDigits(day)));
        // Recomputes the same millisecond value as `time` above.
        exportPresenter.setEndTime(TimeUtils.toMillis(year,month,day));
        exportPresenter.loadCount();
    }

    /**
     * Updates the swatch and persists the color in `AppSettings`, where `initListeners` reads it
     * on the next launch.
     */
    private void applyThemeColor(String color) {
        binding.divider.setBackgroundColor(ColorUtils.parseColorSafe(color));
        AppSettings.getInstance().setEditTextColor(color);
    }

    @Override
    public void onItemLongClick(View v, int position, long id) {
        PDF pdf = pdfAdapter.getItem(position);
        if (pdf == null) {
            return;
        }
        new ConfirmDialog(this).setTitleText("删除PDF").setMessage("将会删除已经生成的PDF文件，无法恢复，是否继续？")
                .applyTheme(nightMode, theme)
                .setConfirmListener(view -> deletePdf(pdf, position, view)).show();
    }

    /**
     * Asks the presenter to delete the PDF, then removes the row at the captured position without
     * reloading the list.
     */
    private void deletePdf(PDF item, int position, View view) {
        exportPresenter.deletePdf(item);
        pdfAdapter.removeItem(position);
    }

    /**
     * Each progress message reuses the non-cancellable loading dialog and only replaces its text;
     * event code 16 is what closes it.
     */
    @Subscribe
    public void onEventMainThread(ExportProgressEvent progressEvent) {
        if (isDestroyed()) {
            return;
        }
        showLoading(progressEvent.getMessage(), false);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Assigns the field and returns the same binding in one step, so `binding` is set as soon as
     * the layout is inflated.
     */
    @Override
    protected RootProvider getViewBinding() {
        return binding = CityPageBinding.inflate(getLayoutInflater());
    }
}
