/*
 * Holds typed references to the views of a screen rooted in a CoordinatorLayout: a header, left
 * and right LinearLayout panels, two CustomFrameLayout frames, three RecyclerView lists, two
 * images, a ThemeView and four FontTextView texts. Unlike the other bindings here it has no
 * inflate methods, so a caller must inflate the hierarchy elsewhere and pass its root to bind.
 * bind looks up all fifteen children in a fixed order, reports the first missing one by resource
 * name, and only then constructs the instance.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

public final class MainScreenBinding implements ViewBinding {
    /**
     * Private and returned by getRoot, which is typed as CoordinatorLayout so callers can use it
     * without casting.
     */
    private final CoordinatorLayout rootLayout;

    public final LinearLayout headerLayout;

    public final ImageView firstImage;

    public final ImageView secondImage;

    /**
     * Filled from the view with id text_empty.
     */
    public final FontTextView titleText;

    public final FontTextView subtitleText;

    public final LinearLayout leftPanel;

    public final CustomFrameLayout contentFrame;

    public final RecyclerView firstList;

    public final LinearLayout rightPanel;

    public final RecyclerView secondList;

    public final FontTextView dateText;

    /**
     * Filled from the view with id recycler_image.
     */
    public final RecyclerView thirdList;

    public final CustomFrameLayout bottomFrame;

    public final FontTextView footerText;

    public final ThemeView themeView;

    /**
     * Private, so bind is the only creator. Arguments are positional and in an order different
     * from the field declarations, so a new or reordered view must be changed here, in the field
     * list and in bind's new call together.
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
     * rootView must already contain all fifteen children, since nothing here can create them. A
     * root whose class is not CoordinatorLayout passes the lookups but then fails the cast with
     * ClassCastException.
     */
    public static MainScreenBinding bind(View rootView) {
        int id;
        // Each lookup first records its id, so a null result exits the nested ifs with id naming
        // that view. For example, if header_layout_2 and content_frame_2 are found but firstImage
        // is not, id is R.id.firstImage at the break and the message reports it. Later missing
        // views go unreported until that one exists.
        missingId: {
            id = R.id.header_layout_2;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, R.id.header_layout_2);
            if (headerLayout != null) {
                id = R.id.content_frame_2;
                CustomFrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.content_frame_2);
                if (contentFrame != null) {
                    id = R.id.firstImage;
                    ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.firstImage);
                    if (firstImage != null) {
                        // This constant is spelled secondImage, a different id from the
                        // second_image used by the editor panel binding.
                        id = R.id.secondImage;
                        ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.secondImage);
                        if (secondImage != null) {
                            id = R.id.left_panel_2;
                            LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, R.id.left_panel_2);
                            if (leftPanel != null) {
                                id = R.id.right_panel_2;
                                LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, R.id.right_panel_2);
                                if (rightPanel != null) {
                                    id = R.id.bottom_frame;
                                    CustomFrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, R.id.bottom_frame);
                                    if (bottomFrame != null) {
                                        id = R.id.first_list;
                                        RecyclerView firstList = ViewBindings.findChildViewById(rootView, R.id.first_list);
                                        if (firstList != null) {
                                            id = R.id.second_list;
                                            RecyclerView secondList = ViewBindings.findChildViewById(rootView, R.id.second_list);
                                            if (secondList != null) {
                                                id = R.id.recycler_image;
                                                RecyclerView thirdList = ViewBindings.findChildViewById(rootView, R.id.recycler_image);
                                                if (thirdList != null) {
                                                    id = R.id.habit_theme_view;
                                                    ThemeView themeView = ViewBindings.findChildViewById(rootView, R.id.habit_theme_view);
                                                    if (themeView != null) {
                                                        id = R.id.text_empty;
                                                        FontTextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_empty);
                                                        if (titleText != null) {
                                                            id = R.id.subtitle_text_2;
                                                            FontTextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitle_text_2);
                                                            if (subtitleText != null) {
                                                                id = R.id.date_text_2;
                                                                FontTextView dateText = ViewBindings.findChildViewById(rootView, R.id.date_text_2);
                                                                if (dateText != null) {
                                                                    id = R.id.footer_text;
                                                                    FontTextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
                                                                    if (footerText != null) {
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
            // Only reached on failure; the path where every view is found returns before this.
            break missingId;
        }
        // The numeric id is turned into its resource name so the error says which view is missing;
        // the exception thrown is a NullPointerException, not a resource error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
