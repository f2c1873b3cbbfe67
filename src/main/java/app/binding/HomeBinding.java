/*
 * Binds a root layout that must be a CoordinatorLayout to nineteen required child views covering
 * the header, side bar, panels, lists and text fields. bind resolves each id in a fixed order and
 * stops at the first null lookup, reporting it by resource name. Otherwise it builds an immutable
 * holder whose public final fields give callers direct access to every child without repeated
 * lookups. getRoot returns the root already typed as CoordinatorLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import app.view.RootProvider;
import app.view.ViewFinder;

public final class HomeBinding implements RootProvider {
  /**
   * Typed as CoordinatorLayout rather than View so getRoot can return the concrete type without
   * the caller casting.
   */
  private final CoordinatorLayout rootView;

  /**
   * Bound from R.id.app_title, not an id matching the field name.
   */
  public final FontTextView titleText;

  public final LinearLayout header;

  public final CustomFrameLayout searchPanel;

  public final ImageView iconView;

  /**
   * addIcon and menuIcon come from R.id.add_icon_view and R.id.menu_icon_view respectively.
   */
  public final ImageView addIcon;

  public final ImageView menuIcon;

  public final LinearLayout sideBar;

  public final LinearLayout cardPanel;

  public final CustomFrameLayout themePanel;

  public final FrameLayout dialogFrame;

  public final LinearLayout footerBar;

  public final RecyclerView mainList;

  public final RecyclerView styleList;

  public final RecyclerView colorList;

  /**
   * Bound from R.id.theme_view, so search layouts by that id when tracing this field.
   */
  public final ThemeView themePreview;

  public final FontTextView dateText;

  public final FontTextView tempText;

  public final FontTextView cityText;

  public final FontTextView statusText;

  /**
   * Private, so instances arise only through bind, which has already checked every argument for
   * null before this runs.
   */
  private HomeBinding(CoordinatorLayout rootView, FontTextView titleText, LinearLayout header,
      CustomFrameLayout searchPanel, ImageView iconView, ImageView addIcon, ImageView menuIcon,
      LinearLayout sideBar, LinearLayout cardPanel, CustomFrameLayout themePanel,
      FrameLayout dialogFrame, LinearLayout footerBar, RecyclerView mainList,
      RecyclerView styleList, RecyclerView colorList, ThemeView themePreview, FontTextView dateText,
      FontTextView tempText, FontTextView cityText, FontTextView statusText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.header = header;
    this.searchPanel = searchPanel;
    this.iconView = iconView;
    this.addIcon = addIcon;
    this.menuIcon = menuIcon;
    this.sideBar = sideBar;
    this.cardPanel = cardPanel;
    this.themePanel = themePanel;
    this.dialogFrame = dialogFrame;
    this.footerBar = footerBar;
    this.mainList = mainList;
    this.styleList = styleList;
    this.colorList = colorList;
    this.themePreview = themePreview;
    this.dateText = dateText;
    this.tempText = tempText;
    this.cityText = cityText;
    this.statusText = statusText;
  }

  /**
   * All nineteen lookups must succeed. The order of the checks decides which id is reported when
   * several are absent: a layout lacking both side_bar and main_list reports side_bar, because
   * side_bar is checked first.
   */
  public static HomeBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.app_title;
      FontTextView titleText = ViewFinder.findChildView(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewFinder.findChildView(view, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.search_panel;
      CustomFrameLayout searchPanel = ViewFinder.findChildView(view, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewFinder.findChildView(view, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.add_icon_view;
      ImageView addIcon = ViewFinder.findChildView(view, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.menu_icon_view;
      ImageView menuIcon = ViewFinder.findChildView(view, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.side_bar;
      LinearLayout sideBar = ViewFinder.findChildView(view, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.card_panel;
      LinearLayout cardPanel = ViewFinder.findChildView(view, id);
      if (cardPanel == null) {
        break missingId;
      }

      id = R.id.theme_panel;
      CustomFrameLayout themePanel = ViewFinder.findChildView(view, id);
      if (themePanel == null) {
        break missingId;
      }

      id = R.id.dialog_frame;
      FrameLayout dialogFrame = ViewFinder.findChildView(view, id);
      if (dialogFrame == null) {
        break missingId;
      }

      id = R.id.footer_bar;
      LinearLayout footerBar = ViewFinder.findChildView(view, id);
      if (footerBar == null) {
        break missingId;
      }

      id = R.id.main_list;
      RecyclerView mainList = ViewFinder.findChildView(view, id);
      if (mainList == null) {
        break missingId;
      }

      id = R.id.style_list;
      RecyclerView styleList = ViewFinder.findChildView(view, id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.color_list;
      RecyclerView colorList = ViewFinder.findChildView(view, id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.theme_view;
      ThemeView themePreview = ViewFinder.findChildView(view, id);
      if (themePreview == null) {
        break missingId;
      }

      id = R.id.date_text;
      FontTextView dateText = ViewFinder.findChildView(view, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.temp_text;
      FontTextView tempText = ViewFinder.findChildView(view, id);
      if (tempText == null) {
        break missingId;
      }

      id = R.id.city_text;
      FontTextView cityText = ViewFinder.findChildView(view, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.status_text;
      FontTextView statusText = ViewFinder.findChildView(view, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast runs only after every child has been found. If the given root is not a
      // CoordinatorLayout, this throws ClassCastException instead of the missing-view
      // NullPointerException.
      return new HomeBinding((CoordinatorLayout) view, titleText, header, searchPanel, iconView,
          addIcon, menuIcon, sideBar, cardPanel, themePanel, dialogFrame, footerBar, mainList,
          styleList, colorList, themePreview, dateText, tempText, cityText, statusText);
    }
    // getResourceName yields the full package:type/entry name of the id that failed, which makes
    // the message readable.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The covariant return narrows the RootProvider result from View to CoordinatorLayout.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
