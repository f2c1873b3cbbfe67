/*
 * Fragment that supplies the fragment_font layout to BaseFragment and does no view or data setup
 * of its own.
 */
package com.ixriza.weatherwy.view.font;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;

public class FontFragment extends BaseFragment {

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_font;
    }

    @Override
    protected void initData() {

    }
}
