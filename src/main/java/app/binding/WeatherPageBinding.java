/*
 * Wraps one inflated weather page layout and exposes its child views as typed fields. Callers
 * either inflate the layout through one of the two inflate methods or hand an existing root to
 * bind. Both paths end in bind, which looks up each required child by resource ID in a fixed
 * order, casts it, and passes the full set to the private constructor. The first child that cannot
 * be found stops the lookup, and bind throws a NullPointerException naming that ID. The object
 * holds no other state, and getRoot returns the same root every time.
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
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.TriangleLayout;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

public final class WeatherPageBinding implements RootProvider {
    /**
     * Root of the bound layout. bind casts the view it is given to FrameLayout once every lookup
     * has passed, so a root of any other type fails at that point with a ClassCastException.
     */
    private final FrameLayout rootLayout;

    /**
     * Each public view field is final and set only by the private constructor, which bind reaches
     * only after null-checking every lookup. None of these fields is therefore ever null on a
     * constructed binding, and callers can use them without checks.
     */
    public final BackgroundView backgroundView;
    public final MEditorWebView editorWebView;
    public final InputLayout inputLayout;
    public final BgImageView bgImageTop;
    public final ImageView imageTop;
    public final BgImageView bgImageBottom;
    public final ImageView imageSunny;
    public final ImageView imageCloud;
    public final ImageView imageRain;
    public final ImageView imageSnow;
    public final ImageView imageWind;
    public final BgImageView bgImageSide;
    public final ImageView imageMoon;
    public final LineLinearLayout lineLayout;
    public final LinearLayout linearLayoutTop;
    public final LinearLayout linearLayoutBottom;
    public final View divider;
    public final TriangleLayout triangleLayout;
    public final FontTextView titleText;

    /**
     * Only bind calls this constructor, passing views it has already found and checked, so no
     * validation is repeated here.
     */
    private WeatherPageBinding(
            FrameLayout rootLayout,
            BackgroundView backgroundView,
            MEditorWebView editorWebView,
            InputLayout inputLayout,
            BgImageView bgImageTop,
            ImageView imageTop,
            BgImageView bgImageBottom,
            ImageView imageSunny,
            ImageView imageCloud,
            ImageView imageRain,
            ImageView imageSnow,
            ImageView imageWind,
            BgImageView bgImageSide,
            ImageView imageMoon,
            LineLinearLayout lineLayout,
            LinearLayout linearLayoutTop,
            LinearLayout linearLayoutBottom,
            View divider,
            TriangleLayout triangleLayout,
            FontTextView titleText) {
        this.rootLayout = rootLayout;
        this.backgroundView = backgroundView;
        this.editorWebView = editorWebView;
        this.inputLayout = inputLayout;
        this.bgImageTop = bgImageTop;
        this.imageTop = imageTop;
        this.bgImageBottom = bgImageBottom;
        this.imageSunny = imageSunny;
        this.imageCloud = imageCloud;
        this.imageRain = imageRain;
        this.imageSnow = imageSnow;
        this.imageWind = imageWind;
        this.bgImageSide = bgImageSide;
        this.imageMoon = imageMoon;
        this.lineLayout = lineLayout;
        this.linearLayoutTop = linearLayoutTop;
        this.linearLayoutBottom = linearLayoutBottom;
        this.divider = divider;
        this.triangleLayout = triangleLayout;
        this.titleText = titleText;
    }

    /**
     * Returns the FrameLayout stored by bind; the value never changes for the life of the binding.
     */
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * With no parent, the inflated root gets no parent-derived layout params, and the caller must
     * add getRoot() to a container itself.
     */
    public static WeatherPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. With attachToParent true and a null
     * parent, parent.addView throws a NullPointerException before any lookup happens.
     */
    public static WeatherPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root from it.
        // Attachment is always deferred here (false) and done by hand below, so the view is added
        // at most once.
        View root = inflater.inflate(R.layout.vw_weather_page, parent, false);
        if (attachToParent) {
            // Attaching before bind means that a failed lookup leaves the root already added to
            // parent when the exception propagates.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a FrameLayout containing all nineteen required IDs; it
     * inflates nothing. Lookups run in the order written. For example, if backgroundView and
     * editor_web_view are found but inputLayout is not, the chain stops at the third check and the
     * message carries the resource name of R.id.inputLayout.
     */
    public static WeatherPageBinding bind(View rootView) {
        // Holds the ID of the lookup being attempted. It is reassigned before each lookup so that,
        // when a check fails, it still holds the failing ID for the error message after the nested
        // blocks.
        int id;

        id = R.id.backgroundView;
        // Each found view is cast to its expected class. A view under the right ID but of another
        // type throws ClassCastException here rather than yielding null.
        BackgroundView backgroundView = (BackgroundView) ViewFinder.findViewById(rootView, id);
        if (backgroundView != null) {
            id = R.id.editor_web_view;
            MEditorWebView editorWebView = (MEditorWebView) ViewFinder.findViewById(rootView, id);
            if (editorWebView != null) {
                id = R.id.inputLayout;
                InputLayout inputLayout = (InputLayout) ViewFinder.findViewById(rootView, id);
                if (inputLayout != null) {
                    id = R.id.image_view_top;
                    BgImageView bgImageTop = (BgImageView) ViewFinder.findViewById(rootView, id);
                    if (bgImageTop != null) {
                        id = R.id.imageViewTop;
                        ImageView imageTop = (ImageView) ViewFinder.findViewById(rootView, id);
                        if (imageTop != null) {
                            id = R.id.image_view_bottom;
                            BgImageView bgImageBottom = (BgImageView) ViewFinder.findViewById(rootView, id);
                            if (bgImageBottom != null) {
                                id = R.id.image_sun;
                                ImageView imageSunny = (ImageView) ViewFinder.findViewById(rootView, id);
                                if (imageSunny != null) {
                                    id = R.id.image_cloud;
                                    ImageView imageCloud = (ImageView) ViewFinder.findViewById(rootView, id);
                                    if (imageCloud != null) {
                                        id = R.id.image_rain;
                                        ImageView imageRain = (ImageView) ViewFinder.findViewById(rootView, id);
                                        if (imageRain != null) {
                                            id = R.id.image_snow;
                                            ImageView imageSnow = (ImageView) ViewFinder.findViewById(rootView, id);
                                            if (imageSnow != null) {
                                                id = R.id.image_wind;
                                                ImageView imageWind = (ImageView) ViewFinder.findViewById(rootView, id);
                                                if (imageWind != null) {
                                                    id = R.id.image_view_side;
                                                    BgImageView bgImageSide = (BgImageView) ViewFinder.findViewById(rootView, id);
                                                    if (bgImageSide != null) {
                                                        id = R.id.image_moon;
                                                        ImageView imageMoon = (ImageView) ViewFinder.findViewById(rootView, id);
                                                        if (imageMoon != null) {
                                                            id = R.id.line_layout;
                                                            LineLinearLayout lineLayout = (LineLinearLayout) ViewFinder.findViewById(rootView, id);
                                                            if (lineLayout != null) {
                                                                id = R.id.linearLayoutTop;
                                                                LinearLayout linearLayoutTop = (LinearLayout) ViewFinder.findViewById(rootView, id);
                                                                if (linearLayoutTop != null) {
                                                                    id = R.id.linear_layout_bottom;
                                                                    LinearLayout linearLayoutBottom = (LinearLayout) ViewFinder.findViewById(rootView, id);
                                                                    if (linearLayoutBottom != null) {
                                                                        id = R.id.divider;
                                                                        // The divider is kept as a plain View, so any view
                                                                        // type under this ID is accepted without a cast.
                                                                        View divider = ViewFinder.findViewById(rootView, id);
                                                                        if (divider != null) {
                                                                            id = R.id.triangle_layout;
                                                                            TriangleLayout triangleLayout = (TriangleLayout) ViewFinder.findViewById(rootView, id);
                                                                            if (triangleLayout != null) {
                                                                                id = R.id.text_view_title;
                                                                                FontTextView titleText = (FontTextView) ViewFinder.findViewById(rootView, id);
                                                                                if (titleText != null) {
                                                                                    // Reached only when every lookup above returned
                                                                                    // non-null; this is the single path that builds a
                                                                                    // binding.
                                                                                    return new WeatherPageBinding((FrameLayout) rootView,
                                                                                            backgroundView, editorWebView, inputLayout,
                                                                                            bgImageTop, imageTop, bgImageBottom,
                                                                                            imageSunny, imageCloud, imageRain, imageSnow, imageWind, bgImageSide,
                                                                                            imageMoon, lineLayout, linearLayoutTop, linearLayoutBottom,
                                                                                            divider, triangleLayout, titleText);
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

        // Only reached by falling out of the nested checks, where id is the first ID whose lookup
        // returned null. getResourceName turns it into a readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
