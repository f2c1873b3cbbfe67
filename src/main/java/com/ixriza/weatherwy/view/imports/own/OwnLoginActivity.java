/*
 * Login form for the Own import. When the login button is tapped, the phone and password fields
 * are trimmed and passed to OwnLoginHelper.login while a loading message shows. On success the
 * screen shows a toast and closes. On failure it shows the returned message and stays open for
 * another try.
 */
package com.ixriza.weatherwy.view.imports.own;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import app.theme.ThemeStyler;
import app.util.ToastUtils;

/** Own导入登录界面 */
@SuppressLint("NonConstantResourceId")
public class OwnLoginActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.edit_phone) FontEditText mEditPhone;
  @BindView(R.id.edit_pwd) FontEditText mEditPwd;
  @BindView(R.id.theme_view) ThemeView mThemeView;
  @BindView(R.id.btn_login) FontTextView mBtnLogin;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_own_login;
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void initListeners() {

  }

  /**
   * With a theme loaded and night mode off, setStatusBarDarkMode receives whether ThemeStyler
   * counts the theme id as dark, and the inputs and button get themed text. Otherwise the
   * ThemeView backdrop is hidden. A theme with a null content model returns early and skips both
   * branches.
   */
  @Override
  protected void applyTheme() {
    super.applyTheme();
    Theme currentTheme = theme;
    if (currentTheme != null && !nightMode) {
      if (currentTheme.getContentModel() == null) return;
      setStatusBarDarkMode(ThemeStyler.isDarkThemeByLongId(theme.getId(), false));
      // 文字颜色
      applyEditTextTheme(mEditPwd, mEditPhone);
      applyFontWithNightMode(mBtnLogin);
    } else {
      mThemeView.setVisibility(View.GONE);
    }
  }

  /**
   * Fields are not checked for emptiness here, so blank input is still sent. The loading dialog is
   * dismissed on both outcomes, but only success finishes the activity.
   */
  @OnClick(R.id.btn_login)
  @Override
  public void onClick(View v) {
    showLoadingMessage("正在登录中...");
    // 登录主逻辑
    OwnLoginHelper.login(mEditPhone.getTextString().trim(), mEditPwd.getTextString().trim(),
        new OwnLoginHelper.LoginCallback() {
          @Override
          public void onSuccess() {
            ToastUtils.showShort(OwnLoginActivity.this, "登录成功");
            dismissLoadingDialog();
            finish();
          }

          @Override
          public void onFailure(String message) {
            ToastUtils.showShort(OwnLoginActivity.this, message);
            dismissLoadingDialog();
          }
        });
  }

  /**
   * The Intent carries no extras or flags.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, OwnLoginActivity.class);
    context.startActivity(intent);
  }
}
