/*
 * Inflates the theme_frame_layout resource, or wraps an existing view hierarchy, and holds forty
 * of its child views as public final fields next to a FrameLayout root: one ImageView, one
 * ThemeView and thirty-eight FontTextViews. Both inflate overloads end in bind, which looks up
 * each child by resource ID through ViewFinder in a fixed order. It builds the binding only when
 * none of the results is null, and the first missing child stops the chain with a
 * NullPointerException naming that ID. Callers then read the fields directly and reach the root
 * through getRoot, which implements RootProvider.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.view.RootProvider;
import app.view.ViewFinder;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * The private constructor leaves inflate and bind as the only ways to obtain an instance, so every
 * field of a returned binding refers to a view that was actually found; being final, the class
 * cannot be subclassed to add another construction path.
 */
public final class ThemeFrameLayoutBinding implements RootProvider {

    /**
     * 根布局的引用
     */
    private final FrameLayout rootFrame;

    /**
     * ImageView的引用
     */
    public final ImageView imageView;

    /**
     * ThemeView的引用
     */
    public final ThemeView themeView;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFirst;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSecond;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThird;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFourth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFifth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSixth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSeventh;

    /**
     * FontTextView的引用
     */
    public final FontTextView textEighth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textNinth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textEleventh;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwelfth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFourteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFifteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSixteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSeventeenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textEighteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textNineteenth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentieth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyFirst;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentySecond;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyThird;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyFourth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyFifth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentySixth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentySeventh;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyEighth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textTwentyNinth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtieth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtyFirst;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtySecond;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtyThird;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtyFourth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtyFifth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtySixth;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtySeventh;

    /**
     * FontTextView的引用
     */
    public final FontTextView textThirtyEighth;

    /**
     * Takes the root plus forty children in exactly the order bind passes them. Thirty-eight of
     * the parameters are FontTextView, so transposing two of them compiles silently and only shows
     * up as text landing in the wrong view. No argument is checked here; non-null values are
     * guaranteed only by bind.
     */
    private ThemeFrameLayoutBinding(FrameLayout rootView, ImageView imageView, ThemeView themeView,
                                    FontTextView textFirst, FontTextView textSecond, FontTextView textThird, FontTextView textFourth,
                                    FontTextView textFifth, FontTextView textSixth, FontTextView textSeventh, FontTextView textEighth,
                                    FontTextView textNinth, FontTextView textTenth, FontTextView textEleventh, FontTextView textTwelfth,
                                    FontTextView textThirteenth, FontTextView textFourteenth, FontTextView textFifteenth, FontTextView textSixteenth,
                                    FontTextView textSeventeenth, FontTextView textEighteenth, FontTextView textNineteenth, FontTextView textTwentieth,
                                    FontTextView textTwentyFirst, FontTextView textTwentySecond, FontTextView textTwentyThird, FontTextView textTwentyFourth,
                                    FontTextView textTwentyFifth, FontTextView textTwentySixth, FontTextView textTwentySeventh, FontTextView textTwentyEighth,
                                    FontTextView textTwentyNinth, FontTextView textThirtieth, FontTextView textThirtyFirst, FontTextView textThirtySecond,
                                    FontTextView textThirtyThird, FontTextView textThirtyFourth, FontTextView textThirtyFifth, FontTextView textThirtySixth,
                                    FontTextView textThirtySeventh, FontTextView textThirtyEighth) {
        // The root is kept private and handed out through getRoot, unlike the children, which
        // callers read as fields.
        this.rootFrame = rootView;
        this.imageView = imageView;
        this.themeView = themeView;
        // Text fields are assigned from first to thirty-eighth, the same order as the parameter
        // list and the lookup chain in bind; keeping all three orders aligned makes a misplaced
        // argument easier to spot.
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
        this.textEleventh = textEleventh;
        this.textTwelfth = textTwelfth;
        this.textThirteenth = textThirteenth;
        this.textFourteenth = textFourteenth;
        this.textFifteenth = textFifteenth;
        this.textSixteenth = textSixteenth;
        this.textSeventeenth = textSeventeenth;
        this.textEighteenth = textEighteenth;
        this.textNineteenth = textNineteenth;
        this.textTwentieth = textTwentieth;
        this.textTwentyFirst = textTwentyFirst;
        this.textTwentySecond = textTwentySecond;
        this.textTwentyThird = textTwentyThird;
        this.textTwentyFourth = textTwentyFourth;
        this.textTwentyFifth = textTwentyFifth;
        this.textTwentySixth = textTwentySixth;
        this.textTwentySeventh = textTwentySeventh;
        this.textTwentyEighth = textTwentyEighth;
        this.textTwentyNinth = textTwentyNinth;
        this.textThirtieth = textThirtieth;
        this.textThirtyFirst = textThirtyFirst;
        this.textThirtySecond = textThirtySecond;
        this.textThirtyThird = textThirtyThird;
        this.textThirtyFourth = textThirtyFourth;
        this.textThirtyFifth = textThirtyFifth;
        this.textThirtySixth = textThirtySixth;
        this.textThirtySeventh = textThirtySeventh;
        this.textThirtyEighth = textThirtyEighth;
    }

