/*
 * Binds a theme list layout rooted at a FrameLayout to five required children, and can inflate
 * that layout itself. inflate always builds the view unattached, adds it to the parent if asked,
 * then hands it to bind. bind checks each id in turn and throws, naming the first one that is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import app.view.RootProvider;
import app.view.ViewFinder;

public final class ThemeListBinding2 implements RootProvider {
  private final FrameLayout rootView;

  public final ImageView iconView;

  public final RecyclerView itemList;

  public final ThemeView themeView;

  public final FontTextView titleText;

  public final FontTextView subtitleText;

  private ThemeListBinding2(FrameLayout rootView, ImageView iconView, RecyclerView itemList,
      ThemeView themeView, FontTextView titleText, FontTextView subtitleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.itemList = itemList;
    this.themeView = themeView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * id tracks the lookup in progress, so the exception names the first absent child. The
   * FrameLayout cast happens only once all five children are found.
   */
  public static ThemeListBinding2 bind(View view) {
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewFinder.findChildView(view, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewFinder.findChildView(view, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.theme_view;
      ThemeView themeView = ViewFinder.findChildView(view, id);
      if (themeView == null) {
        break missingId;
      }

      id = R.id.title_text;
      FontTextView titleText = ViewFinder.findChildView(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      FontTextView subtitleText = ViewFinder.findChildView(view, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new ThemeListBinding2((FrameLayout) view, iconView, itemList, themeView, titleText,
          subtitleText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ThemeListBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own top element rather than the
    // parent, so bind can cast it. The parent can still supply layout params.
    View root = inflater.inflate(R.layout.theme_list, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No parent is given, so the view stays unattached and its layout params are not generated
   * against any container.
   */
  public static ThemeListBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
