/*
 * Starts a diary PDF export, at most one at a time, and reports how it ended through EventBus.
 * startExport checks a static flag and the network, then builds a PdfExporter2 on the IO scheduler
 * with a fresh PdfExporter as its state listener. Each callback clears the flag on the main thread
 * and posts an Event with its own code.
 */
package com.ixriza.weatherwy.view.export.pdfh5;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Event;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import scheduler.IoScheduler;
import mainthread.MainScheduler;

import app.callback.StateListener;

public class PdfExporter implements StateListener {

    /**
     * Blocks further exports until onFailure, onReady or onCancel clears it; if none of them runs,
     * it stays true.
     */
    public static boolean exporting = false;

    public static void startExport(final ExportPDFView view, final Category category, final long startDate,
                                   final long endDate, final String likeText, final boolean sortAsc, final String type, final boolean onlyText) {
        if (exporting) {
            return;
        }
        // Returns before setting the flag when offline, so a later call can try again; no callback
        // or event follows.
        if (!NetworkUtils.isNetworkAvailable(WeatherApplication.getInstance())) {
            return;
        }
        exporting = true;

        final PdfExporter exporter = new PdfExporter();
        // PdfExporter2 is built and loadDiaries runs on the IO scheduler. An error thrown there
        // reaches onError on the main thread and is reported as a failure.
        Observable.<String>create(emitter -> {
            PdfExporter2 pdfExporter = new PdfExporter2(view, exporter, category, startDate, endDate,
                    likeText, sortAsc, type, onlyText);
            pdfExporter.loadDiaries();
        }).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.main()).subscribe(
                new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        exporter.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    private PdfExporter() {
    }

    @Override
    public void onFailure() {
        // Clears the flag, shows the failure toast and posts event 15, all on the main thread.
        DensityUtils.postOnMain(() -> {
            exporting = false;
            ToastUtils.showShort(WeatherApplication.getInstance(), "导出失败");
            EventBus.getDefault().post(new Event(15));
        });

    }

    @Override
    public void onReady() {
        DensityUtils.postOnMain(() -> {
            exporting = false;
            EventBus.getDefault().post(new Event(14));
        });
    }

    @Override
    public void onCancel() {
        // The flag is cleared at once and again on the main thread, so a new export can start
        // before event 16 is posted.
        exporting = false;
        DensityUtils.postOnMain(() -> {
            exporting = false;
            EventBus.getDefault().post(new Event(16));
        });
    }

}
