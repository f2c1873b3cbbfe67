/*
 * Shows whether each of four personal data items (phone, QQ binding, WeChat binding, gender) has
 * been collected for the signed-in user. getViewBinding inflates the layout and keeps the binding.
 * initViews attaches the click listener. initListeners reads the user from StartupManager and sets
 * each label to a "not collected" or "collected" status. If there is no user, the screen closes
 * itself.
 */
package com.ixriza.weatherwy.view.setting;

import app.view.RootProvider;

import app.binding.ThemeFrameLayoutBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.util.StartupManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.User;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{

    private ThemeFrameLayoutBinding binding;


    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        // This reads binding, so it relies on getViewBinding having already stored the binding.
        User user = StartupManager.getUser();
        // With no user, the activity finishes and returns before any label is set.
        if (user==null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(user.getPhone())) {
            binding.textThirteenth.setText("收集情况：未收集");
        } else {
            binding.textThirteenth.setText("收集情况：已收集");
        }

        // Only 0 counts as "not collected"; any other flag value, including negatives, shows
        // "collected".
        if (user.getIsBindQq() ==0) {
            binding.textSixteenth.setText("收集情况：未收集");
        } else {
            binding.textSixteenth.setText("收集情况：已收集");
        }

        if (user.getIsBindWx()==0) {
            binding.textThirtySixth.setText("收集情况：未收集");
        } else {
            binding.textThirtySixth.setText("收集情况：已收集");
        }

        // Gender uses a sign test instead of a flag: -1 shows "not collected", while 0 and every
        // positive value show "collected".
        if (user.getGender()<0) {
            binding.textSeventh.setText("收集情况：未收集");
        } else {
            binding.textSeventh.setText("收集情况：已收集");
        }

    }

    public static void startPersonalActivity(Context context){
        Intent intent = new Intent(context,PersonalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = ThemeFrameLayoutBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initViews() {
        binding.imageView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a view whose id is firstImage closes the screen; clicks on any other view are
        // ignored.
        if (id == R.id.firstImage) {
            finish();
        }
    }
}