    /**
     * Passes a null parent, so the inflater has no container from which to derive layout
     * parameters for the root; the result is unattached, and the caller decides where, if
     * anywhere, to add it.
     */
    public static ThemeFrameLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot set to false, then adds the root itself when
     * attachToParent is true. Passing the parent still lets the inflater build layout parameters
     * suited to that container even when the root is not attached. When attachToParent is true,
     * parent must be non-null, since addView is called on it.
     */
    public static ThemeFrameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false here the inflater returns the inflated root itself rather than the parent,
        // which is the view bind needs; attaching is handled separately below.
        final View root = inflater.inflate(R.layout.theme_frame_layout, parent, false);
        // attachToParent only controls this manual addView; the inflater call above never
        // attaches, so the root is added at most once.
        if (attachToParent) {
            // Attaching happens before bind, so if a child turns out to be missing, the root stays
            // added to parent while the exception propagates to the caller.
            parent.addView(root);
        }
        // Whether the root was attached or not, the same root goes to bind, so both inflate
        // overloads share one validation path.
        return bind(root);
    }

    /**
     * Expects a hierarchy whose root is a FrameLayout and which carries all forty child IDs.
     * Lookups form a fixed chain of forty, each nested inside the success branch of the one
     * before, so the first null result ends the search and no later ID is queried. The FrameLayout
     * cast happens only at construction, after every child has been found.
     */
    public static ThemeFrameLayoutBinding bind(View rootView) {
        // id has no initial value; each failing branch assigns exactly one ID, and the success
        // path returns before reaching the throw, so the compiler accepts reading id there.
        int id;
        // Looked up by the ID firstImage. A view with that ID that is not an ImageView fails the
        // cast with ClassCastException, while a null result passes the cast and reaches the check
        // below.
        ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, R.id.firstImage);
        // Example: a root lacking firstImage sets id to that ID after one lookup, and the method
        // falls to the throw without querying the ThemeView or any text view.
        if (imageView == null) {
            id = R.id.firstImage;
        } else {
            // The ThemeView is located through the ID habit_theme_view, which differs from the
            // field name, so that exact ID must exist in the layout.
            ThemeView themeView = (ThemeView) ViewFinder.findChildViewById(rootView, R.id.habit_theme_view);
            if (themeView == null) {
                id = R.id.habit_theme_view;
            } else {
                // From here on the thirty-eight FontTextView lookups use snake-case IDs from
                // text_first to text_thirty_eighth, each stored in the field with the matching
                // ordinal.
                FontTextView textFirst = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_first);
                if (textFirst == null) {
                    id = R.id.text_first;
                } else {
                    // Reaching this lookup means the image, the theme view and the first text view
                    // were all found: three successful lookups so far.
                    FontTextView textSecond = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_second);
                    if (textSecond == null) {
                        id = R.id.text_second;
                    } else {
                        // If both text_third and text_thirtieth are absent, the error names
                        // text_third, because the chain reaches the lower ordinal first and stops
                        // there.
                        FontTextView textThird = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_third);
                        if (textThird == null) {
                            id = R.id.text_third;
                        } else {
                            FontTextView textFourth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_fourth);
                            if (textFourth == null) {
                                id = R.id.text_fourth;
                            } else {
                                FontTextView textFifth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_fifth);
                                if (textFifth == null) {
                                    id = R.id.text_fifth;
                                } else {
                                    // A view of another class carrying text_sixth fails the cast
                                    // on this line, before its null check; a type mismatch never
                                    // goes through id, only null results do.
                                    FontTextView textSixth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_sixth);
                                    if (textSixth == null) {
                                        id = R.id.text_sixth;
                                    } else {
                                        FontTextView textSeventh = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_seventh);
                                        if (textSeventh == null) {
                                            id = R.id.text_seventh;
                                        } else {
                                            FontTextView textEighth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_eighth);
                                            if (textEighth == null) {
                                                id = R.id.text_eighth;
                                            } else {
                                                FontTextView textNinth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_ninth);
                                                if (textNinth == null) {
                                                    id = R.id.text_ninth;
                                                } else {
                                                    // Reaching text_tenth takes eleven successful
                                                    // lookups: the image, the theme view and nine text
                                                    // views. This lookup is the twelfth query against
                                                    // the root.
                                                    FontTextView textTenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_tenth);
                                                    if (textTenth == null) {
                                                        id = R.id.text_tenth;
                                                    } else {
                                                        FontTextView textEleventh = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_eleventh);
                                                        if (textEleventh == null) {
                                                            id = R.id.text_eleventh;
                                                        } else {
                                                            // Found views live only in local variables until the
                                                            // constructor call, so a failure partway through
                                                            // leaves no partly built binding behind.
                                                            FontTextView textTwelfth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twelfth);
                                                            if (textTwelfth == null) {
                                                                id = R.id.text_twelfth;
                                                            } else {
                                                                FontTextView textThirteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirteenth);
                                                                if (textThirteenth == null) {
                                                                    id = R.id.text_thirteenth;
                                                                } else {
                                                                    FontTextView textFourteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_fourteenth);
                                                                    if (textFourteenth == null) {
                                                                        id = R.id.text_fourteenth;
                                                                    } else {
                                                                        FontTextView textFifteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_fifteenth);
                                                                        if (textFifteenth == null) {
                                                                            id = R.id.text_fifteenth;
                                                                        } else {
                                                                            // Every lookup in the chain is mandatory and there
                                                                            // is no optional branch, so any variant of the
                                                                            // layout must keep all forty IDs or bind throws.
                                                                            FontTextView textSixteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_sixteenth);
                                                                            if (textSixteenth == null) {
                                                                                id = R.id.text_sixteenth;
                                                                            } else {
                                                                                FontTextView textSeventeenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_seventeenth);
                                                                                if (textSeventeenth == null) {
                                                                                    id = R.id.text_seventeenth;
                                                                                } else {
                                                                                    FontTextView textEighteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_eighteenth);
                                                                                    if (textEighteenth == null) {
                                                                                        id = R.id.text_eighteenth;
                                                                                    } else {
                                                                                        // Adding another required view means adding one more
                                                                                        // nested level in this chain, one constructor
                                                                                        // parameter and one field, each in the same relative
                                                                                        // position.
                                                                                        FontTextView textNineteenth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_nineteenth);
                                                                                        if (textNineteenth == null) {
                                                                                            id = R.id.text_nineteenth;
                                                                                        } else {
                                                                                            // Twenty-one views are already resolved here: the
                                                                                            // image, the theme view and text_first to
                                                                                            // text_nineteenth. If text_twentieth is missing, id
                                                                                            // is set to it, and the message names it even when
                                                                                            // later text IDs are absent too.
                                                                                            FontTextView textTwentieth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twentieth);
                                                                                            if (textTwentieth == null) {
                                                                                                id = R.id.text_twentieth;
                                                                                            } else {
                                                                                                FontTextView textTwentyFirst = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_first);
                                                                                                if (textTwentyFirst == null) {
                                                                                                    id = R.id.text_twenty_first;
                                                                                                } else {
                                                                                                    FontTextView textTwentySecond = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_second);
                                                                                                    if (textTwentySecond == null) {
                                                                                                        id = R.id.text_twenty_second;
                                                                                                    } else {
                                                                                                        // text_twenty_third is the twenty-fifth query; if it
                                                                                                        // is absent, the twenty-four views already found are
                                                                                                        // dropped with their local variables when the
                                                                                                        // exception propagates.
                                                                                                        FontTextView textTwentyThird = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_third);
                                                                                                        if (textTwentyThird == null) {
                                                                                                            id = R.id.text_twenty_third;
                                                                                                        } else {
                                                                                                            FontTextView textTwentyFourth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_fourth);
                                                                                                            if (textTwentyFourth == null) {
                                                                                                                id = R.id.text_twenty_fourth;
                                                                                                            } else {
                                                                                                                FontTextView textTwentyFifth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_fifth);
                                                                                                                if (textTwentyFifth == null) {
                                                                                                                    id = R.id.text_twenty_fifth;
                                                                                                                } else {
                                                                                                                    FontTextView textTwentySixth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_sixth);
                                                                                                                    if (textTwentySixth == null) {
                                                                                                                        id = R.id.text_twenty_sixth;
                                                                                                                    } else {
                                                                                                                        FontTextView textTwentySeventh = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_seventh);
                                                                                                                        if (textTwentySeventh == null) {
                                                                                                                            id = R.id.text_twenty_seventh;
                                                                                                                        } else {
                                                                                                                            // bind holds no state between calls, so binding the
                                                                                                                            // same root twice repeats all forty lookups and
                                                                                                                            // returns a new binding object each time.
                                                                                                                            FontTextView textTwentyEighth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_eighth);
                                                                                                                            if (textTwentyEighth == null) {
                                                                                                                                id = R.id.text_twenty_eighth;
                                                                                                                            } else {
                                                                                                                                FontTextView textTwentyNinth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_twenty_ninth);
                                                                                                                                if (textTwentyNinth == null) {
                                                                                                                                    id = R.id.text_twenty_ninth;
                                                                                                                                } else {
                                                                                                                                    // Thirty-one views have been resolved when this
                                                                                                                                    // lookup runs: the image, the theme view and
                                                                                                                                    // twenty-nine text views.
                                                                                                                                    FontTextView textThirtieth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirtieth);
                                                                                                                                    if (textThirtieth == null) {
                                                                                                                                        id = R.id.text_thirtieth;
                                                                                                                                    } else {
                                                                                                                                        FontTextView textThirtyFirst = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_first);
                                                                                                                                        if (textThirtyFirst == null) {
                                                                                                                                            id = R.id.text_thirty_first;
                                                                                                                                        } else {
                                                                                                                                            FontTextView textThirtySecond = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_second);
                                                                                                                                            if (textThirtySecond == null) {
                                                                                                                                                id = R.id.text_thirty_second;
                                                                                                                                            } else {
                                                                                                                                                FontTextView textThirtyThird = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_third);
                                                                                                                                                if (textThirtyThird == null) {
                                                                                                                                                    id = R.id.text_thirty_third;
                                                                                                                                                } else {
                                                                                                                                                    FontTextView textThirtyFourth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_fourth);
                                                                                                                                                    if (textThirtyFourth == null) {
                                                                                                                                                        id = R.id.text_thirty_fourth;
                                                                                                                                                    } else {
                                                                                                                                                        FontTextView textThirtyFifth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_fifth);
                                                                                                                                                        if (textThirtyFifth == null) {
                                                                                                                                                            id = R.id.text_thirty_fifth;
                                                                                                                                                        } else {
                                                                                                                                                            FontTextView textThirtySixth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_sixth);
                                                                                                                                                            if (textThirtySixth == null) {
                                                                                                                                                                id = R.id.text_thirty_sixth;
                                                                                                                                                            } else {
                                                                                                                                                                FontTextView textThirtySeventh = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_seventh);
                                                                                                                                                                if (textThirtySeventh == null) {
                                                                                                                                                                    id = R.id.text_thirty_seventh;
                                                                                                                                                                } else {
                                                                                                                                                                    // The last lookup in the chain and the fortieth
                                                                                                                                                                    // query against the root. Thirty-nine views have
                                                                                                                                                                    // been resolved when it runs, so this is the deepest
                                                                                                                                                                    // point at which a missing view can be reported.
                                                                                                                                                                    FontTextView textThirtyEighth = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_thirty_eighth);
                                                                                                                                                                    if (textThirtyEighth == null) {
                                                                                                                                                                        id = R.id.text_thirty_eighth;
                                                                                                                                                                    } else {
                                                                                                                                                                        // Reached only after all forty lookups returned
                                                                                                                                                                        // non-null views. rootView is cast to FrameLayout
                                                                                                                                                                        // here, so a root of another type throws
                                                                                                                                                                        // ClassCastException at this point instead of the
                                                                                                                                                                        // missing-view exception.
                                                                                                                                                                        return new ThemeFrameLayoutBinding((FrameLayout) rootView, imageView, themeView, textFirst,
                                                                                                                                                                                textSecond, textThird, textFourth, textFifth, textSixth, textSeventh, textEighth,
                                                                                                                                                                                textNinth, textTenth, textEleventh, textTwelfth, textThirteenth, textFourteenth,
                                                                                                                                                                                textFifteenth, textSixteenth, textSeventeenth, textEighteenth, textNineteenth, textTwentieth,
                                                                                                                                                                                textTwentyFirst, textTwentySecond, textTwentyThird, textTwentyFourth, textTwentyFifth,
                                                                                                                                                                                textTwentySixth, textTwentySeventh, textTwentyEighth, textTwentyNinth, textThirtieth,
                                                                                                                                                                                textThirtyFirst, textThirtySecond, textThirtyThird, textThirtyFourth, textThirtyFifth,
                                                                                                                                                                                textThirtySixth, textThirtySeventh, textThirtyEighth);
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
        // Every failed check falls through to here, and getResourceName converts the stored
        // numeric ID into its full name so the message shows which entry is absent. Example: a
        // layout holding every view except text_fifth fails on the seventh lookup, after six
        // successes, and the message ends in the resource name of text_fifth.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Declared as FrameLayout, so callers get the concrete root type from this binding without
     * casting. The value is the root passed to bind, which is the freshly inflated root when the
     * binding came from inflate.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootFrame;
    }
}
