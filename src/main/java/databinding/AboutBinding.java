/*
 * Connects the about layout's views to typed fields. inflate builds the layout, attaches it to the
 * parent only afterwards if asked, and hands the root to bind. bind looks up each required child
 * by id and returns a binding only when all nine were found; otherwise it throws, naming the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

import app.view.RootProvider;

/**
 * Holds direct references to the views of the about layout; an instance exists only when all of
 * its views were found.
 */
public final class AboutBinding implements ViewBinding, RootProvider {

    /**
     * This is the view given to bind, cast to LinearLayout, so a layout whose root is another type
     * fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final FontTextView versionText;
    @NonNull
    public final FontTextView descText;
    @NonNull
    public final FontTextView privacyText;
    @NonNull
    public final FontTextView agreementText;
    @NonNull
    public final FontTextView icpText;
    @NonNull
    public final View bottomLine;

    private AboutBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView appIcon, @NonNull ImageView logoImage,
            @NonNull ImageView backgroundImage, @NonNull FontTextView versionText, @NonNull FontTextView descText,
            @NonNull FontTextView privacyText, @NonNull FontTextView agreementText, @NonNull FontTextView icpText,
            @NonNull View bottomLine) {
        this.rootLayout = rootLayout;
        this.appIcon = appIcon;
        this.logoImage = logoImage;
        this.backgroundImage = backgroundImage;
        this.versionText = versionText;
        this.descText = descText;
        this.privacyText = privacyText;
        this.agreementText = agreementText;
        this.icpText = icpText;
        this.bottomLine = bottomLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the view gets no layout params from one and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so addView below is the only attach; the parent still
        // supplies layout params. When attachToParent is true, parent must not be null, or addView
        // throws.
        View root = inflater.inflate(R.layout.about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout that lacks any required child ends in bind's exception, not in a partial
        // binding.
        return bind(root);
    }

    /** The first absent view stops the lookups, and its resource name goes into the exception message. */
    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that it still holds the failed lookup's id
        // after a break.
        int id;
        // Each failed lookup breaks out of this block with id set to the view it was looking for.
        // For example, if version_text is absent, the three lookups before it succeeded, id equals
        // R.id.version_text, and the exception below names that view.
        missingId: {
            id = R.id.app_icon;
            ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) break missingId;
            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) break missingId;
            id = R.id.background_image;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) break missingId;
            id = R.id.version_text;
            FontTextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) break missingId;
            id = R.id.desc_text;
            FontTextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) break missingId;
            id = R.id.privacy_text;
            FontTextView privacyText = ViewBindings.findChildViewById(rootView, id);
            if (privacyText == null) break missingId;
            id = R.id.agreement_text;
            FontTextView agreementText = ViewBindings.findChildViewById(rootView, id);
            if (agreementText == null) break missingId;
            id = R.id.icp_text;
            FontTextView icpText = ViewBindings.findChildViewById(rootView, id);
            if (icpText == null) break missingId;
            id = R.id.bottom_line;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) break missingId;
            // Reached only when all nine lookups returned a view.
            return new AboutBinding((LinearLayout) rootView, appIcon, logoImage, backgroundImage, versionText, descText,
                    privacyText, agreementText, icpText, bottomLine);
        }
        // getResourceName gives the full name in package:id/entry form, which makes the message
        // easy to trace.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so a caller never receives a binding with empty
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
