/*
 * Runs a numeric keypad screen where the user enters a privacy code twice and, once both entries
 * agree, hands the code to a PrivacyPasswordPresenter to save on the server. The keypad is a
 * three-column grid of adapter cells whose taps feed digits into the CodeView. The CodeView
 * reports when four digits are in and whether the confirmation matched. The presenter calls back
 * through the PrivacyView methods to show toasts or close the screen. Theme colours from the base
 * class restyle the CodeView unless no theme is set or night mode is on.
 */
package com.ixriza.weatherwy.view.privacy;

import app.view.RootProvider;

import app.binding.CodeListBinding;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.widget.CodeView;

import contract.PrivacyPresenter;
import contract.PrivacyView;

import decoration.GridSpaceDecoration;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

public class PrivacyActivity extends BaseActivity implements PrivacyView, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Assigned inside getViewBinding; initViews, initListeners, applyTheme and the view callbacks
     * all read it, so that method has to run before any of them.
     */
    private CodeListBinding binding;
    private PrivacyAdapter adapter;
    private PrivacyPasswordPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setStatusBarDarkMode(false);
        adapter = new PrivacyAdapter(this);
        adapter.setOnItemClickListener(this);
        // Gap between keypad cells, given as 11 dp and converted to pixels for the current screen
        // density.
        binding.recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(this, 11.0F)));
        // With three columns, positions run left to right in rows, so position 9 is the first cell
        // of the fourth row and 11 is its last cell.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPresenter(PrivacyPresenter presenter) {

    }

    @Override
    public void showLoading(int resId) {

    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void showMessageAndFinish(int resId) {
        // Presenter callbacks arrive after an asynchronous network call, when the activity may
        // already be destroyed; returning early skips the toast and finish on a dead window.
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, resId);
        finish();
    }

    @Override
    public void showPasswordMismatch(int resId) {
        if (isDestroyed()) {
            return;
        }
        binding.titleText.setText("密码输入不一致");
        ToastUtils.showShort(this, resId);
    }

    @Override
    public void showSuccessAndFinish(int resId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, resId);
        finish();
    }

    @Override
    public void showToast(int resId) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, resId);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme or in night mode, the theme overlay is hidden and the CodeView keeps its
        // default colours.
        if (theme == null || nightMode) {
            binding.themeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer contentModel = theme.getContentModel();
        // A theme without a content model leaves the overlay visible but the CodeView uncoloured.
        if (contentModel == null) {
            return;
        }
        binding.codeView.setPrivacyColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        binding.codeView.setPrivacyTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
    }

    @Override
    protected void initListeners() {
        binding.titleText.setText("");
        // The presenter's constructor calls setPresenter on this view, which stores nothing, so
        // this field is the only reference the confirm listener uses.
        presenter = new PrivacyPasswordPresenter(this);
        binding.codeView.setOnConfirmListener(new CodeView.OnConfirmListener() {
            @Override
            public void onFourDigitsEntered() {
                binding.titleText.setVisibility(View.VISIBLE);
                binding.titleText.setText("再次确认密码");
            }

            @Override
            public void onConfirmResult(boolean result) {
                if (result) {
                    // The password has to be read before reset clears it; because the save is
                    // asynchronous, the keypad is already reset by the time the server answers.
                    presenter.setPrivacyPassword(binding.codeView.getPassword());
                    binding.codeView.reset();
                } else {
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.titleText.setText("2次输入不一致");
                    binding.codeView.reset();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        if (position == 9) {
            finish();
        } else if (position == 11) {
            binding.codeView.removeLastDigit();
        } else {
            // Any cell other than 9 or 11 carries a digit label; a null label is ignored, and a
            // non-numeric one would make parseInt throw.
            String item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            binding.codeView.addDigit(Integer.parseInt(item));
        }
    }

    @Override
    public void showMessage(String text) {
        if (isDestroyed()) {
            return;
        }
        ToastUtils.showShort(this, text);
    }

    @Override
    protected RootProvider getViewBinding() {
        // Inflates the layout and stores the binding as a side effect, then returns it to the base
        // class.
        return binding = CodeListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.code_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
