/*
 * Copies the previewed PDF into public storage on a background thread and reports the result to
 * the callback. The constructor registers the saver with the view through setPresenter and reads
 * the current user once; isVipUser checks that stored user. saveToGallery runs saveImage on a new
 * thread and delivers the saved path to onName, or a failure resource to onIndex, on the main
 * thread.
 */
package com.ixriza.weatherwy.view.export.preview;

import android.os.Build;
import android.os.Environment;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;

import java.io.File;

import app.util.AppSettings;
import app.util.MediaFileUtils;

import app.api.VipUtil;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import mainthread.MainScheduler;

import app.callback3.ItemCallback;
import app.callback3.ResultCallback;

import io.reactivex.disposables.Disposable;

/**
 * PDF导出器
 */
final class PdfImageSaver implements ItemCallback {

    private final ResultCallback view;
    private final PDF pdf;
    /**
     * Read only in the constructor, so a VIP upgrade made later is not seen by this instance.
     */
    private User user;

    PdfImageSaver(ResultCallback view, PDF pdf) {
        this.view = view;
        this.pdf = pdf;
        this.view.setPresenter(this);
        this.user = AppSettings.getInstance().getUser();
        prepare();
    }

    public void prepare() {}

    public boolean isVipUser() {
        return VipUtil.isVipUser(user);
    }

    private void saveImage(ObservableEmitter<String> emitter) {
        if (Build.VERSION.SDK_INT >= 29) {
            // api 29及以上版本
            String path = MediaFileUtils.savePdfToDownloads(WeatherApplication.getInstance(), pdf.getFilePath(), pdf.getFileName(), "一刻/");
            emitter.onNext(path);
        } else {
            // 复制到公共图片目录下的一刻文件夹
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "一刻" + "/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            MediaFileUtils.copyFile(pdf.getFilePath(), path + pdf.getFileName());
            // The emitted value is the full target path, the directory plus the PDF's file name.
            emitter.onNext(path + pdf.getFileName());
        }
    }

    public void saveToGallery() {
        // Observable.create catches exceptions thrown in saveImage and routes them to onError;
        // onComplete is never called, only a single onNext.
        Observable.create(this::saveImage)
                .subscribeOn(Schedulers.newThread())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<String>() {

                    @Override public void onComplete() {}

                    // The disposable is not kept, so the save runs to the end even after the
                    // activity is gone; the activity's callbacks check isDestroyed.
                    @Override public void onSubscribe(Disposable disposable) {}

                    @Override public void onNext(String path) {
                        view.onName(path);
                    }

                    @Override public void onError(Throwable e) {
                        // Any exception from either storage branch lands here and is reported as
                        // the export-failure string resource.
                        view.onIndex(R.string.export_image_failure);
                    }
                });
    }
}
