/*
 * Binds the forecast_list layout: a FrameLayout root holding an icon ImageView, a RecyclerView, a
 * ThemeView and a title FontTextView. The inflate overloads inflate the layout and pass its root
 * to bind. bind resolves the four children by id in a fixed order and builds the binding only when
 * all of them are present.
 */
package app.binding;

import app.view.RootProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class ForecastListBinding implements ViewBinding, RootProvider {
    private final FrameLayout rootLayout;

    public final ThemeView themeView;

    public final ImageView iconImage;

    public final FontTextView titleText;

    public final RecyclerView itemList;

    private ForecastListBinding(FrameLayout rootLayout, ImageView iconImage, RecyclerView itemList,
            ThemeView themeView, FontTextView titleText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.itemList = itemList;
        this.themeView = themeView;
        this.titleText = titleText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * The inflater never attaches the view itself; addView runs only when attachToParent is true,
     * and that case needs a non-null parent.
     */
    public static ForecastListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.forecast_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ForecastListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ForecastListBinding bind(View rootView) {
        int id;
        // id always holds the id currently being searched. So if, say, habit_recycler_view is
        // missing, the exception names it even though firstImage was found.
        missingId: {
            id = R.id.firstImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.firstImage);
            if (iconImage != null) {
                // The list field itemList is filled from the view with id habit_recycler_view.
                id = R.id.habit_recycler_view;
                RecyclerView itemList = ViewBindings.findChildViewById(rootView, R.id.habit_recycler_view);
                if (itemList != null) {
                    id = R.id.habit_theme_view;
                    ThemeView themeView = ViewBindings.findChildViewById(rootView, R.id.habit_theme_view);
                    if (themeView != null) {
                        id = R.id.title_text_4;
                        FontTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text_4);
                        if (titleText != null) {
                            // The root is cast to FrameLayout only after all four children are
                            // found.
                            return new ForecastListBinding((FrameLayout) rootView, iconImage, itemList,
                                themeView, titleText);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
