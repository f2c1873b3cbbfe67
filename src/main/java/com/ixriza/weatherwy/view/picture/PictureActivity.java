/*
 * Screen that hosts PictureFragment in the gridImage container, with a close icon that finishes
 * the activity. It recolours its title and icon from the current theme's content model. In night
 * mode, or when there is no theme, it hides the theme view instead. The info bar stays as the
 * layout sets it until showContentView is called.
 */
package com.ixriza.weatherwy.view.picture;

import app.view.RootProvider;

import app.binding.PicturePageBinding;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;

import app.util.ColorUtils;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, PictureActivity.class);
        context.startActivity(intent);
    }

    private PicturePageBinding binding;

    /**
     * Leaves the title and icon at their layout defaults when the theme has no content model.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            return;
        }
        binding.titleText.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        applyImageTheme(binding.iconView);
    }

    @Override
    protected RootProvider getViewBinding() {
        // Stores the inflated binding in the field as well as returning it, since applyTheme,
        // initViews and onClick all read that field.
        return binding = PicturePageBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        // Swipe-back is turned off for this screen, so it closes through the icon handled in
        // onClick or other means.
        setSwipeBackEnabled(false);
        PictureFragment fragment = PictureFragment.newInstance();
        switchFragment(R.id.gridImage, fragment);

        binding.iconView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.icon_view) {
            finish();
        }
    }

    /**
     * Makes the info bar visible.
     */
    public void showContentView() {
        binding.infoBar.setVisibility(View.VISIBLE);
    }

}
