/*
 * Connects OwnLoginActivity to its layout. The constructor finds each view by id in source, checks
 * its type, stores it in the activity's field, and wires btn_login to the activity's onClick
 * through a debouncing listener. unbind reverses all of this and works only once; a second call
 * throws.
 */
package com.ixriza.weatherwy.view.imports.own;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public class OwnLoginActivity_ViewBinding implements Unbinder {
	private OwnLoginActivity target;

	private View viewBtnLogin;

	public OwnLoginActivity_ViewBinding(final OwnLoginActivity target, View source) {
		this.target = target;

		View view;
		target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", FontEditText.class);
		target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'mEditPwd'", FontEditText.class);
		target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
		view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
		target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", FontTextView.class);
		// Kept so that unbind can detach the click listener after the activity's fields are
		// cleared.
		viewBtnLogin = view;
		// The debouncing listener drops clicks that arrive before its re-enable task runs on the
		// main thread, so a double tap calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		OwnLoginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mEditPhone = null;
		target.mEditPwd = null;
		target.mThemeView = null;
		target.mBtnLogin = null;

		viewBtnLogin.setOnClickListener(null);
		viewBtnLogin = null;
	}
}
