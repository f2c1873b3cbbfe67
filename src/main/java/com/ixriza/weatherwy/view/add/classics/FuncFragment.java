/*
 * Fragment form of the same three-panel editor layout: once the base class supplies rootView from
 * add_panel, it binds the panels and cross-links them with the editor web view through the same
 * calls AddStyleLayout makes.
 */
package com.ixriza.weatherwy.view.add.classics;

import app.binding.AddPanelBinding;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.fragment.BaseFragment;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import diary.EditorCallback;

public class FuncFragment extends BaseFragment {
    private MEditorWebView webView;
    private EditorCallback addTypeListener;
    private AddPanelBinding binding;

    @Override
    protected void initViews() {
        binding = AddPanelBinding.bind(rootView);

        // The wiring uses whatever webView holds when initViews runs.
        binding.addPanel.attachEditor(webView, binding.colorPicker);

        binding.stylePicker.setEditor(webView, binding.colorPicker);

        binding.colorPicker.attachViews(webView, binding.addPanel, binding.stylePicker);

        // The listener is forwarded only if it is already set when the views are built; a later
        // assignment doesn't reach the add panel.
        if (addTypeListener != null) {
            binding.addPanel.setAddTypeListener(addTypeListener);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_panel;
    }
}
