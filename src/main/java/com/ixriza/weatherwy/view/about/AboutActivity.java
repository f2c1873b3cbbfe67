/*
 * Shows the app version and links to the privacy policy, the user agreement and the ICP filing
 * site, and recolours the page from the current theme. getViewBinding creates the binding, and
 * initViews, initListeners and applyTheme all read it. Taps on the links go through onClick, which
 * opens the two documents in WebActivity and the filing site through openUrl.
 */
package com.ixriza.weatherwy.view.about;

import app.api.ApiClient2;
import app.view.RootProvider;
import databinding.AboutBinding;
import app.theme.ThemeStyler;
import app.util.ColorUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.web.WebActivity;

@SuppressLint("NonConstantResourceId")
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only in getViewBinding; every other method dereferences it, so that method must run
     * before them or they throw a NullPointerException.
     */
    private AboutBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = AboutBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initViews() {
        // Prefixes the version with "V ", so a versionNum of "2.1" displays as "V 2.1".
        binding.versionText.setText(String.format("V %s", ApiClient2.versionNum));
    }

    @Override
    protected void initListeners() {
        binding.privacyText.setOnClickListener(this);
        binding.agreementText.setOnClickListener(this);
        binding.icpText.setOnClickListener(this);
    }

    /**
     * Only fires for views this activity is set as the click listener on (initListeners: the
     * privacy, agreement and ICP links).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.privacy_text:
                WebActivity.start(this, "http://static.example/file/privacy_h5.html");
                break;
            case R.id.agreement_text:
                WebActivity.start(this, "http://static.example/file/useragreement.html");
                break;
            case R.id.icp_text:
                openUrl("https://beian.miit.gov.cn");
                break;
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // With no theme or in night mode, only the bottom line is hidden, and the colours set by
        // super.applyTheme stay as they are.
        if (theme == null || nightMode) {
            binding.bottomLine.setVisibility(View.GONE);
            return;
        }

        // A theme without a content model has no colours to apply, so the method stops here and
        // the bottom line stays visible.
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }

        ThemeStyler.applyButtonImgTint(nightMode, theme,
                new ImageView[]{binding.logoImage, binding.backgroundImage});
        applyImageTheme(binding.appIcon);
        // Version and description use the secondary text colour, while the three link texts use
        // the theme colour.
        binding.versionText.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        binding.descText.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        binding.privacyText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        binding.agreementText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        binding.icpText.setTextColor(ColorUtils.parseColorSafe(model.getThemeColor()));
    }

}
