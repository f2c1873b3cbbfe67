/*
 * Runs a screen that binds a phone number with an SMS code. The presenter handles code requests
 * and submission, and its SMSSDK event handler and this activity's EventBus subscription are
 * registered in initViews and released in onDestroy. Results come back through the view callbacks,
 * which show toasts and close the loading dialog. After a code request succeeds, a 60-second
 * countdown on the hint text blocks new requests.
 */
package com.ixriza.weatherwy.view.bind;

import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Event;
import com.mob.MobSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;
import app.binding.FormBinding;
import contract.BindPhoneHost;
import contract.BindPhoneView;

@SuppressLint("NonConstantResourceId")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, BindPhoneView {
    private BindPhonePresenter presenter;
    private FormBinding binding;
    private int countdownSeconds = 0;
    private Handler handler = new Handler();

    public static void start(Context context) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void initViews() {
        // Subscribes this activity so onEventMainThread receives Event posts until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        presenter = new BindPhonePresenter(this);

        // The policy grant is submitted before the SMS event handler is registered, and again
        // before each code request in onClick.
        MobSDK.submitPolicyGrantResult(true);


        // The same eventHandler instance is unregistered in onDestroy, so SDK callbacks reach the
        // presenter only while this screen lives.
        SMSSDK.registerEventHandler(presenter.eventHandler);

        // The input container is hidden whenever presenter.hasEmail() returns true.
        if (presenter.hasEmail()) binding.container.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        binding.labelText.setOnClickListener(this);
        binding.hintText.setOnClickListener(this);
        binding.image.setOnClickListener(this);
    }

    @Override
    public void showErrorRes(int resId) {
        // Each view callback returns early once the activity is destroyed, so results arriving
        // late touch no views.
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showToast(String msg) {
        if (isDestroyed()) return;
        binding.hintText.setEnabled(true);
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = FormBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void showSuccess(String msg) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
        binding.hintText.setEnabled(true);
        // Trace: one second later the text reads "60 S" and the count drops to 59. The last
        // numbered tick shows "1 S" and leaves 0, and the next tick restores the request label.
        // While the count is non-zero, taps on the hint text are ignored.
        countdownSeconds = 60;
        binding.nameInput.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                if (countdownSeconds == 0) {
                    binding.hintText.setText("获取");
                    // This branch does not repost, so the countdown ends here; removing callbacks
                    // also drops any stray pending tick.
                    handler.removeCallbacksAndMessages(null);
                } else {
                    binding.hintText.setText(String.format("%s S", countdownSeconds));
                    // Both the repost and the decrement run on the main thread, so the next tick
                    // always sees the decremented value.
                    handler.postDelayed(this, 1000);
                    countdownSeconds -= 1;
                }
            }
        }, 1000);
    }


    @Override
    public void showBindFailedRes(int resId) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showError(String msg) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                finish();
                break;
            case R.id.hint_text:
                // Blocks a new code request while a countdown is running.
                if (countdownSeconds != 0) return;
                MobSDK.submitPolicyGrantResult(true);
                showLoadingMessage("获取中...");
                // The loading dialog shown here is closed by showSuccess, showToast or the error
                // callbacks.
                presenter.requestCode(binding.valueInput.getTextString().trim());
                break;
            case R.id.label_text:
                presenter.submit(binding.valueInput.getTextString().trim(), binding.noteInput.getTextString().trim(), binding.nameInput.getTextString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending countdown ticks are removed before the handler is nulled, so run() cannot fire
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        SMSSDK.unregisterEventHandler(presenter.eventHandler);
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // The presenter null check covers events that arrive before initViews has created it.
        if (presenter == null || isDestroyed()) return;
        switch (event.getEvent()) {
            // Event 12 closes the screen, while -1 clears the presenter's submitting flag and
            // hides the loading dialog.
            case 12:
                finish();
                break;
            case -1:
                presenter.setSubmitting(false);
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * Left empty; the presenter is created directly in initViews instead.
     */
    @Override
    public void setPresenter(BindPhoneHost presenter) {
    }

    @Override
    public void showBindSuccessRes(int msg) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
        // A bind success shows its message and then closes the screen, unlike a failure, which
        // keeps it open.
        finish();
    }

    @Override
    public void showBindFailedMessage(String msg) {
        if (isDestroyed()) return;
        dismissLoadingDialog();
        ToastUtils.showShort(this, msg);
    }
}
