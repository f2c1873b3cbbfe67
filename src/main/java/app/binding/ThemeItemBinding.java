/*
 * Binds the theme_item layout. inflate builds the layout and passes its root to bind, which looks
 * up eight required child views by id in order. bind then either builds the binding or throws,
 * naming the first id it could not find. The root itself must be a FrameLayout and is exposed only
 * through getRoot.
 */
package app.binding;

import app.view.RootProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class ThemeItemBinding implements ViewBinding, RootProvider {

	@NonNull
	public final ImageView imageOne;

	@NonNull
	public final ImageView imageTwo;

	@NonNull
	public final ImageView imageThree;

	@NonNull
	public final ImageView imageFour;

	@NonNull
	public final LinearLayout linearLayout;

	@NonNull
	private final FrameLayout rootLayout;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final ThemeView themeView;

	@NonNull
	public final FontTextView fontText;

	/**
	 * Private, so only bind creates instances, and only once every lookup has returned a view.
	 */
	private ThemeItemBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView imageOne,
			@NonNull ImageView imageTwo, @NonNull ImageView imageThree,
			@NonNull ImageView imageFour, @NonNull LinearLayout linearLayout,
			@NonNull RecyclerView recyclerView, @NonNull ThemeView themeView,
			@NonNull FontTextView fontText) {
		this.rootLayout = rootLayout;
		this.imageOne = imageOne;
		this.imageTwo = imageTwo;
		this.imageThree = imageThree;
		this.imageFour = imageFour;
		this.linearLayout = linearLayout;
		this.recyclerView = recyclerView;
		this.themeView = themeView;
		this.fontText = fontText;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootLayout;
	}

	@NonNull
	public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the root keeps default layout params and is left unattached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout params here. Attaching happens below with addView, so
		// parent must be non-null when attachToParent is true.
		View root = inflater.inflate(R.layout.theme_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ThemeItemBinding bind(@NonNull View rootView) {
		// Held outside the block so the failing id survives the break and can be named afterwards.
		int id;
		missingId: {
			id = R.id.image_one;
			ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
			if (imageOne == null) {
				break missingId;
			}

			id = R.id.image_first;
			ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
			if (imageTwo == null) {
				break missingId;
			}

			id = R.id.image_three;
			ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
			if (imageThree == null) {
				break missingId;
			}

			id = R.id.image_four;
			ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
			if (imageFour == null) {
				break missingId;
			}

			id = R.id.linear_layout;
			LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
			if (linearLayout == null) {
				break missingId;
			}

			id = R.id.recycler_view;
			RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.theme_view;
			ThemeView themeView = ViewBindings.findChildViewById(rootView, id);
			if (themeView == null) {
				break missingId;
			}

			id = R.id.font_text;
			FontTextView fontText = ViewBindings.findChildViewById(rootView, id);
			if (fontText == null) {
				break missingId;
			}

			// The root is cast rather than looked up, so a root that is not a FrameLayout raises a
			// ClassCastException here, but only after all child lookups have passed.
			return new ThemeItemBinding((FrameLayout) rootView, imageOne, imageTwo, imageThree,
					imageFour, linearLayout, recyclerView, themeView, fontText);
		}
		// Reached only through a break; id holds the first missing view's id, which is turned into
		// its resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
