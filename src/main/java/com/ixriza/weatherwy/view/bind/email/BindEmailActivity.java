/*
 * Binds an email address to the account: the email, password and code inputs are read on click and
 * passed to BindEmailPresenter, which reports back through the BindEmailView callbacks below. Each
 * callback does nothing once the activity is destroyed; otherwise it dismisses the loading dialog
 * and shows a toast. The countdown field and handler together run a per-second resend timer after
 * a code is sent, and while it runs the send-code click is ignored. EventBus is registered in
 * initViews and unregistered in onDestroy, so events can close the screen or clear the presenter's
 * busy state.
 */
package com.ixriza.weatherwy.view.bind.email;

import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.ToastUtils;

import binding.GsonHolder;

import base.BasePresenter;
import contract.BindEmailView;

@SuppressLint("NonConstantResourceId")
public class BindEmailActivity extends BaseActivity implements View.OnClickListener, BindEmailView {

    private GsonHolder binding;

    private BindEmailPresenter presenter;

    /**
     * Seconds left before another code may be requested; zero means a request is allowed.
     */
    private int countdown = 0; // 倒计时

    private Handler handler = new Handler();

    public static void start(Context context) {
        Intent starter = new Intent(context, BindEmailActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected RootProvider getViewBinding() {
        // Assigned here and read by every other method, so views are reachable only after this
        // runs.
        binding = GsonHolder.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        presenter = new BindEmailPresenter(this);
        // When the presenter reports a phone, the content frame is hidden.
        if (presenter.hasPhone()) {
            binding.contentFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        binding.titleText.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
        binding.iconImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text_2:
                // A non-zero countdown means a code was sent recently, so the request is dropped
                // before the loading dialog is shown.
                if (countdown != 0) {
                    return;
                }
                showLoadingMessage("获取中...");
                // Only the email input is sent here; the password and code inputs are read only
                // when binding.
                presenter.sendCode(binding.secondInput.getTextString().trim());
                break;
            case R.id.firstImage:
                finish();
                break;
            case R.id.id_046a:
                String email = binding.secondInput.getTextString().trim();
                String password = binding.thirdInput.getTextString().trim();
                String code = binding.firstInput.getTextString().trim();
                presenter.bind(email, password, code);
                break;
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void showInputError(String message) {
        if (isDestroyed()) {
            return;
        }
        // This string variant also re-enables subtitleText; the resource-id variant below does
        // not.
        binding.subtitleText.setEnabled(true);
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showInputError(int resId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showBindError(int resId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showBindError(String message) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }

    @Override
    public void showBindSuccess(int resId) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, resId);
        // Success closes the screen right after the toast.
        finish();
    }


    @Override
    public void showCodeSent(String hint) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, hint);
        binding.subtitleText.setEnabled(true);
        // Trace: starting at 60, the first tick a second later shows "60 S" and lowers the count
        // to 59. Ticks continue each second down to showing "1 S", which leaves countdown at 0,
        // and the next tick restores the label "获取" and stops posting.
        countdown = 60;
        binding.firstInput.requestFocus();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (countdown == 0) {
                    binding.subtitleText.setText("获取");
                    handler.removeCallbacksAndMessages(null);
                } else {
                    String seconds = String.format("%s S", countdown);
                    binding.subtitleText.setText(seconds);
                    handler.postDelayed(this, 1000);
                    countdown--;
                }
            }
        }, 1000);
    }

    @Override
    public void showError(String message) {
        if (isDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(this, message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending ticks are removed before the handler is cleared, so no queued runnable runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Subscribe
    public void onEventMainThread(Event event) {
        // Events that arrive before initViews creates the presenter, or after destruction, are
        // ignored.
        if (presenter == null || isDestroyed()) {
            return;
        }
        switch (event.getEvent()) {
            // Event code 12 closes this screen.
            case 12:
                finish();
                break;
            // Event code -1 clears the presenter's busy flag and hides the loading dialog.
            case -1:
                presenter.setBusy(false);
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }
}
