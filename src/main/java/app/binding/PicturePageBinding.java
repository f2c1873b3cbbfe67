/*
 * Holds typed references to the views of the picture_page layout. inflate inflates the layout,
 * adds it to a parent only when asked, and hands the root to bind. bind looks up five required
 * children by id in a fixed order and builds the binding, or throws with the name of the first id
 * it could not find. getRoot returns the root FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

import app.view.RootProvider;
import app.view.ViewFinder;

/**
 * Typed view references for the picture_page layout; bind guarantees every field is non-null.
 */
public final class PicturePageBinding implements RootProvider {
  /**
   * Kept private and reached through getRoot, which RootProvider requires; the child fields are
   * public for direct use.
   */
  private final FrameLayout rootView;

  public final FrameLayout contentFrame;

  public final ImageView iconView;

  public final LinearLayout infoBar;

  public final ThemeView themeView;

  public final FontTextView titleText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private PicturePageBinding(FrameLayout rootView, FrameLayout contentFrame, ImageView iconView,
      LinearLayout infoBar, ThemeView themeView, FontTextView titleText) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.iconView = iconView;
    this.infoBar = infoBar;
    this.themeView = themeView;
    this.titleText = titleText;
  }

  /**
   * The lookups are not guarded by try/catch, so a child of the wrong type fails at the assignment
   * with a ClassCastException rather than with the missing-view message.
   */
  public static PicturePageBinding bind(View view) {
    // Declared outside the labeled block so that its last value can still be read after a break.
    int id;
    // The first missing child breaks out with id still holding its id, which is then used in the
    // thrown message.
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewFinder.findChildView(view, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewFinder.findChildView(view, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.info_bar;
      LinearLayout infoBar = ViewFinder.findChildView(view, id);
      if (infoBar == null) {
        break missingId;
      }

      id = R.id.theme_view;
      ThemeView themeView = ViewFinder.findChildView(view, id);
      if (themeView == null) {
        break missingId;
      }

      // This layout uses item_title_text, not title_text, for its title view.
      id = R.id.item_title_text;
      FontTextView titleText = ViewFinder.findChildView(view, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws.
      return new PicturePageBinding((FrameLayout) view, contentFrame, iconView, infoBar, themeView,
          titleText);
    }
    // Reached only through a break, so id is the first child found missing; its resource name,
    // rather than the bare number, goes into the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PicturePageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the inflated root is returned, then adds it to the parent only on
    // request. A null parent with attachToParent true would throw here.
    View root = inflater.inflate(R.layout.picture_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing child throws after addView has
    // already added the root to the parent.
    return bind(root);
  }

  /**
   * No parent is given, so the view is not attached and the root's layout params are not applied.
   */
  public static PicturePageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the FrameLayout that bind cast from the view it was given.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
