/*
 * Binds views found under a root view to fields of a VIPActivity and routes clicks on eight of
 * those views to the activity's single onClick(View) method, which tells them apart by the view
 * passed in. The constructor does every lookup once, stores each result on the target, and keeps
 * its own handle to each clickable view. unbind reverses this by nulling the same target fields
 * and detaching those eight listeners. The target reference is the only state marking a live
 * binding, so unbind may run once per instance, after construction.
 */
package com.ixriza.weatherwy.view.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.SpanTextView;

/**
 * Implements ButterKnife's Unbinder so the owning activity can hold this object and release every
 * view reference it was given through one unbind call.
 */
public class VIPActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value means the bindings are
   * already released.
   */
  private VIPActivity target;

  /**
   * The view* fields below exist only so unbind can remove the listeners registered here; the
   * target's own fields cannot serve, because some clickable views, such as the close image and
   * the plan rows, are not stored on the target as single fields.
   */
  private View viewTextPay;

  private View viewLinearWx;

  private View viewImageClose;

  private View viewLinearForever;

  private View viewLinearHalf;

  private View viewLinearOne;

  private View viewLinearAlipay;

  private View viewLinearWxpay;

  /**
   * Every lookup here is a required one, so a layout missing any of these ids stops binding with
   * an exception whose message carries the quoted field or method description. The target must
   * already have inflated its content into source before this runs.
   */
  public VIPActivity_ViewBinding(final VIPActivity target, View source) {
    this.target = target;

    View view;
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'mTextDesc'", FontTextView.class);
    target.mTextReduce = Utils.findRequiredViewAsType(source, R.id.text_reduce, "field 'mTextReduce'", FontTextView.class);
    target.mTextPriceHalf = Utils.findRequiredViewAsType(source, R.id.text_price_half, "field 'mTextPriceHalf'", FontTextView.class);
    target.mTextPriceHalfReduce = Utils.findRequiredViewAsType(source, R.id.text_price_half_reduce, "field 'mTextPriceHalfReduce'", FontTextView.class);
    target.mTextPriceOne = Utils.findRequiredViewAsType(source, R.id.text_price_one, "field 'mTextPriceOne'", FontTextView.class);
    target.mTextPriceOneReduce = Utils.findRequiredViewAsType(source, R.id.text_price_one_reduce, "field 'mTextPriceOneReduce'", FontTextView.class);
    target.mTextPriceForever = Utils.findRequiredViewAsType(source, R.id.text_price_forever, "field 'mTextPriceForever'", FontTextView.class);
    target.mTextPriceForeverReduce = Utils.findRequiredViewAsType(source, R.id.text_price_forever_reduce, "field 'mTextPriceForeverReduce'", FontTextView.class);
    target.mTextHalfDesc = Utils.findRequiredViewAsType(source, R.id.text_half_desc, "field 'mTextHalfDesc'", FontTextView.class);
    target.mTextYearDesc = Utils.findRequiredViewAsType(source, R.id.text_year_desc, "field 'mTextYearDesc'", FontTextView.class);
    target.mTextForeverDesc = Utils.findRequiredViewAsType(source, R.id.text_forever_desc, "field 'mTextForeverDesc'", FontTextView.class);
    // text_pay is both a field and a click source, so it is found once as a plain View, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.text_pay, "field 'mTextPay' and method 'onClick'");
    target.mTextPay = Utils.castView(view, R.id.text_pay, "field 'mTextPay'", FontTextView.class);
    // Kept so unbind can clear this listener even after target.mTextPay has been set to null.
    viewTextPay = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending on the main thread, so a fast double tap on pay reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextPrivacy = Utils.findRequiredViewAsType(source, R.id.text_privacy, "field 'mTextPrivacy'", SpanTextView.class);
    target.mTextVipPrivilege = Utils.findRequiredViewAsType(source, R.id.text_vip_privilege, "field 'mTextVipPrivilege'", FontTextView.class);
    target.mTextAlipay = Utils.findRequiredViewAsType(source, R.id.text_alipay, "field 'mTextAlipay'", FontTextView.class);
    target.mTextWxpay = Utils.findRequiredViewAsType(source, R.id.text_wxpay, "field 'mTextWxpay'", FontTextView.class);
    target.mCircleOne = Utils.findRequiredViewAsType(source, R.id.circle_one, "field 'mCircleOne'", CircleView.class);
    target.mCircleHalf = Utils.findRequiredViewAsType(source, R.id.circle_half, "field 'mCircleHalf'", CircleView.class);
    target.mCircleForever = Utils.findRequiredViewAsType(source, R.id.circle_forever, "field 'mCircleForever'", CircleView.class);
    target.mCircleAlipy = Utils.findRequiredViewAsType(source, R.id.circle_alipay, "field 'mCircleAlipy'", CircleView.class);
    target.mCircleWXpay = Utils.findRequiredViewAsType(source, R.id.circle_wxpay, "field 'mCircleWXpay'", CircleView.class);
    // linear_wx follows the same pattern as text_pay: one lookup shared between the mLinearWx
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.linear_wx, "field 'mLinearWx' and method 'onClick'");
    target.mLinearWx = Utils.castView(view, R.id.linear_wx, "field 'mLinearWx'", LinearLayout.class);
    viewLinearWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLinearCardPrice = Utils.findRequiredViewAsType(source, R.id.linear_card_price, "field 'mLinearCardPrice'", LinearLayout.class);
    target.mFrameCardPay = Utils.findRequiredViewAsType(source, R.id.frame_card_pay, "field 'mFrameCardPay'", CustomFrameLayout.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // image_close, linear_forever, linear_half, linear_one, linear_alipay and linear_wxpay are
    // bound for clicks only; each gets no single-view field, just a kept handle and a listener
    // forwarding to the same onClick.
    view = Utils.findRequiredView(source, R.id.image_close, "method 'onClick'");
    viewImageClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_forever, "method 'onClick'");
    viewLinearForever = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_half, "method 'onClick'");
    viewLinearHalf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_one, "method 'onClick'");
    viewLinearOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_alipay, "method 'onClick'");
    viewLinearAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_wxpay, "method 'onClick'");
    viewLinearWxpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // arrayFilteringNull drops null entries, but required lookups never return null, so the array
    // always has three entries in the listed order: index 0 is image_half, 1 is image_one, 2 is
    // image_forever. This order differs from the order the plan rows are wired above, so code
    // indexing this array must use these positions.
    target.mImagePrices = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_half, "field 'mImagePrices'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_one, "field 'mImagePrices'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_forever, "field 'mImagePrices'", ImageView.class));
    // Three text views in the order listed; the ids are raw integers, so reordering or renaming
    // resources changes which view lands at each index without any compile error here.
    target.mTextMains = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, 2131297480, "field 'mTextMains'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297561, "field 'mTextMains'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297463, "field 'mTextMains'", FontTextView.class));
    // Seventeen text views in exactly this listed order, which does not follow ascending id order:
    // the first id is followed by a run of eight, then a run of eight that sits numerically
    // between them. Any loop in the activity that pairs these with mCircleViews by index depends
    // on both lists keeping this order.
    target.mTextSecondarys = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, 2131297343, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297352, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297353, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297354, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297355, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297356, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297357, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297358, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297359, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297344, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297345, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297346, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297347, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297348, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297349, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297350, "field 'mTextSecondarys'", FontTextView.class), 
        Utils.findRequiredViewAsType(source, 2131297351, "field 'mTextSecondarys'", FontTextView.class));
    // Seventeen circle views, matching mTextSecondarys in count and in the same interleaved id
    // pattern, so index i in one array corresponds to index i in the other.
    target.mCircleViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, 2131296466, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296475, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296476, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296477, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296478, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296479, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296480, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296481, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296482, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296467, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296468, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296469, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296470, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296471, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296472, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296473, "field 'mCircleViews'", CircleView.class), 
        Utils.findRequiredViewAsType(source, 2131296474, "field 'mCircleViews'", CircleView.class));
    // A one-element array holding the same image_close view that already has a click listener
    // above, so the close button is reachable both as a click source and through this array.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    // Copies the target to a local so the field can be cleared before the work starts; a second
    // unbind call then finds null and throws instead of clearing fields twice.
    VIPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every target field the constructor set, including the four arrays, so the activity
    // holds no view references after unbind.
    target.mTextDesc = null;
    target.mTextReduce = null;
    target.mTextPriceHalf = null;
    target.mTextPriceHalfReduce = null;
    target.mTextPriceOne = null;
    target.mTextPriceOneReduce = null;
    target.mTextPriceForever = null;
    target.mTextPriceForeverReduce = null;
    target.mTextHalfDesc = null;
    target.mTextYearDesc = null;
    target.mTextForeverDesc = null;
    target.mTextPay = null;
    target.mTextPrivacy = null;
    target.mTextVipPrivilege = null;
    target.mTextAlipay = null;
    target.mTextWxpay = null;
    target.mCircleOne = null;
    target.mCircleHalf = null;
    target.mCircleForever = null;
    target.mCircleAlipy = null;
    target.mCircleWXpay = null;
    target.mLinearWx = null;
    target.mLinearCardPrice = null;
    target.mFrameCardPay = null;
    target.mThemeView = null;
    target.mImagePrices = null;
    target.mTextMains = null;
    target.mTextSecondarys = null;
    target.mCircleViews = null;
    target.mImageCircleButtons = null;

    // Listeners are removed through the kept handles, not the target's fields, which were nulled
    // just above; removing them stops a late click from calling onClick on an activity whose view
    // fields are already null.
    viewTextPay.setOnClickListener(null);
    viewTextPay = null;
    viewLinearWx.setOnClickListener(null);
    viewLinearWx = null;
    viewImageClose.setOnClickListener(null);
    viewImageClose = null;
    viewLinearForever.setOnClickListener(null);
    viewLinearForever = null;
    viewLinearHalf.setOnClickListener(null);
    viewLinearHalf = null;
    viewLinearOne.setOnClickListener(null);
    viewLinearOne = null;
    viewLinearAlipay.setOnClickListener(null);
    viewLinearAlipay = null;
    viewLinearWxpay.setOnClickListener(null);
    viewLinearWxpay = null;
  }
}
