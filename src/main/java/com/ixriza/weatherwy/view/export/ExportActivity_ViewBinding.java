/*
 * Binds ExportActivity's app bar, date, category, order, background and cover views from a root
 * view into its fields. It also collects three groups of views into arrays and routes clicks on
 * seven views to the activity's single onClick. unbind reverses this by nulling every field,
 * including the arrays, and detaching all seven listeners. Construction must come before unbind,
 * which works once and throws on a second call. Every lookup is required, so the layout must hold
 * each id used here with the expected type, or construction fails with an exception naming the
 * field.
 */
package com.ixriza.weatherwy.view.export;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.android.material.appbar.AppBarLayout;

public class ExportActivity_ViewBinding implements Unbinder {
  private ExportActivity target;

  /**
   * Each of these fields keeps one clicked view only so unbind can detach its listener and release
   * the activity that the listener captures.
   */
  private View view2131297441;

  private View view2131297307;

  private View view2131296633;

  private View view2131296668;

  private View view2131296805;

  private View view2131296801;

  private View view2131296800;

  public ExportActivity_ViewBinding(final ExportActivity target, View source) {
    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTextPdfCount = Utils.findRequiredViewAsType(source, R.id.text_pdf_count, "field 'mTextPdfCount'", FontTextView.class);
    // The start and end date texts are both fields and click targets. Each is found once, cast to
    // FontTextView for the field, then given a listener on that same instance.
    view = Utils.findRequiredView(source, R.id.text_start_date, "field 'mTextStartDate' and method 'onClick'");
    target.mTextStartDate = Utils.castView(view, R.id.text_start_date, "field 'mTextStartDate'", FontTextView.class);
    view2131297441 = view;
    // The debouncing listener swallows rapid repeat clicks and hands the clicked view to onClick,
    // so one method receives clicks from all seven views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_end_date, "field 'mTextEndDate' and method 'onClick'");
    target.mTextEndDate = Utils.castView(view, R.id.text_end_date, "field 'mTextEndDate'", FontTextView.class);
    view2131297307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextCategoryName = Utils.findRequiredViewAsType(source, R.id.text_category_name, "field 'mTextCategoryName'", FontTextView.class);
    target.mTextOrderName = Utils.findRequiredViewAsType(source, R.id.text_order_name, "field 'mTextOrderName'", FontTextView.class);
    target.mTextCategoryCount = Utils.findRequiredViewAsType(source, R.id.text_category_count, "field 'mTextCategoryCount'", FontTextView.class);
    target.mTextOrderType = Utils.findRequiredViewAsType(source, R.id.text_order_type, "field 'mTextOrderType'", FontTextView.class);
    target.mTextBackground = Utils.findRequiredViewAsType(source, R.id.text_background, "field 'mTextBackground'", FontTextView.class);
    target.mTextCover = Utils.findRequiredViewAsType(source, R.id.text_cover, "field 'mTextCover'", FontTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageCategory = Utils.findRequiredViewAsType(source, R.id.image_category, "field 'mImageCategory'", ImageView.class);
    target.mCheckBackground = Utils.findRequiredViewAsType(source, R.id.check_box_background, "field 'mCheckBackground'", CheckBox.class);
    // mCoverView is bound as a plain View with no cast, so any view type under cover_view is
    // accepted.
    target.mCoverView = Utils.findRequiredView(source, R.id.cover_view, "field 'mCoverView'");
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // btn_save, btn_share and the three linear rows get only listeners here. Save and share are
    // looked up again below for the button array, and linear_month and linear_year again for the
    // card array.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view2131296668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // linear_daily_check is clickable but is not among the cards, whereas linear_daily is a card
    // without a listener.
    view = Utils.findRequiredView(source, R.id.linear_daily_check, "method 'onClick'");
    view2131296805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_month, "method 'onClick'");
    view2131296801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_year, "method 'onClick'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // arrayFilteringNull keeps the order of its non-null arguments, so mLinearCards runs hourly,
    // daily, month, order, year, with index 0 as linear_hourly and index 4 as linear_year. The
    // required lookups would throw before any null could reach it.
    target.mLinearCards = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.linear_hourly, "field 'mLinearCards'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.linear_daily, "field 'mLinearCards'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.linear_month, "field 'mLinearCards'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.linear_order, "field 'mLinearCards'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.linear_year, "field 'mLinearCards'", LinearLayout.class)
    );
    // mTextTimeGroups holds four texts in the order daily check, daily, month, year.
    target.mTextTimeGroups = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text_daily_check, "field 'mTextTimeGroups'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_daily, "field 'mTextTimeGroups'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_month, "field 'mTextTimeGroups'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_year, "field 'mTextTimeGroups'", FontTextView.class)
    );
    // Share and save are cast to ImageView here, so both ids must be ImageViews. Share sits at
    // index 0 and save at index 1, which is the reverse of the order in which their listeners were
    // attached.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'mImageCircleButtons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mImageCircleButtons'", ImageView.class)
    );
  }

  @Override
  public void unbind() {
    ExportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind trips the check above and throws.
    this.target = null;

    target.mAppBarLayout = null;
    target.mTextPdfCount = null;
    target.mTextStartDate = null;
    target.mTextEndDate = null;
    target.mTextCategoryName = null;
    target.mTextOrderName = null;
    target.mTextCategoryCount = null;
    target.mTextOrderType = null;
    target.mTextBackground = null;
    target.mTextCover = null;
    target.mRecyclerView = null;
    target.mImageCategory = null;
    target.mCheckBackground = null;
    target.mCoverView = null;
    target.mThemeView = null;
    target.mLinearCards = null;
    target.mTextTimeGroups = null;
    target.mImageCircleButtons = null;

    // Each listener is removed before its view field is nulled. The seven pairs are independent,
    // so their order among themselves does not matter.
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
    view2131297307.setOnClickListener(null);
    view2131297307 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296668.setOnClickListener(null);
    view2131296668 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
    view2131296801.setOnClickListener(null);
    view2131296801 = null;
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
  }
}
