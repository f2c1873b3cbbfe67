/*
 * Wraps an already inflated view hierarchy whose root is a LinearLayout and keeps twenty-one of
 * its child views in public final fields, so callers can reach them without looking them up again.
 * The static bind method looks up each child by resource ID through ViewFinder in a fixed order.
 * It stops at the first lookup that yields null, and only when every lookup succeeds does it pass
 * the results to the private constructor. A missing child aborts binding with a
 * NullPointerException that names the first absent ID. Every field is final, so a binding stays
 * tied to the one root it was built from, which getRoot hands back through the RootProvider
 * contract.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import app.view.RootProvider;
import app.view.ViewFinder;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.ClsRecyclerView;
import com.ixriza.weatherwy.view.add.classics.LineLinearLayout;
import com.ixriza.weatherwy.widget.BgImageView;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Instances come only from bind, because the constructor is private. Each one holds thirteen
 * BgImageView, four LineLinearLayout, two ClsRecyclerView and two FontTextView children, and all
 * of them are non-null when built through bind.
 */
public final class BgLinearLayoutBinding implements RootProvider {

    /**
     * 根布局的引用
     */
    private final LinearLayout rootLayout;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageFirst;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageSecond;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageThird;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageFourth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageFifth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageSixth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageSeventh;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageEighth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageNinth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageTenth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageEleventh;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageTwelfth;

    /**
     * BgImageView的引用
     */
    public final BgImageView bgImageThirteenth;

    /**
     * LineLinearLayout的引用
     */
    public final LineLinearLayout lineLayoutFirst;

    /**
     * LineLinearLayout的引用
     */
    public final LineLinearLayout lineLayoutSecond;

    /**
     * LineLinearLayout的引用
     */
    public final LineLinearLayout lineLayoutThird;

    /**
     * LineLinearLayout的引用
     */
    public final LineLinearLayout lineLayoutFourth;

    /**
     * ClsRecyclerView的引用
     */
    public final ClsRecyclerView recyclerFirst;

    /**
     * ClsRecyclerView的引用
     */
    public final ClsRecyclerView recyclerSecond;

    /**
     * FontTextView的引用
     */
    public final FontTextView textFirst;

    /**
     * FontTextView的引用
     */
    public final FontTextView textSecond;

