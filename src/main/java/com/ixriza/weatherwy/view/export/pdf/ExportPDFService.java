/*
 * Runs a PDF export in the background and tracks whether one is in progress. startExport packs the
 * category, time range, order, color and background flag into an Intent and starts this
 * IntentService. onHandleIntent unpacks them on the service's worker thread and hands them to a
 * PdfExporter, with this service as its ExportListener. The static isExporting flag is shared by
 * all these methods and blocks a second start until a success, failure or stop callback clears it.
 */
package com.ixriza.weatherwy.view.export.pdf;

import android.app.IntentService;
import android.content.Intent;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Event;
import app.util.ToastUtils;
import app.util.DensityUtils;
import com.ixriza.weatherwy.utils.StorageUtil;

import org.greenrobot.eventbus.EventBus;

public class ExportPDFService extends IntentService implements ExportListener {

    /**
     * Set on the caller's thread in startExport. The success and failure callbacks clear it on the
     * main thread, and onExportStopped clears it directly.
     */
    public static boolean isExporting = false;

    public ExportPDFService() {
        super("ExportPDFService");
    }

    public static void startExport(Category category, long startTime, long endTime,
                                   String order, String color, boolean isExportBackground) {

        if (isExporting) {
            return;
        }

        if (!StorageUtil.isStorageAvailable(WeatherApplication.getInstance())) {
            return;
        }

        // Set before startService, so a second call made before the service runs returns at the
        // first check.
        isExporting = true;

        Intent intent = new Intent(WeatherApplication.getInstance(), ExportPDFService.class);
        intent.putExtra("category", category);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("order", order);
        intent.putExtra("color", color);
        intent.putExtra("isExportBackground", isExportBackground);
        WeatherApplication.getInstance().startService(intent);
    }

    @Override
    public void onExportSuccess() {
        DensityUtils.postOnMain(() -> {
            isExporting = false;
            EventBus.getDefault().post(new Event(14));
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Category category = (Category) intent.getSerializableExtra("category");
        // Missing time extras default to 0.
        long startTime = intent.getLongExtra("startTime", 0);
        long endTime = intent.getLongExtra("endTime", 0);
        String order = intent.getStringExtra("order");
        String color = intent.getStringExtra("color");
        boolean isExportBackground = intent.getBooleanExtra("isExportBackground", false);

        PdfExporter pdfExporter = new PdfExporter(this,
                category, startTime, endTime, order, color, isExportBackground);
        pdfExporter.export();
    }

    @Override
    public void onExportFailed() {
        DensityUtils.postOnMain(() -> {
            isExporting = false;
            ToastUtils.showShort(WeatherApplication.getInstance(), "导出失败");
            EventBus.getDefault().post(new Event(15));
        });
    }

    @Override
    public void onExportStopped() {
        isExporting = false;
    }

}
