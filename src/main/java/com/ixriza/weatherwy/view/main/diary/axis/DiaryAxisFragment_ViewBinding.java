/*
 * Looks up DiaryAxisFragment's views by id in a source layout, fills the fragment's fields with
 * them, and sends clicks on ten of them to the fragment's single onClick(View). That one method
 * must tell the views apart by the clicked view. The constructor sets the fields and installs the
 * listeners, and unbind() reverses both, once only. If a required id is missing from the layout,
 * the constructor fails with the given description naming the field or method.
 */
package com.ixriza.weatherwy.view.main.diary.axis;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiaryAxisFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which also marks the binding as cleared.
     */
    private DiaryAxisFragment target;

    /**
     * Each numerically named field keeps one clicked view so unbind() can remove its listener.
     * This matters for clickable1, which has no fragment field.
     */
    private View view2131296773;

    private View view2131296671;

    private View view2131296746;

    private View view2131296659;

    private View view2131296640;

    private View view2131296670;

    private View view2131297425;

    private View view2131297545;

    private View view2131297371;

    private View view2131297743;

    public DiaryAxisFragment_ViewBinding(DiaryAxisFragment target, View source) {
        this.target = target;

        View view;
        // Views that both fill a field and get a listener are found first and cast afterwards. The
        // description string names the field and the method for the failure message.
        view = Utils.findRequiredView(source, R.id.image_search, "field 'mImageSearch' and method 'onClick'");
        target.mImageSearch = Utils.castView(view, R.id.image_search, "field 'mImageSearch'", ImageView.class);
        view2131296773 = view;
        // The debouncing listener drops a click that follows another before the re-enable step has
        // run on the main thread, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_category, "field 'mImageCategory' and method 'onClick'");
        target.mImageCategory = Utils.castView(view, R.id.image_category, "field 'mImageCategory'", ImageView.class);
        view2131296671 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_more, "field 'mImageMore' and method 'onClick'");
        target.mImageMore = Utils.castView(view, R.id.image_more, "field 'mImageMore'", ImageView.class);
        view2131296746 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_avatar, "field 'mImageAvatar' and method 'onClick'");
        target.mImageAvatar = Utils.castView(view, R.id.image_avatar, "field 'mImageAvatar'", CircleImageView.class);
        view2131296659 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one call.
        target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'mCircleView'", CircleView.class);
        view = Utils.findRequiredView(source, R.id.image_add, "field 'mImageAdd' and method 'onClick'");
        target.mImageAdd = Utils.castView(view, R.id.image_add, "field 'mImageAdd'", ImageView.class);
        view2131296640 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_cancel, "field 'mImageCancel' and method 'onClick'");
        target.mImageCancel = Utils.castView(view, R.id.image_cancel, "field 'mImageCancel'", ImageView.class);
        view2131296670 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", SpinKitView.class);
        target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
        target.mLinearToolbar = Utils.findRequiredViewAsType(source, R.id.linear_toolbar, "field 'mLinearToolbar'", LinearLayout.class);
        target.mLinearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mLinearRoot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
        target.mTextDelete = Utils.castView(view, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
        view2131297425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_move, "field 'mTextMove' and method 'onClick'");
        target.mTextMove = Utils.castView(view, R.id.text_move, "field 'mTextMove'", FontTextView.class);
        view2131297545 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_all, "field 'mTextAll' and method 'onClick'");
        target.mTextAll = Utils.castView(view, R.id.text_all, "field 'mTextAll'", FontTextView.class);
        view2131297371 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
        target.mImageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'mImageEmpty'", ImageView.class);
        target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
        // This view only gets a listener; no fragment field holds it.
        view = Utils.findRequiredView(source, R.id.clickable1, "method 'onClick'");
        view2131297743 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DiaryAxisFragment target = this.target;
        // A second unbind() throws, because target is cleared before anything else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references keeps the fragment from holding the old layout's views after
        // unbinding.
        target.mImageSearch = null;
        target.mImageCategory = null;
        target.mImageMore = null;
        target.mImageAvatar = null;
        target.mCircleView = null;
        target.mImageAdd = null;
        target.mImageCancel = null;
        target.mLoadingView = null;
        target.mLinearButton = null;
        target.mLinearToolbar = null;
        target.mLinearRoot = null;
        target.mTextDelete = null;
        target.mTextMove = null;
        target.mTextAll = null;
        target.mThemeView = null;
        target.mLinearEmpty = null;
        target.mImageEmpty = null;
        target.mTextEmpty = null;

        // Each listener is removed before its field is nulled, since nulling first would lose the
        // only reference needed to detach it.
        view2131296773.setOnClickListener(null);
        view2131296773 = null;
        view2131296671.setOnClickListener(null);
        view2131296671 = null;
        view2131296746.setOnClickListener(null);
        view2131296746 = null;
        view2131296659.setOnClickListener(null);
        view2131296659 = null;
        view2131296640.setOnClickListener(null);
        view2131296640 = null;
        view2131296670.setOnClickListener(null);
        view2131296670 = null;
        view2131297425.setOnClickListener(null);
        view2131297425 = null;
        view2131297545.setOnClickListener(null);
        view2131297545 = null;
        view2131297371.setOnClickListener(null);
        view2131297371 = null;
        view2131297743.setOnClickListener(null);
        view2131297743 = null;
    }
}
