/*
 * Binds the layout_year layout, whose FrameLayout root must contain a FrameLayout with id
 * contentFrame. inflate builds the layout, and bind checks for that child, throwing a
 * NullPointerException that names the id if it is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;

public final class YearUtils implements RootProvider {
  private final FrameLayout root;
  public final FrameLayout container;

  private YearUtils(
      FrameLayout root, FrameLayout container) {
    this.root = root;
    this.container = container;
  }

  /**
   * With a single lookup, a failed bind always names contentFrame, and the cast of view to
   * FrameLayout is reached only when that child exists.
   */
  public static YearUtils bind(View view) {
    int id;
    id = R.id.contentFrame;
    FrameLayout container =
        ViewFinder.findChildViewById(view, id);
    if (container == null) {
      throw new NullPointerException(missingId(view, id));
    }

    return new YearUtils(
          (FrameLayout) view, container);
  }

  private static String missingId(View view, int id) {
    String name = view.getResources().getResourceName(id);
    return "Missing required view with ID: ".concat(name);
  }

  public static YearUtils inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YearUtils inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView, so a true
    // attachToParent needs a non-null parent.
    View view = inflater.inflate(R.layout.layout_year, parent, false);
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