    /**
     * Copies each argument into the field of the same name without any null check; the guarantee
     * that every reference is set comes only from bind, which calls this after all lookups
     * succeeded. The argument order must match the call in bind exactly, since most parameters
     * share a type and two swapped arguments would still compile.
     */
    private BgLinearLayoutBinding(LinearLayout rootView, BgImageView bgImageFirst,
                                  BgImageView bgImageSecond, BgImageView bgImageThird, BgImageView bgImageFourth,
                                  BgImageView bgImageFifth, BgImageView bgImageSixth, BgImageView bgImageSeventh,
                                  BgImageView bgImageEighth, BgImageView bgImageNinth, BgImageView bgImageTenth,
                                  BgImageView bgImageEleventh, BgImageView bgImageTwelfth, BgImageView bgImageThirteenth,
                                  LineLinearLayout lineLayoutFirst, LineLinearLayout lineLayoutSecond,
                                  LineLinearLayout lineLayoutThird, LineLinearLayout lineLayoutFourth,
                                  ClsRecyclerView recyclerFirst, ClsRecyclerView recyclerSecond, FontTextView textFirst,
                                  FontTextView textSecond) {
        // The root alone is private and is reached only through getRoot, while the children are
        // public fields.
        this.rootLayout = rootView;
        this.bgImageFirst = bgImageFirst;
        this.bgImageSecond = bgImageSecond;
        this.bgImageThird = bgImageThird;
        this.bgImageFourth = bgImageFourth;
        this.bgImageFifth = bgImageFifth;
        this.bgImageSixth = bgImageSixth;
        this.bgImageSeventh = bgImageSeventh;
        this.bgImageEighth = bgImageEighth;
        this.bgImageNinth = bgImageNinth;
        this.bgImageTenth = bgImageTenth;
        this.bgImageEleventh = bgImageEleventh;
        this.bgImageTwelfth = bgImageTwelfth;
        this.bgImageThirteenth = bgImageThirteenth;
        this.lineLayoutFirst = lineLayoutFirst;
        this.lineLayoutSecond = lineLayoutSecond;
        this.lineLayoutThird = lineLayoutThird;
        this.lineLayoutFourth = lineLayoutFourth;
        this.recyclerFirst = recyclerFirst;
        this.recyclerSecond = recyclerSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    /**
     * The cast of rootView to LinearLayout is deferred to the final construction step. A root of
     * another type therefore fails with ClassCastException only after all twenty-one child lookups
     * have succeeded, while a missing child is reported before that. Each lookup sits inside the
     * success branch of the previous one, so no lookup runs after the first failure.
     */
    public static BgLinearLayoutBinding bind(View rootView) {
        // Declared without a value: every branch that does not return writes the missing ID here,
        // which satisfies definite assignment for the throw at the end; on success the method
        // returns before id is read.
        int id;
        // The cast follows the lookup, so a view with this ID that is not a BgImageView raises
        // ClassCastException here rather than the missing-view exception; a null result passes the
        // cast unchanged and is caught by the check below.
        BgImageView bgImageFirst = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageFirst);
        // Example: with no view carrying bgImageFirst, id becomes that ID, every else branch is
        // skipped, and control falls straight to the throw after a single lookup.
        if (bgImageFirst == null) {
            id = R.id.bgImageFirst;
        } else {
            BgImageView bgImageSecond = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageSecond);
            if (bgImageSecond == null) {
                id = R.id.bgImageSecond;
            } else {
                BgImageView bgImageThird = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageThird);
                if (bgImageThird == null) {
                    id = R.id.bgImageThird;
                } else {
                    BgImageView bgImageFourth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageFourth);
                    if (bgImageFourth == null) {
                        id = R.id.bgImageFourth;
                    } else {
                        BgImageView bgImageFifth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageFifth);
                        if (bgImageFifth == null) {
                            id = R.id.bgImageFifth;
                        } else {
                            BgImageView bgImageSixth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageSixth);
                            if (bgImageSixth == null) {
                                id = R.id.bgImageSixth;
                            } else {
                                // This lookup uses the ID bg_image_seventh, while the images
                                // around it use camel-case IDs; the layout must declare exactly
                                // that name for the seventh image to be found.
                                BgImageView bgImageSeventh = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bg_image_seventh);
                                if (bgImageSeventh == null) {
                                    id = R.id.bg_image_seventh;
                                } else {
                                    BgImageView bgImageEighth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageEighth);
                                    if (bgImageEighth == null) {
                                        id = R.id.bgImageEighth;
                                    } else {
                                        BgImageView bgImageNinth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageNinth);
                                        if (bgImageNinth == null) {
                                            id = R.id.bgImageNinth;
                                        } else {
                                            // The tenth and eleventh images are likewise found
                                            // through the snake-case IDs bg_image_tenth and
                                            // bg_image_eleventh.
                                            BgImageView bgImageTenth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bg_image_tenth);
                                            if (bgImageTenth == null) {
                                                id = R.id.bg_image_tenth;
                                            } else {
                                                BgImageView bgImageEleventh = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bg_image_eleventh);
                                                if (bgImageEleventh == null) {
                                                    id = R.id.bg_image_eleventh;
                                                } else {
                                                    BgImageView bgImageTwelfth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageTwelfth);
                                                    if (bgImageTwelfth == null) {
                                                        id = R.id.bgImageTwelfth;
                                                    } else {
                                                        BgImageView bgImageThirteenth = (BgImageView) ViewFinder.findChildViewById(rootView, R.id.bgImageThirteenth);
                                                        if (bgImageThirteenth == null) {
                                                            id = R.id.bgImageThirteenth;
                                                        } else {
                                                            // Reaching this point means all thirteen images were
                                                            // found. A missing line_layout_first is reported
                                                            // only when no image ID is missing, because the
                                                            // first failure in lookup order decides the message.
                                                            LineLinearLayout lineLayoutFirst = (LineLinearLayout) ViewFinder.findChildViewById(rootView, R.id.line_layout_first);
                                                            if (lineLayoutFirst == null) {
                                                                id = R.id.line_layout_first;
                                                            } else {
                                                                LineLinearLayout lineLayoutSecond = (LineLinearLayout) ViewFinder.findChildViewById(rootView, R.id.line_layout_second);
                                                                if (lineLayoutSecond == null) {
                                                                    id = R.id.line_layout_second;
                                                                } else {
                                                                    LineLinearLayout lineLayoutThird = (LineLinearLayout) ViewFinder.findChildViewById(rootView, R.id.line_layout_third);
                                                                    if (lineLayoutThird == null) {
                                                                        id = R.id.line_layout_third;
                                                                    } else {
                                                                        LineLinearLayout lineLayoutFourth = (LineLinearLayout) ViewFinder.findChildViewById(rootView, R.id.line_layout_fourth);
                                                                        if (lineLayoutFourth == null) {
                                                                            id = R.id.line_layout_fourth;
                                                                        } else {
                                                                            // The two ClsRecyclerView children come after the
                                                                            // line layouts; for example, if both recycler_first
                                                                            // and line_layout_third were absent, the error would
                                                                            // name line_layout_third because it is checked
                                                                            // earlier.
                                                                            ClsRecyclerView recyclerFirst = (ClsRecyclerView) ViewFinder.findChildViewById(rootView, R.id.recycler_first);
                                                                            if (recyclerFirst == null) {
                                                                                id = R.id.recycler_first;
                                                                            } else {
                                                                                ClsRecyclerView recyclerSecond = (ClsRecyclerView) ViewFinder.findChildViewById(rootView, R.id.recycler_second);
                                                                                if (recyclerSecond == null) {
                                                                                    id = R.id.recycler_second;
                                                                                } else {
                                                                                    FontTextView textFirst = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.textFirst);
                                                                                    if (textFirst == null) {
                                                                                        id = R.id.textFirst;
                                                                                    } else {
                                                                                        // The textSecond field is bound from the ID
                                                                                        // text_second_2, so the layout must carry that exact
                                                                                        // ID or bind throws at this step.
                                                                                        FontTextView textSecond = (FontTextView) ViewFinder.findChildViewById(rootView, R.id.text_second_2);
                                                                                        if (textSecond == null) {
                                                                                            id = R.id.text_second_2;
                                                                                        } else {
                                                                                            // Reached only when all twenty-one lookups returned
                                                                                            // non-null views; this is the one place where
                                                                                            // rootView is narrowed to LinearLayout.
                                                                                            return new BgLinearLayoutBinding((LinearLayout) rootView, bgImageFirst, bgImageSecond,
                                                                                                    bgImageThird, bgImageFourth, bgImageFifth, bgImageSixth, bgImageSeventh, bgImageEighth, bgImageNinth, bgImageTenth,
                                                                                                    bgImageEleventh, bgImageTwelfth, bgImageThirteenth, lineLayoutFirst, lineLayoutSecond, lineLayoutThird,
                                                                                                    lineLayoutFourth, recyclerFirst, recyclerSecond, textFirst, textSecond);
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
        // Reached whenever any check failed. getResourceName turns the stored numeric ID into its
        // full name in package:type/entry form, so the message names the absent view readably. The
        // exception type is NullPointerException, so a caller that wants to handle a missing view
        // has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Declared with LinearLayout as its return type, so callers holding this binding get the
     * concrete root without a cast; the value is the same view that was passed to bind.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
