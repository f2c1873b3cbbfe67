/*
 * Builds a typed holder for the views of the weather_layout resource, so callers reach each child
 * through a final field instead of looking it up by id. The two inflate methods turn the layout
 * into a view tree and hand its root to bind, which can also be called on a tree inflated
 * elsewhere. bind looks up each required child in a fixed order, stops at the first one that is
 * absent, and throws with that child's resource name. Only when every child is present does it
 * call the private constructor. The root of the tree must be a FrameLayout, and it is exposed
 * through getRoot for the RootProvider contract.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.LineLinearLayout;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.BgImageView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.TriangleLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import app.view.RootProvider;
import app.view.ViewFinder;

public final class WeatherLayoutBinding implements RootProvider {
  /**
   * Top-level view of the inflated tree; bind passes the same object here and as rootFrame, so
   * getRoot() and rootFrame return one instance.
   */
  private final FrameLayout rootView;

  public final BackgroundView backgroundView;

  public final MEditorWebView editorWebView;

  public final FontEditText inputText;

  public final FrameLayout contentFrame;

  /**
   * Not looked up by id: bind casts the passed view itself, so this is the same FrameLayout that
   * getRoot() returns.
   */
  public final FrameLayout rootFrame;

  public final InputLayout inputLayout;

  /**
   * The numbered image fields take their numbers from their resource ids, for example bgImage2
   * from R.id.bg_image_2 and iconImage15 from R.id.icon_image_15; there is no bgImage1, and the
   * background image bound ahead of the numbered ones is bgImageTop from R.id.bg_image_top.
   */
  public final BgImageView bgImageTop;

  public final ImageView iconImage1;

  public final ImageView iconImage2;

  public final BgImageView bgImage2;

  public final BgImageView bgImage3;

  public final ImageView iconImage3;

  public final BgImageView bgImage4;

  public final ImageView iconImage4;

  public final ImageView iconImage5;

  public final ImageView iconImage6;

  public final BgImageView bgImage5;

  public final BgImageView bgImage6;

  public final ImageView iconImage7;

  public final BgImageView bgImage7;

  public final ImageView iconImage8;

  public final ImageView iconImage9;

  public final ImageView iconImage10;

  public final ImageView iconImage11;

  public final ImageView iconImage12;

  public final ImageView iconImage13;

  public final ImageView iconImage14;

  public final BgImageView bgImage8;

  public final BgImageView bgImage9;

  public final BgImageView bgImage10;

  public final BgImageView bgImage11;

  public final ImageView iconImage15;

  public final LinearLayout headerLayout;

  public final LinearLayout contentLayout;

  public final LineLinearLayout lineLayout;

  public final LinearLayout footerLayout;

  public final LinearLayout toolbarLayout;

  /**
   * Typed as a plain View because bind assigns the lookup result without a cast, so any view type
   * under R.id.divider is accepted; separatorView is handled the same way.
   */
  public final View divider;

  public final TriangleLayout triangleLayout;

  public final FontTextView titleText;

  public final FontTextView subtitleText;

  public final View separatorView;

  /**
   * Private, so bind is the only path that creates an instance, and bind reaches it only after
   * every lookup returned non-null; as a result no public field of a built binding is null. Each
   * argument is stored unchanged.
   */
  private WeatherLayoutBinding(FrameLayout rootView, BackgroundView backgroundView,
      MEditorWebView editorWebView, FontEditText inputText, FrameLayout contentFrame,
      FrameLayout rootFrame, InputLayout inputLayout, BgImageView bgImageTop, ImageView iconImage1,
      ImageView iconImage2, BgImageView bgImage2, BgImageView bgImage3, ImageView iconImage3,
      BgImageView bgImage4, ImageView iconImage4, ImageView iconImage5, ImageView iconImage6,
      BgImageView bgImage5, BgImageView bgImage6, ImageView iconImage7, BgImageView bgImage7,
      ImageView iconImage8, ImageView iconImage9, ImageView iconImage10, ImageView iconImage11,
      ImageView iconImage12, ImageView iconImage13, ImageView iconImage14, BgImageView bgImage8,
      BgImageView bgImage9, BgImageView bgImage10, BgImageView bgImage11, ImageView iconImage15,
      LinearLayout headerLayout, LinearLayout contentLayout, LineLinearLayout lineLayout,
      LinearLayout footerLayout, LinearLayout toolbarLayout, View divider,
      TriangleLayout triangleLayout, FontTextView titleText, FontTextView subtitleText,
      View separatorView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.editorWebView = editorWebView;
    this.inputText = inputText;
    this.contentFrame = contentFrame;
    this.rootFrame = rootFrame;
    this.inputLayout = inputLayout;
    this.bgImageTop = bgImageTop;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.bgImage2 = bgImage2;
    this.bgImage3 = bgImage3;
    this.iconImage3 = iconImage3;
    this.bgImage4 = bgImage4;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.bgImage5 = bgImage5;
    this.bgImage6 = bgImage6;
    this.iconImage7 = iconImage7;
    this.bgImage7 = bgImage7;
    this.iconImage8 = iconImage8;
    this.iconImage9 = iconImage9;
    this.iconImage10 = iconImage10;
    this.iconImage11 = iconImage11;
    this.iconImage12 = iconImage12;
    this.iconImage13 = iconImage13;
    this.iconImage14 = iconImage14;
    this.bgImage8 = bgImage8;
    this.bgImage9 = bgImage9;
    this.bgImage10 = bgImage10;
    this.bgImage11 = bgImage11;
    this.iconImage15 = iconImage15;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.lineLayout = lineLayout;
    this.footerLayout = footerLayout;
    this.toolbarLayout = toolbarLayout;
    this.divider = divider;
    this.triangleLayout = triangleLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.separatorView = separatorView;
  }

  /**
   * Returns the FrameLayout at the top of the inflated tree, the same instance as rootFrame.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself; with a null parent the inflater has no container from which to build layout parameters
   * for the root.
   */
  public static WeatherLayoutBinding inflate(LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  /**
   * When attachToRoot is true, parent must be non-null, since parent.addView is called on it; when
   * it is false, parent may be null or may serve only to give the root its layout parameters.
   */
  public static WeatherLayoutBinding inflateAttach(LayoutInflater inflater, ViewGroup parent,
      boolean attachToRoot) {
    // false is always passed here because LayoutInflater would otherwise return parent rather than
    // the layout's own root, and bind needs that root. A non-null parent still lets the inflater
    // build layout parameters for the root from the XML.
    View view = inflater.inflate(R.layout.weather_layout, parent, false);
    // Adding the view after inflation attaches it just as inflating with attachToRoot true would,
    // while keeping the layout's root in hand for bind.
    if (attachToRoot) {
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Requires view to be a FrameLayout holding every child id checked below, as the root of
   * weather_layout does. A child of the wrong type raises ClassCastException at its cast, and a
   * missing child raises NullPointerException. Each child is searched under view through
   * ViewFinder.findChildViewById, and a null result is treated as absent.
   */
  public static WeatherLayoutBinding bind(View view) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // id is declared outside this labeled block so that after a break it still holds the id whose
    // lookup failed. Each failed check breaks out of the block and falls through to the throw at
    // the end; reaching the return means every lookup succeeded.
    missingId: {
      // The order of lookups fixes which id is reported when several are missing: if both
      // input_text and title_text were absent, input_text is checked first, so it is the one
      // named.
      id = R.id.background_view;
      BackgroundView backgroundView = (BackgroundView) ViewFinder.findChildViewById(view, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.editor_web_view;
      MEditorWebView editorWebView = (MEditorWebView) ViewFinder.findChildViewById(view, id);
      if (editorWebView == null) {
        break missingId;
      }

      id = R.id.input_text;
      FontEditText inputText = (FontEditText) ViewFinder.findChildViewById(view, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewFinder.findChildViewById(view, id);
      if (contentFrame == null) {
        break missingId;
      }

      // This cast runs after the first four lookups, so a root that is not a FrameLayout fails
      // here only when those four children exist; otherwise the missing-child error is thrown
      // first.
      FrameLayout rootFrame = (FrameLayout) view;

      id = R.id.input_layout;
      InputLayout inputLayout = (InputLayout) ViewFinder.findChildViewById(view, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.bg_image_top;
      BgImageView bgImageTop = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImageTop == null) {
        break missingId;
      }

      id = R.id.icon_image_1;
      ImageView iconImage1 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage1 == null) {
        break missingId;
      }

      id = R.id.icon_image_2;
      ImageView iconImage2 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage2 == null) {
        break missingId;
      }

      id = R.id.bg_image_2;
      BgImageView bgImage2 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage2 == null) {
        break missingId;
      }

      id = R.id.bg_image_3;
      BgImageView bgImage3 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage3 == null) {
        break missingId;
      }

      id = R.id.icon_image_3;
      ImageView iconImage3 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage3 == null) {
        break missingId;
      }

      id = R.id.bg_image_4;
      BgImageView bgImage4 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage4 == null) {
        break missingId;
      }

      id = R.id.icon_image_4;
      ImageView iconImage4 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage4 == null) {
        break missingId;
      }

      id = R.id.icon_image_5;
      ImageView iconImage5 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage5 == null) {
        break missingId;
      }

      id = R.id.icon_image_6;
      ImageView iconImage6 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage6 == null) {
        break missingId;
      }

      id = R.id.bg_image_5;
      BgImageView bgImage5 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage5 == null) {
        break missingId;
      }

      id = R.id.bg_image_6;
      BgImageView bgImage6 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage6 == null) {
        break missingId;
      }

      id = R.id.icon_image_7;
      ImageView iconImage7 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage7 == null) {
        break missingId;
      }

      id = R.id.bg_image_7;
      BgImageView bgImage7 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage7 == null) {
        break missingId;
      }

      id = R.id.icon_image_8;
      ImageView iconImage8 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage8 == null) {
        break missingId;
      }

      id = R.id.icon_image_9;
      ImageView iconImage9 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage9 == null) {
        break missingId;
      }

      id = R.id.icon_image_10;
      ImageView iconImage10 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage10 == null) {
        break missingId;
      }

      id = R.id.icon_image_11;
      ImageView iconImage11 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage11 == null) {
        break missingId;
      }

      id = R.id.icon_image_12;
      ImageView iconImage12 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage12 == null) {
        break missingId;
      }

      id = R.id.icon_image_13;
      ImageView iconImage13 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage13 == null) {
        break missingId;
      }

      id = R.id.icon_image_14;
      ImageView iconImage14 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage14 == null) {
        break missingId;
      }

      id = R.id.bg_image_8;
      BgImageView bgImage8 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage8 == null) {
        break missingId;
      }

      id = R.id.bg_image_9;
      BgImageView bgImage9 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage9 == null) {
        break missingId;
      }

      id = R.id.bg_image_10;
      BgImageView bgImage10 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage10 == null) {
        break missingId;
      }

      id = R.id.bg_image_11;
      BgImageView bgImage11 = (BgImageView) ViewFinder.findChildViewById(view, id);
      if (bgImage11 == null) {
        break missingId;
      }

      id = R.id.icon_image_15;
      ImageView iconImage15 = (ImageView) ViewFinder.findChildViewById(view, id);
      if (iconImage15 == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.line_layout;
      LineLinearLayout lineLayout = (LineLinearLayout) ViewFinder.findChildViewById(view, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      LinearLayout footerLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewFinder.findChildViewById(view, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.triangle_layout;
      TriangleLayout triangleLayout = (TriangleLayout) ViewFinder.findChildViewById(view, id);
      if (triangleLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      FontTextView titleText = (FontTextView) ViewFinder.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      FontTextView subtitleText = (FontTextView) ViewFinder.findChildViewById(view, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = ViewFinder.findChildViewById(view, id);
      if (separatorView == null) {
        break missingId;
      }

      // view is cast again to supply rootView, so rootView and rootFrame receive the same object.
      return new WeatherLayoutBinding((FrameLayout) view, backgroundView, editorWebView, inputText,
          contentFrame, rootFrame, inputLayout, bgImageTop, iconImage1, iconImage2, bgImage2,
          bgImage3, iconImage3, bgImage4, iconImage4, iconImage5, iconImage6, bgImage5, bgImage6,
          iconImage7, bgImage7, iconImage8, iconImage9, iconImage10, iconImage11, iconImage12,
          iconImage13, iconImage14, bgImage8, bgImage9, bgImage10, bgImage11, iconImage15,
          headerLayout, contentLayout, lineLayout, footerLayout, toolbarLayout, divider,
          triangleLayout, titleText, subtitleText, separatorView);
    }
    // For example, if icon_image_3 is missing, id was set to R.id.icon_image_3 just before its
    // null check and the break skips every later lookup. getResourceName then returns that id's
    // full package:type/entry name for the message.
    String missingId = view.getResources().getResourceName(id);
    // Ends with an exception rather than returning null, so callers receive a binding only when
    // the whole layout matched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
