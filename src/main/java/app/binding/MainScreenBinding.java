package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Typed references to the required views of the main screen layout, rooted in a CoordinatorLayout.
 * This binding has no inflate methods, so it must be bound to a view that already exists.
 */
public final class MainScreenBinding implements ViewBinding {
    private final CoordinatorLayout rootLayout;

    public final LinearLayout headerLayout;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final FontTextView titleText;

    public final FontTextView subtitleText;

    public final LinearLayout leftPanel;

    public final CustomFrameLayout contentFrame;

    public final RecyclerView firstList;

    public final LinearLayout rightPanel;

    public final RecyclerView secondList;

    public final FontTextView dateText;

    public final RecyclerView thirdList;

    public final CustomFrameLayout bottomFrame;

    public final FontTextView footerText;

    public final ThemeView themeView;

    /**
     * Private so that every instance comes from bind, and no field can be null.
     */
    private MainScreenBinding(CoordinatorLayout rootLayout, LinearLayout headerLayout,
            CustomFrameLayout contentFrame, ImageView firstImage, ImageView secondImage,
            LinearLayout leftPanel, LinearLayout rightPanel, CustomFrameLayout bottomFrame,
            RecyclerView firstList, RecyclerView secondList, RecyclerView thirdList,
            ThemeView themeView, FontTextView titleText, FontTextView subtitleText,
            FontTextView dateText, FontTextView footerText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.contentFrame = contentFrame;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bottomFrame = bottomFrame;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.themeView = themeView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.footerText = footerText;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    /**
     * rootView must be a CoordinatorLayout, or the cast at construction throws ClassCastException.
     * The fifteen children are looked up in a fixed order, and the first one absent ends the
     * search.
     */
    public static MainScreenBinding bind(View rootView) {
        int id;
        // Every nested level records its ID before looking up its view, so breaking out of any
        // level leaves id naming the view that was not found.
        missingId: {
            id = 2131296582;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, 2131296582);
            if (headerLayout != null) {
                id = 2131296586;
                CustomFrameLayout contentFrame = ViewBindings.findChildViewById(rootView, 2131296586);
                if (contentFrame != null) {
                    // This ID is also looked up by the editor panel and forecast list bindings;
                    // each lookup is only within its own root view.
                    id = 2131296660;
                    ImageView firstImage = ViewBindings.findChildViewById(rootView, 2131296660);
                    if (firstImage != null) {
                        id = 2131296713;
                        ImageView secondImage = ViewBindings.findChildViewById(rootView, 2131296713);
                        if (secondImage != null) {
                            id = 2131296823;
                            LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, 2131296823);
                            if (leftPanel != null) {
                                id = 2131296824;
                                LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, 2131296824);
                                if (rightPanel != null) {
                                    id = 2131296834;
                                    CustomFrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, 2131296834);
                                    if (bottomFrame != null) {
                                        id = 2131297142;
                                        RecyclerView firstList = ViewBindings.findChildViewById(rootView, 2131297142);
                                        if (firstList != null) {
                                            id = 2131297147;
                                            RecyclerView secondList = ViewBindings.findChildViewById(rootView, 2131297147);
                                            if (secondList != null) {
                                                id = 2131297148;
                                                RecyclerView thirdList = ViewBindings.findChildViewById(rootView, 2131297148);
                                                if (thirdList != null) {
                                                    // The same theme view ID is required by several
                                                    // other bindings, each searching only beneath its
                                                    // own root.
                                                    id = 2131297316;
                                                    ThemeView themeView = ViewBindings.findChildViewById(rootView, 2131297316);
                                                    if (themeView != null) {
                                                        id = 2131297451;
                                                        FontTextView titleText = ViewBindings.findChildViewById(rootView, 2131297451);
                                                        if (titleText != null) {
                                                            id = 2131297459;
                                                            FontTextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297459);
                                                            if (subtitleText != null) {
                                                                id = 2131297460;
                                                                FontTextView dateText = ViewBindings.findChildViewById(rootView, 2131297460);
                                                                if (dateText != null) {
                                                                    id = 2131297525;
                                                                    FontTextView footerText = ViewBindings.findChildViewById(rootView, 2131297525);
                                                                    if (footerText != null) {
                                                                        // Reached only when every lookup above returned a
                                                                        // non-null view.
                                                                        return new MainScreenBinding((CoordinatorLayout) rootView,
                                                                            headerLayout, contentFrame, firstImage, secondImage, leftPanel,
                                                                            rightPanel, bottomFrame, firstList, secondList, thirdList, themeView,
                                                                            titleText, subtitleText, dateText, footerText);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Skipped on success, because the innermost branch already returned.
            break missingId;
        }
        // getResourceName throws Resources.NotFoundException if id is not a known resource, which
        // replaces the intended message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is signalled by throwing rather than returning null, so callers either get a
        // complete binding or none.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
