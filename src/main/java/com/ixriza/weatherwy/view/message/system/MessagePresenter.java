/*
 * Loads pages of system notices for the current user, pushes them into a MessageView and marks the
 * list read on the server. refresh and loadMore each run a blocking request on the io scheduler
 * and deliver the result on the main thread. The page field links them: refresh sets it to 2 and
 * each loadMore advances it by one. Each request body is JSON encrypted with AesCipher and signed
 * from the uid and the same timestamp placed in the body. Creating the presenter registers it with
 * the view, reads the stored last-read time and reports the user.
 */
package com.ixriza.weatherwy.view.message.system;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import mvp.MessageView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.api.ApiClient2;
import app.api.SignUtil;
import retrofit2.Call;
import network.ApiCallback;
import app.data.AppDatabase;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.StartupManager;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import contract.MessageContract;

final class MessagePresenter implements MessageContract {

    private final MessageView view;

    private final User user;

    /**
     * Next page number that loadMore will request; it stays 0 until a refresh succeeds.
     */
    private int page;

    /**
     * Copied once in the constructor; markAsRead compares against this copy, not against the
     * setting it later updates.
     */
    private long lastReadTime;

    MessagePresenter(MessageView view) {
        this.view = view;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
        this.lastReadTime = AppSettings.getInstance().getMessageLastReadAt();
        initUserState();
    }

    private void fetchFirstPage(ObservableEmitter<List<Message>> emitter) throws IOException {
        JsonObject raw = new JsonObject();
        long ts = System.currentTimeMillis();
        raw.addProperty("page", 1);
        raw.addProperty("uid", user.getUid());
        raw.addProperty("ts", ts);
        raw.addProperty("size", 20);
        raw.addProperty("os", "ANDROID");
        raw.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<List<Message>>> response = ApiClient2.systemNoticeListSync(
                AesCipher.encrypt(raw.toString()), SignUtil.signTimes(user.getUid(), ts));
        // A null response and an unsuccessful or null body both end the stream with onError, which
        // the observers turn into showError. An IOException thrown by the call also reaches
        // onError through Observable.create.
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Message>> data = response.body();
        if (data != null && data.isSuccess()) {
            // Page 1 was just loaded, so the next loadMore asks for page 2.
            page = 2;
            emitter.onNext(data.getData());
            //如果第一页请求成功了，那么缓存也删除
            AppDatabase.getInstance().clearTableFor(Message.class);
        } else {
            emitter.onError(new Throwable());
        }
    }

    private void fetchNextPage(ObservableEmitter<List<Message>> emitter) throws IOException {
        JsonObject raw = new JsonObject();
        long ts = System.currentTimeMillis();
        raw.addProperty("page", page);
        raw.addProperty("uid", user.getUid());
        raw.addProperty("ts", ts);
        raw.addProperty("size", 20);
        raw.addProperty("os", "ANDROID");
        raw.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<List<Message>>> response = ApiClient2.systemNoticeListSync(
                AesCipher.encrypt(raw.toString()), SignUtil.signTimes(user.getUid(), ts));
        if (response == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Message>> data = response.body();
        if (data != null && data.isSuccess()) {
            // After a refresh, page is 2: this request fetches page 2 and leaves page at 3 for the
            // next call.
            page++;
            emitter.onNext(data.getData());
            //把缓存删除
            AppDatabase.getInstance().clearTableFor(Message.class);
        } else {
            emitter.onError(new Throwable());
        }
    }

    @Override
    public void loadMore() {
        Observable.create(this::fetchNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Message> data) {
                        // Each outcome calls onComplete, so the view's loading state ends whether
                        // the page arrived or the request failed.
                        view.showData(data);
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }
                });
    }

    @Override
    public void refresh() {
        Observable.create(this::fetchFirstPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Message> data) {
                        view.addData(data);
                        view.onComplete();
                        // Only the first item of a non-empty first page is passed to markAsRead,
                        // which decides whether a server call is needed.
                        if (data != null && data.size() > 0) {
                            markAsRead(data.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                        view.onComplete();
                    }

                    @Override
                    public void onComplete() {
                        view.onComplete();
                    }
                });
    }

    public void markAsRead(Message message) {
        // Skips the request when the message is no newer than the stored last-read time, for
        // example lastReadTime 1000 and createAt 1000.
        if(lastReadTime >= message.getCreateAt()){
            return;
        }
        JsonObject raw = new JsonObject();
        long ts = System.currentTimeMillis();
        raw.addProperty("id", message.getId());
        raw.addProperty("uid", user.getUid());
        raw.addProperty("ts", ts);
        raw.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.resetSystemNoticeAsync(AesCipher.encrypt(raw.toString()),
                SignUtil.signTimes(user.getUid(), ts),
                new ApiCallback<ResultBean<String>>(){

                    @Override
                    public void onFailure(Call<ResultBean<String>> call, Throwable t) {
                        //do nothing
                    }

                    @Override
                    public void onSuccess(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                        // Stores the current time, not the message's creation time, as the
                        // last-read time, then posts an Event so other listeners can react.
                        AppSettings.getInstance().setMessageLastReadAt(System.currentTimeMillis());
                        EventBus.getDefault().post(new Event(6));
                    }

                }
        );
    }

    public void initUserState() {
        // Called from the constructor, so every new presenter reports the user once.
        StartupManager.reportUserAsync(user);
    }
}
