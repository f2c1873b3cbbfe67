/*
 * Gives typed access to the views of the editor2 layout, among them an editor web view, a title
 * input and eleven numbered pairs of background and plain image views. Both inflate overloads
 * build the layout and pass its root to bind. bind looks each required view up by id, casts it and
 * throws a NullPointerException naming the first missing id. The container field needs no lookup
 * because bind reuses the root for it, so container and getRoot refer to the same FrameLayout.
 * Only bind reaches the private constructor, so every public field of an instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.LineLinearLayout;
import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.BgImageView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.TriangleLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

public final class EditorBinding2 implements RootProvider {

    /**
     * Same object as container, since bind passes the root for both.
     */
    private final FrameLayout root;

    /**
     * Bound from R.id.background; a view of another type there makes bind throw
     * ClassCastException.
     */
    public final BackgroundView background;

    /**
     * Bound from R.id.web_view and required to be an MEditorWebView.
     */
    public final MEditorWebView webView;

    /**
     * Bound from R.id.title_input.
     */
    public final FontEditText titleInput;

    /**
     * Not looked up by id: bind assigns the root itself, so this is always the same reference as
     * root and getRoot().
     */
    public final FrameLayout container;

    /**
     * Bound from R.id.inputLayout.
     */
    public final InputLayout inputLayout;

    /**
     * First of the BgImageView fields bound from bg_image1 through bg_image11; the word in each
     * field name matches the numeric id suffix, for example bgImageSeven from bg_image7.
     */
    public final BgImageView bgImageOne;

    /**
     * Bound from R.id.image, while imageTwo through imageEleven use image2 through image11.
     */
    public final ImageView imageOne;

    /**
     * Bound from R.id.bg_image2.
     */
    public final BgImageView bgImageTwo;

    public final BgImageView bgImageThree;

    /**
     * Bound from R.id.image2.
     */
    public final ImageView imageTwo;

    public final BgImageView bgImageFour;

    public final ImageView imageThree;

    public final ImageView imageFour;

    public final BgImageView bgImageFive;

    public final BgImageView bgImageSix;

    public final ImageView imageFive;

    /**
     * Bound from R.id.bg_image7.
     */
    public final BgImageView bgImageSeven;

    public final ImageView imageSix;

    public final ImageView imageSeven;

    public final ImageView imageEight;

    public final ImageView imageNine;

    public final ImageView imageTen;

    public final BgImageView bgImageEight;

    public final BgImageView bgImageNine;

    public final BgImageView bgImageTen;

    /**
     * Bound from R.id.bg_image11, the last of the background image views.
     */
    public final BgImageView bgImageEleven;

    /**
     * Bound from R.id.image11, the last of the plain image views.
     */
    public final ImageView imageEleven;

    /**
     * Bound from R.id.left_panel; the four LinearLayout panels share a type, so only their ids
     * tell them apart.
     */
    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    /**
     * Bound from R.id.lineLayout and required to be a LineLinearLayout rather than a plain
     * LinearLayout.
     */
    public final LineLinearLayout lineLayout;

    public final LinearLayout bottomPanel;

    public final LinearLayout sidePanel;

    /**
     * Kept as a plain View, so bind does no cast and any view type under R.id.divider is accepted.
     */
    public final View divider;

    /**
     * Bound from R.id.triangleLayout.
     */
    public final TriangleLayout triangleLayout;

    /**
     * Bound from R.id.title_text.
     */
    public final FontTextView titleText;

    /**
     * Bound from R.id.subtitle_text.
     */
    public final FontTextView subtitleText;

    /**
     * Only bind calls this, with arguments in the same order as the parameters. Most parameters
     * share a type with others (the image views alone are eleven BgImageView and eleven
     * ImageView). Swapping two of them in bind's call still compiles and silently stores the wrong
     * views in these fields.
     */
    private EditorBinding2(
            FrameLayout root,
            BackgroundView background,
            MEditorWebView webView,
            FontEditText titleInput,
            FrameLayout container,
            InputLayout inputLayout,
            BgImageView bgImageOne,
            ImageView imageOne,
            BgImageView bgImageTwo,
            BgImageView bgImageThree,
            ImageView imageTwo,
            BgImageView bgImageFour,
            ImageView imageThree,
            ImageView imageFour,
            BgImageView bgImageFive,
            BgImageView bgImageSix,
            ImageView imageFive,
            BgImageView bgImageSeven,
            ImageView imageSix,
            ImageView imageSeven,
            ImageView imageEight,
            ImageView imageNine,
            ImageView imageTen,
            BgImageView bgImageEight,
            BgImageView bgImageNine,
            BgImageView bgImageTen,
            BgImageView bgImageEleven,
            ImageView imageEleven,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            LineLinearLayout lineLayout,
            LinearLayout bottomPanel,
            LinearLayout sidePanel,
            View divider,
            TriangleLayout triangleLayout,
            FontTextView titleText,
            FontTextView subtitleText) {

        // bind supplies the same object here and for container.
        this.root = root;

        this.background = background;

        this.webView = webView;

        this.titleInput = titleInput;

        this.container = container;

        this.inputLayout = inputLayout;

        this.bgImageOne = bgImageOne;

        this.imageOne = imageOne;

        this.bgImageTwo = bgImageTwo;

        this.bgImageThree = bgImageThree;

        this.imageTwo = imageTwo;

        this.bgImageFour = bgImageFour;

        this.imageThree = imageThree;

        this.imageFour = imageFour;

        this.bgImageFive = bgImageFive;

        this.bgImageSix = bgImageSix;

        this.imageFive = imageFive;

        this.bgImageSeven = bgImageSeven;

        this.imageSix = imageSix;

        this.imageSeven = imageSeven;

        this.imageEight = imageEight;

        this.imageNine = imageNine;

        this.imageTen = imageTen;

        this.bgImageEight = bgImageEight;

        this.bgImageNine = bgImageNine;

        this.bgImageTen = bgImageTen;

        this.bgImageEleven = bgImageEleven;

        this.imageEleven = imageEleven;

        this.leftPanel = leftPanel;

        this.rightPanel = rightPanel;

        this.lineLayout = lineLayout;

        this.bottomPanel = bottomPanel;

        this.sidePanel = sidePanel;

        this.divider = divider;

        this.triangleLayout = triangleLayout;

        this.titleText = titleText;

        this.subtitleText = subtitleText;
    }

    /**
     * Returns the same FrameLayout that container holds.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so the inflater cannot turn layout_* attributes on the layout's top view
     * into LayoutParams until the view is added to a container.
     */
    public static EditorBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is handed to the inflater only to build matching LayoutParams; attachToRoot stays
     * false and addView attaches the view afterwards. attachToParent true with a null parent
     * throws at addView.
     */
    public static EditorBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View rootView = inflater.inflate(R.layout.editor2, parent, false);

        if (attachToParent) {

            parent.addView(rootView);
        }

        // bind runs after the view is attached, so a missing child throws while the new view is
        // already inside parent.
        return bind(rootView);
    }

    /**
     * Looks views up in field order and stops at the first null, so only one missing id is
     * reported per call. A view found under an id but of the wrong type throws ClassCastException
     * rather than the NullPointerException.
     */
    public static EditorBinding2 bind(View rootView) {

        // Each lookup assigns viewId inside the call, so a failure message resolves the id just
        // searched. For example, a layout lacking bg_image5 reports bg_image5 and never an earlier
        // id.
        int viewId = 0;

        // Lookup order follows the constructor's parameter order, which keeps the final call easy
        // to check against it.
        BackgroundView background = (BackgroundView) ViewFinder.findChildView(rootView, viewId = R.id.background);

        if (background == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        MEditorWebView webView = (MEditorWebView) ViewFinder.findChildView(rootView, viewId = R.id.web_view);

        if (webView == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontEditText titleInput = (FontEditText) ViewFinder.findChildView(rootView, viewId = R.id.title_input);

        if (titleInput == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // The root view itself serves as the container.
        FrameLayout container = (FrameLayout) rootView;

        // The root was already cast to FrameLayout for container just above. A root of another
        // type therefore fails here, before inputLayout or any later view is looked up.
        InputLayout inputLayout = (InputLayout) ViewFinder.findChildView(rootView, viewId = R.id.inputLayout);

        if (inputLayout == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageOne = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image1);

        if (bgImageOne == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // imageOne comes from R.id.image; every other ImageView here uses an id ending in its
        // number.
        ImageView imageOne = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image);

        if (imageOne == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageTwo = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image2);

        if (bgImageTwo == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageThree = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image3);

        if (bgImageThree == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageTwo = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image2);

        if (imageTwo == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageFour = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image4);

        if (bgImageFour == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageThree = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image3);

        if (imageThree == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageFour = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image4);

        if (imageFour == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageFive = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image5);

        if (bgImageFive == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageSix = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image6);

        if (bgImageSix == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageFive = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image5);

        if (imageFive == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageSeven = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image7);

        if (bgImageSeven == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageSix = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image6);

        if (imageSix == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageSeven = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image7);

        if (imageSeven == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageEight = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image8);

        if (imageEight == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageNine = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image9);

        if (imageNine == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageTen = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image10);

        if (imageTen == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageEight = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image8);

        if (bgImageEight == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageNine = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image9);

        if (bgImageNine == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageTen = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image10);

        if (bgImageTen == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        BgImageView bgImageEleven = (BgImageView) ViewFinder.findChildView(rootView, viewId = R.id.bg_image11);

        if (bgImageEleven == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        ImageView imageEleven = (ImageView) ViewFinder.findChildView(rootView, viewId = R.id.image11);

        if (imageEleven == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        LinearLayout leftPanel = (LinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.left_panel);

        if (leftPanel == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        LinearLayout rightPanel = (LinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.right_panel);

        if (rightPanel == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // Cast to LineLinearLayout, so a plain LinearLayout under R.id.lineLayout throws
        // ClassCastException.
        LineLinearLayout lineLayout = (LineLinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.lineLayout);

        if (lineLayout == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        LinearLayout bottomPanel = (LinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.bottom_panel);

        if (bottomPanel == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        LinearLayout sidePanel = (LinearLayout) ViewFinder.findChildView(rootView, viewId = R.id.side_panel);

        if (sidePanel == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // No cast is applied, so only a missing view can fail this step.
        View divider = ViewFinder.findChildView(rootView, viewId = R.id.divider);

        if (divider == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        TriangleLayout triangleLayout = (TriangleLayout) ViewFinder.findChildView(rootView, viewId = R.id.triangleLayout);

        if (triangleLayout == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontTextView titleText = (FontTextView) ViewFinder.findChildView(rootView, viewId = R.id.title_text);

        if (titleText == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        FontTextView subtitleText = (FontTextView) ViewFinder.findChildView(rootView, viewId = R.id.subtitle_text);

        if (subtitleText == null) {

            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
        }

        // rootView is cast again here for root, and the cast succeeds because the same cast for
        // container already did. Argument order must match the constructor, since many
        // neighbouring arguments share a type.
        return new EditorBinding2((FrameLayout) rootView, background, webView, titleInput, container, inputLayout, bgImageOne,
                imageOne, bgImageTwo, bgImageThree, imageTwo, bgImageFour, imageThree, imageFour, bgImageFive, bgImageSix, imageFive,
                bgImageSeven, imageSix, imageSeven, imageEight, imageNine, imageTen, bgImageEight, bgImageNine, bgImageTen,
                bgImageEleven, imageEleven, leftPanel, rightPanel, lineLayout, bottomPanel, sidePanel, divider, triangleLayout,
                titleText, subtitleText);
    }
}
