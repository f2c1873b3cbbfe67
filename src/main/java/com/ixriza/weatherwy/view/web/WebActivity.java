/*
 * Shows one URL in an in-app web view and keeps a progress bar in step with the page load. start()
 * launches the activity with the URL as an extra and does nothing for a null or empty URL.
 * initViews adds a new MWebView to the inflated layout's panel, reads the URL, rewrites "/file/"
 * pages onto the files domain from the start-up config, and registers this activity as the page
 * listener. initListeners then loads the URL. The `binding` field is set only in getViewBinding,
 * so initViews and every callback rely on that running first.
 */
package com.ixriza.weatherwy.view.web;

import app.binding.ThemeLayoutBinding;

import app.view.RootProvider;

import app.util.StartupManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.widget.MWebView;

@SuppressLint("NonConstantResourceId")
public class WebActivity extends BaseActivity implements MWebView.WebPageListener, View.OnClickListener {

    protected MWebView webView;
    private String url;
    private ThemeLayoutBinding binding;


    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        webView = new MWebView(this);
        webView.setBackgroundColor(0);
        // A width of -1 is MATCH_PARENT. A height of 0 with weight 1 makes the web view take the
        // panel's leftover height rather than its own content height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
        params.weight = 1;
        webView.setLayoutParams(params);
        binding.panel.addView(webView);
        url = getIntent().getStringExtra("url");
        // The maker's static pages (".../file/NAME.html") load from the files domain of the
        // start-up config, so they follow the server the app is set to.
        String filesDomain = StartupManager.getDomain().getFilesDomain();
        // Example: for "A/file/B.html", page is the index of "/file/", and substring(page + 1)
        // gives "file/B.html", which is joined to the domain with exactly one slash. page > 0
        // leaves the URL unchanged when "/file/" is absent (-1) or at the very start (0), and also
        // when it is null.
        int page = url == null ? -1 : url.indexOf("/file/");
        if (page > 0 && !TextUtils.isEmpty(filesDomain)) {
            url = (filesDomain.endsWith("/") ? filesDomain : filesDomain + "/") + url.substring(page + 1);
        }
        webView.setOnFinishFinish(this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when the web view
        // has nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            setWindowBackground();
        }
    }

    @Override
    @OnClick(R.id.close)
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    public void onTitleReceived(String title) {
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void updateProgress(int progress) {
        // Load callbacks can arrive after the activity is destroyed, so the check keeps them from
        // touching its views.
        if (isDestroyed()) return;
        binding.progressBar.setProgress(progress);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Without a theme, or in night mode, the theme overlay is hidden and no image theme is
        // applied.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        // A theme with no content model keeps the overlay's visibility as it is but sets no image.
        if (theme.getContentModel() == null) return;
        applyImageTheme(binding.image);
    }

    @Override
    public void onLoadFinished() {
        if (isDestroyed()) return;
        // INVISIBLE rather than GONE keeps the bar's space, so the web view does not shift when
        // loading ends.
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = ThemeLayoutBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initListeners() {
        webView.loadUrl(url);
    }
}
