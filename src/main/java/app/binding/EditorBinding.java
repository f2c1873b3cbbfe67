/*
 * Builds a typed holder for the editor layout's views. The inflate overloads inflate
 * R.layout.editor and pass the new root to bind. bind looks up 21 child views by resource id in a
 * fixed order and stops with a NullPointerException naming the first id it cannot find. Only when
 * every child is present does bind cast the root to FrameLayout and call the private constructor,
 * which stores each view in a final field. Callers then use the public fields directly and reach
 * the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import views.ChildViews;
import app.view.RootProvider;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.LineLinearLayout;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.BgImageView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.TriangleLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

/**
 * Has no public constructor, so instances come only from bind, which passes every child field its
 * null check first. The fields are final and never reassigned, so an instance stays tied to the
 * one view tree it was bound to.
 */
public final class EditorBinding implements RootProvider {
    /**
     * The view handed to bind, cast to FrameLayout. It is private so callers reach it only through
     * getRoot.
     */
    private final FrameLayout root;
    
    /**
     * Taken from R.id.bg_view. It is the first lookup in bind, so a layout without it fails before
     * any other child is checked.
     */
    public final BackgroundView backgroundView;
    
    /**
     * Filled from R.id.first_bg_image, R.id.view_button_keyboard and R.id.third_bg_image in that
     * order. The field names do not follow the ids, so the mapping in bind is the only place to
     * learn which view each field holds.
     */
    public final BgImageView firstBgImage, secondBgImage, thirdBgImage;
    
    /**
     * Filled from R.id.firstImage, R.id.image_more, R.id.third_image, R.id.fourth_image,
     * R.id.fifth_image, R.id.sixth_image and R.id.seventh_image. The id firstImage is also looked
     * up by the other binding classes, under different field names.
     */
    public final ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage, sixthImage,
            seventhImage;
    
    /**
     * Taken from R.id.input_layout_2 and cast to InputLayout, so a view of another type under that
     * id ends in a ClassCastException rather than the missing-view message.
     */
    public final InputLayout inputLayout;
    
    public final LineLinearLayout lineLayout;
    
    /**
     * Filled from R.id.linear_bottom, R.id.second_linear_layout and R.id.linear_tool. Each is cast
     * to plain LinearLayout, so any LinearLayout subclass under those ids is accepted.
     */
    public final LinearLayout firstLinearLayout, secondLinearLayout, thirdLinearLayout;
    
    /**
     * Taken from R.id.habit_recycler_view, the same id ThemeListBinding reads into its own
     * recyclerView field.
     */
    public final RecyclerView recyclerView;
    
    /**
     * Taken from R.id.text_description, the last lookup in bind, so it is checked only after all
     * 20 earlier views are found.
     */
    public final FontTextView titleText;
    
    public final TriangleLayout triangleLayout;
    
    /**
     * Taken from R.id.divider_2 with no cast, so a view of any type under that id fills this
     * field.
     */
    public final View divider;
    
    /**
     * Taken from R.id.web_editor, the second lookup in bind, right after the background view.
     */
    public final MEditorWebView webEditor;
    
    /**
     * The parameter order follows the lookup order in bind, not the field declaration order, and
     * bind passes its arguments by position. Several parameters share a type (seven ImageView,
     * three BgImageView, three LinearLayout), so swapping two of them still compiles and quietly
     * puts the wrong view in a field.
     */
    private EditorBinding(
            final FrameLayout root,
            final BackgroundView backgroundView,
            final MEditorWebView webEditor,
            final InputLayout inputLayout,
            final BgImageView firstBgImage,
            final ImageView firstImage,
            final BgImageView secondBgImage,
            final ImageView secondImage,
            final ImageView thirdImage,
            final ImageView fourthImage,
            final ImageView fifthImage,
            final ImageView sixthImage,
            final BgImageView thirdBgImage,
            final ImageView seventhImage,
            final LinearLayout firstLinearLayout,
            final LineLinearLayout lineLayout,
            final LinearLayout secondLinearLayout,
            final LinearLayout thirdLinearLayout,
            final View divider,
            final RecyclerView recyclerView,
            final TriangleLayout triangleLayout,
            final FontTextView titleText
    ) {
        // Each assignment copies a parameter straight into its field with no check. Non-null
        // values come from bind, which is the only caller.
        this.root = root;
        this.backgroundView = backgroundView;
        this.webEditor = webEditor;
        this.inputLayout = inputLayout;
        this.firstBgImage = firstBgImage;
        this.firstImage = firstImage;
        this.secondBgImage = secondBgImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.thirdBgImage = thirdBgImage;
        this.seventhImage = seventhImage;
        this.firstLinearLayout = firstLinearLayout;
        this.lineLayout = lineLayout;
        this.secondLinearLayout = secondLinearLayout;
        this.thirdLinearLayout = thirdLinearLayout;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.triangleLayout = triangleLayout;
        this.titleText = titleText;
    }
    
