/*
 * Shows a crash report screen: initViews reads a Throwable passed in the launching Intent under
 * the key "message", prints its stack trace and then each cause's trace into one string, and
 * displays that string after the exception's message and localized message in the bound text view.
 */
package com.ixriza.weatherwy.application;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.text_crash)
    TextView mTextCrash;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        Throwable throwable = (Throwable) getIntent().getSerializableExtra("message");

        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();

        // 遍历引起崩溃的原因
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes it, so writer.toString returns everything printed above.
        printWriter.close();
        String result = writer.toString();
        mTextCrash.setText(throwable.getMessage() + "\n\n" + throwable.getLocalizedMessage() + "\n\n" + result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crash;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Any click handled here closes the crash screen.
        finish();
    }
}
