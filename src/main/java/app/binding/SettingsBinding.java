/*
 * Collects the nineteen required child views of the settings screen into public final fields so
 * callers can reach them without their own lookups. Callers either inflate the settings layout
 * through an inflate overload or pass an existing root to bind, and both paths end in bind, which
 * checks every view in a fixed order. The first absent view aborts the whole binding with a
 * NullPointerException naming its resource, so a returned instance never has a null field. The
 * root must be a FrameLayout, since it is cast to one when the binding is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.view.RootProvider;
import app.view.ViewFinder;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CodeView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class SettingsBinding implements RootProvider {

    /**
     * Kept private and exposed only through getRoot, which returns it already typed as
     * FrameLayout.
     */
    private final FrameLayout rootView;
    /**
     * Two separate RecyclerViews are bound: recyclerView and listView come from different IDs and
     * are not interchangeable.
     */
    public final RecyclerView recyclerView;
    public final ImageView imageView;
    public final LinearLayout themeLayout;
    public final LinearLayout fontLayout;
    public final LinearLayout colorLayout;
    public final LinearLayout accentLayout;
    public final CodeView codeView;
    /**
     * Bound as its own field next to radioGroup; bind checks lightRadio before the group and
     * darkRadio after it.
     */
    public final RadioButton lightRadio;
    public final RadioGroup radioGroup;
    public final RadioButton darkRadio;
    public final RecyclerView listView;
    public final SeekBar seekBar;
    public final ThemeView themeView;
    /**
     * All six text fields share the FontTextView type, so swapping two of their IDs in the layout
     * would still bind without error. Only the ID passed to each lookup decides which field gets
     * which view.
     */
    public final FontTextView titleText;
    public final FontTextView subtitleText;
    public final FontTextView labelText;
    public final FontTextView valueText;
    public final FontTextView hintText;
    public final FontTextView footerText;

    /**
     * Only bind calls this constructor, and only after every argument has been checked for null,
     * which is why the fields carry no null checks of their own.
     */
    private SettingsBinding(FrameLayout rootView, RecyclerView recyclerView, ImageView imageView,
            LinearLayout themeLayout, LinearLayout fontLayout, LinearLayout colorLayout,
            LinearLayout accentLayout, CodeView codeView, RadioButton lightRadio,
            RadioGroup radioGroup, RadioButton darkRadio, RecyclerView listView, SeekBar seekBar,
            ThemeView themeView, FontTextView titleText, FontTextView subtitleText,
            FontTextView labelText, FontTextView valueText, FontTextView hintText,
            FontTextView footerText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.imageView = imageView;
        this.themeLayout = themeLayout;
        this.fontLayout = fontLayout;
        this.colorLayout = colorLayout;
        this.accentLayout = accentLayout;
        this.codeView = codeView;
        this.lightRadio = lightRadio;
        this.radioGroup = radioGroup;
        this.darkRadio = darkRadio;
        this.listView = listView;
        this.seekBar = seekBar;
        this.themeView = themeView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so no parent layout parameters are applied and
     * the caller must add the root to a view hierarchy itself.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always passed false, and the view is added afterwards with addView when
     * attachToParent is set. parent still supplies layout parameters during inflation, and
     * attachToParent true with a null parent throws on addView.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Walks nineteen nested lookups, and each runs only if every lookup before it found a view. id
     * is set to the next ID before its lookup, so on fall-through it holds the first missing one.
     * For example, if the first ten views exist but listView does not, id is R.id.listView and the
     * message names that resource.
     */
    public static SettingsBinding bind(View rootView) {
        int id;
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewFinder.findView(rootView, R.id.recyclerView);
        if (recyclerView != null) {
            id = R.id.imageView;
            ImageView imageView = ViewFinder.findView(rootView, R.id.imageView);
            if (imageView != null) {
                id = R.id.themeLayout;
                LinearLayout themeLayout = ViewFinder.findView(rootView, R.id.themeLayout);
                if (themeLayout != null) {
                    id = R.id.fontLayout;
                    LinearLayout fontLayout = ViewFinder.findView(rootView, R.id.fontLayout);
                    if (fontLayout != null) {
                        id = R.id.colorLayout;
                        LinearLayout colorLayout = ViewFinder.findView(rootView, R.id.colorLayout);
                        if (colorLayout != null) {
                            id = R.id.accentLayout;
                            LinearLayout accentLayout = ViewFinder.findView(rootView, R.id.accentLayout);
                            if (accentLayout != null) {
                                id = R.id.codeView;
                                CodeView codeView = ViewFinder.findView(rootView, R.id.codeView);
                                if (codeView != null) {
                                    // The radio buttons are looked up one by one rather than
                                    // through radioGroup, so each must resolve by its own ID. The
                                    // order here only decides which missing ID is reported first.
                                    id = R.id.lightRadio;
                                    RadioButton lightRadio = ViewFinder.findView(rootView, R.id.lightRadio);
                                    if (lightRadio != null) {
                                        id = R.id.radioGroup;
                                        RadioGroup radioGroup = ViewFinder.findView(rootView, R.id.radioGroup);
                                        if (radioGroup != null) {
                                            id = R.id.darkRadio;
                                            RadioButton darkRadio = ViewFinder.findView(rootView, R.id.darkRadio);
                                            if (darkRadio != null) {
                                                id = R.id.listView;
                                                RecyclerView listView = ViewFinder.findView(rootView, R.id.listView);
                                                if (listView != null) {
                                                    id = R.id.seekBar;
                                                    SeekBar seekBar = ViewFinder.findView(rootView, R.id.seekBar);
                                                    if (seekBar != null) {
                                                        id = R.id.themeView;
                                                        ThemeView themeView = ViewFinder.findView(rootView, R.id.themeView);
                                                        if (themeView != null) {
                                                            id = R.id.titleText;
                                                            FontTextView titleText = ViewFinder.findView(rootView, R.id.titleText);
                                                            if (titleText != null) {
                                                                id = R.id.subtitleText;
                                                                FontTextView subtitleText = ViewFinder.findView(rootView, R.id.subtitleText);
                                                                if (subtitleText != null) {
                                                                    id = R.id.labelText;
                                                                    FontTextView labelText = ViewFinder.findView(rootView, R.id.labelText);
                                                                    if (labelText != null) {
                                                                        id = R.id.valueText;
                                                                        FontTextView valueText = ViewFinder.findView(rootView, R.id.valueText);
                                                                        if (valueText != null) {
                                                                            id = R.id.hintText;
                                                                            FontTextView hintText = ViewFinder.findView(rootView, R.id.hintText);
                                                                            if (hintText != null) {
                                                                                id = R.id.footerText;
                                                                                FontTextView footerText = ViewFinder.findView(rootView, R.id.footerText);
                                                                                if (footerText != null) {
                                                                                    // The FrameLayout cast happens only here, after all
                                                                                    // nineteen lookups pass, so a root of another type
                                                                                    // with every child present throws ClassCastException
                                                                                    // rather than the missing-view message.
                                                                                    return new SettingsBinding((FrameLayout) rootView, recyclerView, imageView, themeLayout, fontLayout, colorLayout, accentLayout, codeView, lightRadio, radioGroup, darkRadio, listView, seekBar, themeView, titleText, subtitleText, labelText, valueText, hintText, footerText);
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
        // Throwing here means no partly filled binding is ever returned. The message carries the
        // resource name of id, which by this point is the first lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
