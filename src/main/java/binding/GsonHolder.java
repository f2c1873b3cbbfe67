/*
 * Holds typed references to the views of the edit_form layout: three text inputs, a frame, an
 * image, a theme view and two labels. inflate builds the layout and delegates to bind, which finds
 * each child by id and throws a NullPointerException naming the first missing id. It then passes
 * the found views to the private constructor, and the root must be a FrameLayout, which getRoot
 * returns.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public final class GsonHolder implements RootProvider {
  private final FrameLayout root;
  /**
   * thirdInput is filled from fourth_edit_text, so the field names count the inputs held here, not
   * the numbers in their ids.
   */
  public final FontEditText firstInput, secondInput, thirdInput;
  public final FrameLayout contentFrame;
  public final ImageView iconImage;
  public final ThemeView themeView;
  public final FontTextView titleText, subtitleText;

  private GsonHolder(
      FrameLayout root,
      FontEditText firstInput, FontEditText secondInput, FontEditText thirdInput,
      FrameLayout contentFrame, ImageView iconImage, ThemeView themeView,
      FontTextView titleText, FontTextView subtitleText) {
    this.root = root;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.contentFrame = contentFrame;
    this.iconImage = iconImage;
    this.themeView = themeView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Lookups run in field order, and the first null stops binding with that id in the message. The
   * FrameLayout cast of view happens only after all of them succeed, so a wrong root type surfaces
   * as ClassCastException, not NullPointerException.
   */
  public static GsonHolder bind(View view) {
    int id;
    id = R.id.first_edit_text;
    FontEditText firstInput =
        ViewFinder.findChildViewById(view, id);
    if (firstInput == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.second_edit_text;
    FontEditText secondInput =
        ViewFinder.findChildViewById(view, id);
    if (secondInput == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.fourth_edit_text;
    FontEditText thirdInput =
        ViewFinder.findChildViewById(view, id);
    if (thirdInput == null) {
      throw new NullPointerException(missingId(view, id));
    }

    // contentFrame and titleText come from ids whose names say nothing about their role; only the
    // types checked here tie them to the fields.
    id = R.id.id_0149;
    FrameLayout contentFrame =
        ViewFinder.findChildViewById(view, id);
    if (contentFrame == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.firstImage;
    ImageView iconImage =
        ViewFinder.findChildViewById(view, id);
    if (iconImage == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.habit_theme_view;
    ThemeView themeView =
        ViewFinder.findChildViewById(view, id);
    if (themeView == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.id_046a;
    FontTextView titleText =
        ViewFinder.findChildViewById(view, id);
    if (titleText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    id = R.id.title_text_2;
    FontTextView subtitleText =
        ViewFinder.findChildViewById(view, id);
    if (subtitleText == null) {
      throw new NullPointerException(missingId(view, id));
    }

    return new GsonHolder(
          (FrameLayout) view, firstInput, secondInput,
          thirdInput, contentFrame, iconImage,
          themeView, titleText, subtitleText);
  }

  /**
   * The message carries the full resource name of id; an id unknown to view's resources makes
   * getResourceName throw before the NullPointerException is built.
   */
  private static String missingId(View view, int id) {
    String name = view.getResources().getResourceName(id);
    return "Missing required view with ID: ".concat(name);
  }

  public static GsonHolder inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GsonHolder inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is given only so the root gets its layout params; attaching is left to addView below,
    // which needs a non-null parent whenever attachToParent is true.
    View view = inflater.inflate(R.layout.edit_form, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }

    return bind(view);
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

}
