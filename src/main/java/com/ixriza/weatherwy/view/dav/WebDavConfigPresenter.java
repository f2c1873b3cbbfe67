/*
 * Manages the current user's WebDAV server configurations for a config view: adding, editing,
 * deleting and listing stored rows, and checking that a saved server accepts its credentials. Each
 * public action wraps a private worker in an RxJava Observable that runs on the IO scheduler and
 * delivers its result to the view on the main scheduler. Adding and editing both write the row
 * first and then call saveAndVerify, which tests the connection, records the outcome in the row's
 * err column and reloads the list through reloadConfigs.
 */
package com.ixriza.weatherwy.view.dav;

import mvp.ConfigView;
import base.BasePresenter;

import android.text.TextUtils;

import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.room.QueryBuilder;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;

import java.util.List;

import io.reactivex.disposables.Disposable;

import app.api.VipUtil;
import scheduler.IoScheduler;
import webdav.WebDavClient;
import app.data.AppDatabase;
import mainthread.MainScheduler;
import app.diary.query.WebDavConfigQuery;
import app.util.AppSettings;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

final class WebDavConfigPresenter implements BasePresenter {

    /**
     * Read once in the constructor; its uid scopes every duplicate check, insert, update and query
     * below.
     */
    private final User user;

    private final ConfigView view;

    WebDavConfigPresenter(ConfigView configView) {
        this.view = configView;
        this.user = AppSettings.getInstance().getUser();
        this.view.setPresenter(this);
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Opens a client with the row's server, account and password and tests it. The result is
     * written to the err column of the row matched by mid, 0 on success and 1 on failure, before
     * the emitter is signalled, so the reload that follows shows the new flag.
     */
    private static void verifyConnection(WebDavConfig config, ObservableEmitter<String> emitter) {
        WebDavClient client = WebDavClient.create(config.getServer(), config.getAccount(),
                config.getPassword());
        if (client.testConnection()) {
            client.close();
            AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "err", "0",
                    String.format("mid='%s'", config.getMid()));
            emitter.onNext("");
        } else {
            AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "err", "1",
                    String.format("mid='%s'", config.getMid()));
            emitter.onError(new Throwable());
        }
    }

    /**
     * Runs after the row has been inserted or updated, because verifyConnection writes to it by
     * mid. Both outcomes show a message and then reload the whole list.
     */
    private void saveAndVerify(WebDavConfig config) {
        Observable.<String>create(emitter -> verifyConnection(config, emitter))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        view.showMessage("配置成功");
                        reloadConfigs();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("配置错误，请检查WebDav服务器、帐号和密码");
                        reloadConfigs();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes by mid, passed as a bound argument, and emits once the delete returns; removeConfig
     * then drops the item at the caller's index without reloading.
     */
    private static void deleteConfig(WebDavConfig config, ObservableEmitter<String> emitter) {
        AppDatabase.getInstance().deleteByClass(WebDavConfig.class, "mid=?",
                String.valueOf(config.getMid()));
        emitter.onNext("");
    }

    private void saveAccount(String server, String account, String password, String serverName,
                             ObservableEmitter<String> emitter) {
        String validServer = server.endsWith("/") ? server : server + "/";
        // The result of this check is taken as "a row with this server, uid and account already
        // exists"; if so an empty string is emitted, which addAccount shows as a duplicate.
        boolean isExist = AppDatabase.getInstance()
                .exists("Dav",
                        String.format("ds='%s' and uid='%s' and da='%s'", escapeSql(validServer), user.getUid(),
                                escapeSql(account)));
        if (isExist) {
            emitter.onNext("");
            return;
        }
        // Builds the new row for the current user from the arguments; the slashed server is
        // stored, not the raw one.
        WebDavConfig config = new WebDavConfig();
        config.setUid(user.getUid());
        config.setPassword(password);
        config.setAccount(account);
        config.setServer(validServer);
        config.setServerName(serverName);
        config.setAccount(account);
        AppDatabase.getInstance().insert(config);
        // Verification runs as its own Observable, so its message and reload arrive separately
        // from the add result emitted below.
        saveAndVerify(config);
        // Emits the server as passed, without the added slash; addAccount only tests whether it is
        // empty.
        emitter.onNext(server);
    }

    private void queryConfigs(ObservableEmitter<List<WebDavConfig>> emitter) {
        QueryBuilder<WebDavConfig> queryBuilder = new WebDavConfigQuery();
        queryBuilder.setWhereClause(String.format("uid='%s'", user.getUid()));
        emitter.onNext(AppDatabase.getInstance().queryWithBuilder(queryBuilder));
    }

    private void updateConfig(WebDavConfig config, ObservableEmitter<String> emitter) {
        // Sets the slashed server on the caller's own object, so the config later handed to
        // view.addConfig carries it.
        String server = config.getServer().endsWith("/") ? config.getServer()
                : config.getServer() + "/";
        config.setServer(server);
        // The mid!= term leaves out the row being edited, so saving a config whose server and
        // account did not change is not reported as a duplicate.
        boolean isExist = AppDatabase.getInstance()
                .exists("Dav", String.format("uid='%s' and ds='%s' and da='%s' and mid!='%s'",
                        user.getUid(), escapeSql(config.getServer()), escapeSql(config.getAccount()),
                        config.getMid()));
        if (isExist) {
            // Nothing is written in this case; saveConfig's onError shows the already-exists
            // message.
            emitter.onError(new Throwable());
            return;
        }
        // Matches on both uid and mid, so only a row owned by the current user is updated.
        AppDatabase.getInstance().updateObject(config, "uid=? and mid=?",
                String.valueOf(user.getUid()), String.valueOf(config.getMid()));
        saveAndVerify(config);
        emitter.onNext("");
    }

    /**
     * Runs saveAccount on the IO scheduler and turns its single emission into a message: empty
     * shows the duplicate error, anything else shows success. Errors are dropped, and connection
     * failures are reported separately by saveAndVerify.
     */
    public void addAccount(String server, String account, String password, String serverName) {
        Observable.<String>create(
                        emitter -> saveAccount(server, account, password, serverName, emitter))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (TextUtils.isEmpty(s)) {
                            view.showError("已经存在相同帐号");
                            return;
                        }
                        view.showSuccess("添加成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Updates an edited config; on success the view receives it with its list index, on a
     * duplicate the view is told the configuration exists.
     */
    public void saveConfig(WebDavConfig config, int index) {
        Observable.<String>create(emitter -> updateConfig(config, emitter))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        view.addConfig(config, index);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showConfigExists("配置已经存在");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Replaces the view's list with a fresh query of the user's rows; query errors are dropped.
     */
    public void reloadConfigs() {
        Observable.create(this::queryConfigs).subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get()).subscribe(new Observer<List<WebDavConfig>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<WebDavConfig> configs) {
                        view.showConfigs(configs);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Removes a config's row and then its item at index in the view; errors are dropped.
     */
    public void removeConfig(WebDavConfig config, int index) {
        Observable.<String>create(emitter -> deleteConfig(config, emitter))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        view.removeConfigItem(index);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns what VipUtil.isVipUser reports for the user captured at construction.
     */
    public boolean isLoggedIn() {
        return VipUtil.isVipUser(user);
    }
}
