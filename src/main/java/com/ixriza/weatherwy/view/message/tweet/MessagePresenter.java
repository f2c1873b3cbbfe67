/*
 * Loads the signed-in user's messages page by page, deletes single messages and marks all messages
 * read, sending results to a MessageView. Each request builds a JSON body with uid, a millisecond
 * timestamp and versionNum, encrypts it with AesCipher, and signs the uid with that same
 * timestamp. refresh and loadMore run the synchronous list call on the io scheduler and deliver
 * results on the Android main thread. The page counter is shared between them: refresh resets it
 * and loadMore advances it. A successful refresh then calls the read-all endpoint and posts an
 * EventBus event.
 */
package com.ixriza.weatherwy.view.message.tweet;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import app.api.ApiClient2;
import app.api.SignUtil;
import contract.MessageListPresenter;
import app.view.message.MessageView;
import app.data.AppDatabase;
import retrofit2.Call;
import network.ApiCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import app.util.AesCipher;
import app.util.AppSettings;
import app.util.ColorUtils;

import io.reactivex.disposables.Disposable;

final class MessagePresenter implements MessageListPresenter {
    private final MessageView view;
    private final User user;
    /**
     * Next page number that loadMore asks for; it is 0 until a refresh succeeds and then starts at
     * 2.
     */
    private int page;

    MessagePresenter(MessageView messageView) {
        this.view = messageView;
        this.user = AppSettings.getInstance().getUser();
        messageView.setPresenter(this);
    }

    // 加载第一页
    private void loadFirstPage(ObservableEmitter<List<Message>> emitter) throws IOException {
        // The same currentTimes value goes into the encrypted body as ts and into the signature,
        // so both describe one moment; each page asks for 20 items.
        JsonObject jsonObject = new JsonObject();
        long currentTimes = System.currentTimeMillis();
        jsonObject.addProperty("page", 1);
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", currentTimes);
        jsonObject.addProperty("size", 20);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<List<Message>>> messages = ApiClient2.listMessagesSync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), currentTimes));
        // A null response, a null body or an unsuccessful body each end the stream with a bare
        // Throwable. An IOException from the sync call escapes the method, and Observable.create
        // delivers it to onError too.
        if (messages == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Message>> body = messages.body();
        if (body == null || !body.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }
        // Page 1 is now loaded, so the next loadMore requests page 2.
        page = 2;
        emitter.onNext(body.getData());
        // The local Message table is cleared only after the data has been emitted, and this still
        // runs on the io thread.
        AppDatabase.getInstance().clearTableFor(Message.class);
    }

    // 加载下一页
    private void loadNextPage(ObservableEmitter<List<Message>> emitter) throws IOException {
        // Same request as the first page, but it uses the page field and adds an os property.
        JsonObject jsonObject = new JsonObject();
        long currentTimes = System.currentTimeMillis();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", currentTimes);
        jsonObject.addProperty("size", 20);
        jsonObject.addProperty("os", "ANDROID");
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        Response<ResultBean<List<Message>>> messages = ApiClient2.listMessagesSync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), currentTimes));
        if (messages == null) {
            emitter.onError(new Throwable());
            return;
        }
        ResultBean<List<Message>> body = messages.body();
        if (body == null || !body.isSuccess()) {
            emitter.onError(new Throwable());
            return;
        }
        // The page advances only after a successful response. If loadMore for page 3 fails, page
        // stays 3 and the next call asks for page 3 again.
        page++;
        emitter.onNext(body.getData());
        AppDatabase.getInstance().clearTableFor(Message.class);
    }


    @Override
    public void loadMore() {
        // The loaders only ever call onNext or onError, so view.onComplete is called inside both
        // of those handlers to end the loading state.
        Observable.create(this::loadNextPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Message>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<Message> messages) {
                // Pages from loadMore go to showData, while refresh hands its first page to
                // addData.
                view.showData(messages);
                view.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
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
    public void updateMessage(Message message, int index) {
        // The message id is sent to the delete endpoint. On success the view gets the same message
        // and index back to remove it. A failed result shows the server's message, and a null body
        // or a transport failure shows the network error string.
        JsonObject jsonObject = new JsonObject();
        long currentTimes = System.currentTimeMillis();
        jsonObject.addProperty("id", message.getId());
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", currentTimes);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.deleteMessageAsync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), currentTimes), new ApiCallback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                ResultBean<String> body = response.body();
                if (body != null) {
                    if (body.isSuccess()) {
                        view.onMessageSelected(message, index);
                    } else {
                        view.showError(body.getMessage());
                    }
                } else {
                    view.showError(ColorUtils.getString(R.string.app_network_error));
                }
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable throwable) {
                view.showError(ColorUtils.getString(R.string.app_network_error));
            }
        });
    }

    @Override
    public void refresh() {
        // Runs the same io-to-main pipeline as loadMore, but with loadFirstPage; only a successful
        // first page triggers postRefreshEvent.
        Observable.create(this::loadFirstPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Message>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(List<Message> messages) {
                view.addData(messages);
                view.onComplete();
                postRefreshEvent();
            }

            @Override
            public void onError(Throwable throwable) {
                view.showError();
                view.onComplete();
            }

            @Override
            public void onComplete() {
                view.onComplete();
            }
        });
    }

    /**
     * Calls the read-all endpoint and posts Event(6) whenever any HTTP response arrives, whatever
     * its body says; a transport failure is silently ignored.
     */
    public void postRefreshEvent() {
        JsonObject jsonObject = new JsonObject();
        long currentTimes = System.currentTimeMillis();
        jsonObject.addProperty("uid", user.getUid());
        jsonObject.addProperty("ts", currentTimes);
        jsonObject.addProperty("versionNum", ApiClient2.versionNum);
        ApiClient2.readAllMessagesAsync(AesCipher.encrypt(jsonObject.toString()), SignUtil.signTimes(user.getUid(), currentTimes), new ApiCallback<ResultBean<String>>() {
            @Override
            public void onResponse(Call<ResultBean<String>> call, Response<ResultBean<String>> response) {
                Event event = new Event(6);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<ResultBean<String>> call, Throwable throwable) {
            }
        });
    }
}