    /**
     * Passes a null parent and no attach. The inflater then builds no LayoutParams for the root,
     * so the root's layout_ attributes take effect only once the caller adds it to a container.
     */
    public static EditorBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly. A false value leaves the new view detached whatever parent is.
     */
    public static EditorBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent
    ) {
        // Passes parent with attach set to false so the inflater can build LayoutParams from the
        // parent's type but returns the inflated root itself. Attaching here would return the
        // parent instead, and bind would then look up children from the parent.
        final View v = inflater.inflate(R.layout.editor, parent, false);
        // Attaching happens before bind. If bind then throws for a missing view, the inflated view
        // is already in the parent.
        if (attachToParent) parent.addView(v);
        // The returned binding wraps v, the inflated root, so getRoot is the view just added when
        // attachToParent is true.
        return bind(v);
    }
    
    /**
     * Works as a chain of nested lookups, each entered only if the one before it found a view. A
     * found view of the wrong class throws ClassCastException at its cast, before the null check.
     * The root is cast to FrameLayout only at the end, so a wrong root type is reported after
     * every child is found.
     */
    public static EditorBinding bind(final View view) {
        // Holds the id of the lookup in progress. Each lookup assigns it inside the call, so the
        // shared error code reports the id that just failed.
        int id;
        // If R.id.bg_view is missing, the exception text is "Missing required view with ID: "
        // followed by the resource's full name, which ends in ":id/bg_view".
        BackgroundView backgroundView = (BackgroundView) ChildViews.findChildById(view, id = R.id.bg_view);
        if (backgroundView == null) {
            // getResourceName gives the package:type/entry form of the id. It throws
            // Resources.NotFoundException instead if the id is not a known resource, and then no
            // NullPointerException is raised.
            throw new NullPointerException(
                    "Missing required view with ID: "
                            .concat(view.getResources().getResourceName(id)));
        } else {
            // Same pattern as above: assign id, look up, cast, and throw on null. Every later
            // lookup in this chain follows it.
            MEditorWebView webEditor = (MEditorWebView) ChildViews.findChildById(view, id = R.id.web_editor);
            if (webEditor == null) {
                throw new NullPointerException(
                        "Missing required view with ID: "
                                .concat(view.getResources().getResourceName(id)));
            } else {
                // The id is input_layout_2, not input_layout, so a layout that uses the shorter id
                // fails here.
                InputLayout inputLayout = (InputLayout) ChildViews.findChildById(view, id = R.id.input_layout_2);
                if (inputLayout == null) {
                    throw new NullPointerException(
                            "Missing required view with ID: "
                                    .concat(view.getResources().getResourceName(id)));
                } else {
                    // BgImageView lookups here and at the next two BgImageView steps need the view
                    // under the id to be a BgImageView, not just any ImageView.
                    BgImageView firstBgImage = (BgImageView) ChildViews.findChildById(view, id = R.id.first_bg_image);
                    if (firstBgImage == null) {
                        throw new NullPointerException(
                                "Missing required view with ID: "
                                        .concat(view.getResources().getResourceName(id)));
                    } else {
                        // R.id.firstImage is a camel-case id, unlike the snake-case ids around it.
                        // Renaming it in the layout must be matched here and in the other bindings
                        // that read it.
                        ImageView firstImage = (ImageView) ChildViews.findChildById(view, id = R.id.firstImage);
                        if (firstImage == null) {
                            throw new NullPointerException(
                                    "Missing required view with ID: "
                                            .concat(view.getResources().getResourceName(id)));
                        } else {
                            // R.id.view_button_keyboard fills secondBgImage here, while
                            // ThemeListBinding reads the same id as a plain ImageView.
                            BgImageView secondBgImage = (BgImageView) ChildViews.findChildById(view, id = R.id.view_button_keyboard);
                            if (secondBgImage == null) {
                                throw new NullPointerException(
                                        "Missing required view with ID: "
                                                .concat(view.getResources().getResourceName(id)));
                            } else {
                                // R.id.image_more fills secondImage, so the field name is not
                                // derived from the id.
                                ImageView secondImage = (ImageView) ChildViews.findChildById(view, id = R.id.image_more);
                                if (secondImage == null) {
                                    throw new NullPointerException(
                                            "Missing required view with ID: "
                                                    .concat(view.getResources().getResourceName(id)));
                                } else {
                                    ImageView thirdImage = (ImageView) ChildViews.findChildById(view, id = R.id.third_image);
                                    if (thirdImage == null) {
                                        throw new NullPointerException(
                                                "Missing required view with ID: "
                                                        .concat(view.getResources().getResourceName(id)));
                                    } else {
                                        ImageView fourthImage = (ImageView) ChildViews.findChildById(view, id = R.id.fourth_image);
                                        if (fourthImage == null) {
                                            throw new NullPointerException(
                                                    "Missing required view with ID: "
                                                            .concat(view.getResources().getResourceName(id)));
                                        } else {
                                            ImageView fifthImage = (ImageView) ChildViews.findChildById(view, id = R.id.fifth_image);
                                            if (fifthImage == null) {
                                                throw new NullPointerException(
                                                        "Missing required view with ID: "
                                                                .concat(view.getResources().getResourceName(id)));
                                            } else {
                                                ImageView sixthImage = (ImageView) ChildViews.findChildById(view, id = R.id.sixth_image);
                                                if (sixthImage == null) {
                                                    throw new NullPointerException(
                                                            "Missing required view with ID: "
                                                                    .concat(view.getResources().getResourceName(id)));
                                                } else {
                                                    // The third BgImageView comes after the sixth
                                                    // ImageView in the lookup order, which is why the
                                                    // constructor takes it between sixthImage and
                                                    // seventhImage.
                                                    BgImageView thirdBgImage = (BgImageView) ChildViews.findChildById(view, id = R.id.third_bg_image);
                                                    if (thirdBgImage == null) {
                                                        throw new NullPointerException(
                                                                "Missing required view with ID: "
                                                                        .concat(view.getResources().getResourceName(id)));
                                                    } else {
                                                        ImageView seventhImage = (ImageView) ChildViews.findChildById(view, id = R.id.seventh_image);
                                                        if (seventhImage == null) {
                                                            throw new NullPointerException(
                                                                    "Missing required view with ID: "
                                                                            .concat(view.getResources().getResourceName(id)));
                                                        } else {
                                                            // R.id.linear_bottom fills firstLinearLayout. The
                                                            // three LinearLayout ids share no naming pattern
                                                            // with their fields.
                                                            LinearLayout firstLinearLayout = (LinearLayout) ChildViews.findChildById(view, id = R.id.linear_bottom);
                                                            if (firstLinearLayout == null) {
                                                                throw new NullPointerException(
                                                                        "Missing required view with ID: "
                                                                                .concat(view.getResources().getResourceName(id)));
                                                            } else {
                                                                // LineLinearLayout is checked between the first and
                                                                // second LinearLayout, matching the constructor's
                                                                // parameter order.
                                                                LineLinearLayout lineLayout = (LineLinearLayout) ChildViews.findChildById(view, id = R.id.line_layout_2);
                                                                if (lineLayout == null) {
                                                                    throw new NullPointerException(
                                                                            "Missing required view with ID: "
                                                                                    .concat(view.getResources().getResourceName(id)));
                                                                } else {
                                                                    LinearLayout secondLinearLayout = (LinearLayout) ChildViews.findChildById(view, id = R.id.second_linear_layout);
                                                                    if (secondLinearLayout == null) {
                                                                        throw new NullPointerException(
                                                                                "Missing required view with ID: "
                                                                                        .concat(view.getResources().getResourceName(id)));
                                                                    } else {
                                                                        // R.id.linear_tool fills thirdLinearLayout.
                                                                        LinearLayout thirdLinearLayout = (LinearLayout) ChildViews.findChildById(view, id = R.id.linear_tool);
                                                                        if (thirdLinearLayout == null) {
                                                                            throw new NullPointerException(
                                                                                    "Missing required view with ID: "
                                                                                            .concat(view.getResources().getResourceName(id)));
                                                                        } else {
                                                                            // The one lookup without a cast, so it cannot raise
                                                                            // ClassCastException. Only a missing view fails it.
                                                                            View divider = ChildViews.findChildById(view, id = R.id.divider_2);
                                                                            if (divider == null) {
                                                                                throw new NullPointerException(
                                                                                        "Missing required view with ID: "
                                                                                                .concat(view.getResources().getResourceName(id)));
                                                                            } else {
                                                                                // A RecyclerView found here is stored as is. Adapter
                                                                                // and layout manager setup are left to the caller.
                                                                                RecyclerView recyclerView = (RecyclerView) ChildViews.findChildById(view, id = R.id.habit_recycler_view);
                                                                                if (recyclerView == null) {
                                                                                    throw new NullPointerException(
                                                                                            "Missing required view with ID: "
                                                                                                    .concat(view.getResources().getResourceName(id)));
                                                                                } else {
                                                                                    // R.id.triangle_layout_2 must hold a TriangleLayout.
                                                                                    TriangleLayout triangleLayout = (TriangleLayout) ChildViews.findChildById(view, id = R.id.triangle_layout_2);
                                                                                    if (triangleLayout == null) {
                                                                                        throw new NullPointerException(
                                                                                                "Missing required view with ID: "
                                                                                                        .concat(view.getResources().getResourceName(id)));
                                                                                    } else {
                                                                                        // The last child lookup. Passing it means all 21
                                                                                        // children were found with the expected types.
                                                                                        FontTextView titleText = (FontTextView) ChildViews.findChildById(view, id = R.id.text_description);
                                                                                        if (titleText == null) {
                                                                                            throw new NullPointerException(
                                                                                                    "Missing required view with ID: "
                                                                                                            .concat(view.getResources().getResourceName(id)));
                                                                                        } else {
                                                                                            // The root cast happens here, after all child
                                                                                            // checks. A root that is not a FrameLayout throws
                                                                                            // ClassCastException, and the arguments must stay in
                                                                                            // the constructor's parameter order.
                                                                                            return new EditorBinding(
                                                                                                    (FrameLayout) view,
                                                                                                    backgroundView,
                                                                                                    webEditor,
                                                                                                    inputLayout,
                                                                                                    firstBgImage,
                                                                                                    firstImage,
                                                                                                    secondBgImage,
                                                                                                    secondImage,
                                                                                                    thirdImage,
                                                                                                    fourthImage,
                                                                                                    fifthImage,
                                                                                                    sixthImage,
                                                                                                    thirdBgImage,
                                                                                                    seventhImage,
                                                                                                    firstLinearLayout,
                                                                                                    lineLayout,
                                                                                                    secondLinearLayout,
                                                                                                    thirdLinearLayout,
                                                                                                    divider,
                                                                                                    recyclerView,
                                                                                                    triangleLayout,
                                                                                                    titleText);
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
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the same view that was passed to bind, typed as FrameLayout, so callers need no cast
     * to use FrameLayout methods.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
