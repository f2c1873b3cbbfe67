/*
 * Connects WriteHabitActivity's annotated fields and click handler to the views of its inflated
 * layout, using Butter Knife's binding helpers. The constructor finds each view by id under
 * source, casts it to the field's type and stores it on the target. It routes clicks from the
 * eight style buttons and the back button to target.onClick through a debouncing listener. The
 * clickable views are also kept here so unbind can detach their listeners. unbind may be called
 * only once, and afterwards the target's bound fields are null.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public class WriteHabitActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null value marks the binding as
     * already released.
     */
    private WriteHabitActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners without looking them up
     * again.
     */
    private View backView;  //返回btn

    private View boldView;
    private View italicView;
    private View underlineView;
    private View midlineView;
    private View leftView;
    private View centerView;
    private View rightView;
    private View indentView;

    public WriteHabitActivity_ViewBinding(WriteHabitActivity target, View source) {
        this.target = target;   //target:目标

        View view;
        //text_content 文本显示
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", FontEditText.class);
        //text_bold_button 字体黑
        view = Utils.findRequiredView(source, R.id.text_bold_button, "field 'mImageBold' and method 'onClick'");  //field mImageBold 字段___按钮 And 方法onclick
        target.mImageBold = Utils.castView(view, R.id.text_bold_button, "field 'mImageBold'", ImageView.class);
        boldView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's reset
        // has run on the main thread, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_italic_button 字体斜
        view = Utils.findRequiredView(source, R.id.text_italic_button, "field 'mImageItalic' and method 'onClick'");
        target.mImageItalic = Utils.castView(view, R.id.text_italic_button, "field 'mImageItalic'", ImageView.class);
        italicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_underline_button 字体划
        view = Utils.findRequiredView(source, R.id.text_underline_button, "field 'mImageUnderline' and method 'onClick'");
        target.mImageUnderline = Utils.castView(view, R.id.text_underline_button, "field 'mImageUnderline'", ImageView.class);
        underlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_strike_button 字体中
        view = Utils.findRequiredView(source, R.id.text_strike_button, "field 'mImageMidline' and method 'onClick'");
        target.mImageMidline = Utils.castView(view, R.id.text_strike_button, "field 'mImageMidline'", ImageView.class);
        midlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_align_left 位置左
        view = Utils.findRequiredView(source, R.id.text_align_left, "field 'mImageLeft' and method 'onClick'");
        target.mImageLeft = Utils.castView(view, R.id.text_align_left, "field 'mImageLeft'", ImageView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_align_center 位置中
        view = Utils.findRequiredView(source, R.id.text_align_center, "field 'mImageCenter' and method 'onClick'");
        target.mImageCenter = Utils.castView(view, R.id.text_align_center, "field 'mImageCenter'", ImageView.class);
        centerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_align_right 位置右
        view = Utils.findRequiredView(source, R.id.text_align_right, "field 'mImageRight' and method 'onClick'");
        target.mImageRight = Utils.castView(view, R.id.text_align_right, "field 'mImageRight'", ImageView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //text_indent_button
        view = Utils.findRequiredView(source, R.id.text_indent_button, "field 'mImageIndent' and method 'onClick'");
        target.mImageIndent = Utils.castView(view, R.id.text_indent_button, "field 'mImageIndent'", ImageView.class);
        indentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views are bound as fields only; the recycler views get their click handling
        // through the adapters in the activity.
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        target.mTextColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_color_recycler_view, "field 'mTextColorRecyclerView'", RecyclerView.class);
        target.mTextSizeRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_size_recycler_view, "field 'mTextSizeRecyclerView'", RecyclerView.class);
        //返回
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        //提示语 write_in_this_hint,easy_hint,write_easy
        target.mTextGroupViews = Utils.arrayFilteringNull(Utils.<FontTextView>findRequiredViewAsType(source,
                R.id.write_in_this_hint, "field 'mTextGroupViews'", FontTextView.class),
                Utils.<FontTextView>findRequiredViewAsType(source, R.id.easy_hint, "field 'mTextGroupViews'", FontTextView.class),
                Utils.<FontTextView>findRequiredViewAsType(source, R.id.write_easy, "field 'mTextGroupViews'", FontTextView.class));
        //返回
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.<ImageView>findRequiredViewAsType(source,
                R.id.back_button, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        // Reading target into a local and then nulling the field means a second call finds null
        // and is rejected with the exception below.
        WriteHabitActivity fragment = target;   //target:目标
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Nulling these fields drops the activity's references to views of the released layout.
        fragment.mTextContent = null;
        fragment.mImageBold = null;
        fragment.mImageItalic = null;
        fragment.mImageUnderline = null;
        fragment.mImageMidline = null;
        fragment.mImageLeft = null;
        fragment.mImageCenter = null;
        fragment.mImageRight = null;
        fragment.mImageIndent = null;
        fragment.mThemeView = null;
        fragment.mTextColorRecyclerView = null;
        fragment.mTextSizeRecyclerView = null;
        fragment.mTextGroupViews = null;   //目标_文本_组_视图
        fragment.mImageCircleButtons = null;  //目标_图片_圆按钮视图

        // Listeners are removed and references dropped for all nine clickable views. These fields
        // are set only once the constructor has completed.
        boldView.setOnClickListener(null);
        boldView = null;
        italicView.setOnClickListener(null);
        italicView = null;
        underlineView.setOnClickListener(null);
        underlineView = null;
        midlineView.setOnClickListener(null);
        midlineView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        centerView.setOnClickListener(null);
        centerView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        indentView.setOnClickListener(null);
        indentView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
