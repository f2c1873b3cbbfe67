/*
 * Holds typed references to the views of the city_page layout, so callers can use them without
 * looking each one up by id. Callers get an instance from inflate, which builds the layout and
 * hands its root to bind, or they call bind directly on a view that already has this layout. bind
 * searches the root for each required id in a fixed order. If it finds them all, it passes the
 * views to the private constructor; otherwise it stops at the first absent id and throws with that
 * id's resource name. The root must be a FrameLayout, and that same root view is also exposed as
 * contentFrame.
 */
package app.binding;

import app.view.RootProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontTextView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Every field is final and set only in the constructor, so an instance points at the same views
 * for its whole life. All fields are non-null because bind never builds an instance while a lookup
 * is still missing.
 */
public final class CityPageBinding implements ViewBinding, RootProvider {

	@NonNull
	public final CheckBox checkBox;

	/**
	 * Set in bind to the root view itself rather than to a child, so it is the same object that
	 * getRoot returns.
	 */
	@NonNull
	public final FrameLayout contentFrame;

	@NonNull
	public final ImageView imageFirst;

	@NonNull
	public final ImageView imageSecond;

	@NonNull
	public final ImageView imageThird;

	/**
	 * Private, and reached only through getRoot.
	 */
	@NonNull
	private final FrameLayout rootLayout;

	@NonNull
	public final AppBarLayout appBar;

	@NonNull
	public final LinearLayout linearTop;

	@NonNull
	public final CustomLinearLayout customTop;

	@NonNull
	public final LinearLayout linearA;

	@NonNull
	public final LinearLayout linearB;

	@NonNull
	public final LinearLayout linearC;

	@NonNull
	public final LinearLayout linearD;

	@NonNull
	public final LinearLayout linearE;

	@NonNull
	public final LinearLayout linearF;

	@NonNull
	public final CustomLinearLayout customA;

	@NonNull
	public final CustomLinearLayout customB;

	@NonNull
	public final CustomLinearLayout customC;

	@NonNull
	public final CustomLinearLayout customD;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final ThemeView themeView;

	@NonNull
	public final FontTextView fontText1;

	@NonNull
	public final FontTextView fontText2;

	@NonNull
	public final FontTextView fontText3;

	@NonNull
	public final FontTextView fontText4;

	@NonNull
	public final FontTextView fontText5;

	@NonNull
	public final FontTextView fontText6;

	@NonNull
	public final FontTextView fontText7;

	@NonNull
	public final FontTextView fontText8;

	@NonNull
	public final FontTextView fontText9;

	@NonNull
	public final FontTextView fontText10;

	@NonNull
	public final FontTextView fontText11;

	@NonNull
	public final FontTextView fontText12;

	@NonNull
	public final FontTextView fontText13;

	@NonNull
	public final FontTextView fontText14;

	@NonNull
	public final FontTextView fontText15;

	/**
	 * Typed as a plain View, so any view class carrying the divider id satisfies bind.
	 */
	@NonNull
	public final View divider;

	/**
	 * Private, so instances come only from bind after every view has been found. The argument
	 * order must match the call in bind, because most parameters share a type and swapped
	 * arguments would still compile.
	 */
	private CityPageBinding(@NonNull FrameLayout rootLayout, @NonNull CheckBox checkBox,
			@NonNull FrameLayout contentFrame, @NonNull ImageView imageFirst,
			@NonNull ImageView imageSecond, @NonNull ImageView imageThird,
			@NonNull AppBarLayout appBar, @NonNull LinearLayout linearTop,
			@NonNull CustomLinearLayout customTop, @NonNull LinearLayout linearA,
			@NonNull LinearLayout linearB, @NonNull LinearLayout linearC,
			@NonNull LinearLayout linearD, @NonNull LinearLayout linearE,
			@NonNull LinearLayout linearF, @NonNull CustomLinearLayout customA,
			@NonNull CustomLinearLayout customB, @NonNull CustomLinearLayout customC,
			@NonNull CustomLinearLayout customD, @NonNull RecyclerView recyclerView,
			@NonNull ThemeView themeView, @NonNull FontTextView fontText1,
			@NonNull FontTextView fontText2, @NonNull FontTextView fontText3,
			@NonNull FontTextView fontText4, @NonNull FontTextView fontText5,
			@NonNull FontTextView fontText6, @NonNull FontTextView fontText7,
			@NonNull FontTextView fontText8, @NonNull FontTextView fontText9,
			@NonNull FontTextView fontText10, @NonNull FontTextView fontText11,
			@NonNull FontTextView fontText12, @NonNull FontTextView fontText13,
			@NonNull FontTextView fontText14, @NonNull FontTextView fontText15,
			@NonNull View divider) {
		this.rootLayout = rootLayout;
		this.checkBox = checkBox;
		this.contentFrame = contentFrame;
		this.imageFirst = imageFirst;
		this.imageSecond = imageSecond;
		this.imageThird = imageThird;
		this.appBar = appBar;
		this.linearTop = linearTop;
		this.customTop = customTop;
		this.linearA = linearA;
		this.linearB = linearB;
		this.linearC = linearC;
		this.linearD = linearD;
		this.linearE = linearE;
		this.linearF = linearF;
		this.customA = customA;
		this.customB = customB;
		this.customC = customC;
		this.customD = customD;
		this.recyclerView = recyclerView;
		this.themeView = themeView;
		this.fontText1 = fontText1;
		this.fontText2 = fontText2;
		this.fontText3 = fontText3;
		this.fontText4 = fontText4;
		this.fontText5 = fontText5;
		this.fontText6 = fontText6;
		this.fontText7 = fontText7;
		this.fontText8 = fontText8;
		this.fontText9 = fontText9;
		this.fontText10 = fontText10;
		this.fontText11 = fontText11;
		this.fontText12 = fontText12;
		this.fontText13 = fontText13;
		this.fontText14 = fontText14;
		this.fontText15 = fontText15;
		this.divider = divider;
	}

	/**
	 * Returns the view that bind was given, which callers add to a window or container.
	 */
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootLayout;
	}

	/**
	 * Inflates with no parent, so the root gets no layout params from a container and stays
	 * detached; the caller places it.
	 */
	@NonNull
	public static CityPageBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static CityPageBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Giving the parent with attach set to false lets the inflater build layout params for the
		// root from the parent, while the attach decision is left to the next step.
		View root = inflater.inflate(R.layout.city_page, parent, false);
		// Attaching is done by hand with addView, so parent must be non-null whenever
		// attachToParent is true.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Works on any view whose hierarchy holds every id below; it throws rather than return a
	 * partial binding.
	 */
	@NonNull
	public static CityPageBinding bind(@NonNull View rootView) {
		// Declared outside the labeled block so that after a break it still holds the id whose
		// lookup failed, which the error message reports.
		int id;
		// Each break leaves this block and skips the return, so falling out of it always means
		// some view was missing.
		missingId: {
			id = R.id.checkBox;
			// findChildViewById searches below rootView for the id and returns null when it is
			// absent, which triggers the break.
			CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
			if (checkBox == null) {
				break missingId;
			}

			// The cast needs no lookup. A root that is not a FrameLayout fails here with a
			// ClassCastException, not with the missing-view error.
			FrameLayout contentFrame = (FrameLayout) rootView;

			// Lookups run in field order and the first absent one is reported. For example, with
			// checkBox found but image_first absent, id is left at R.id.image_first and that name
			// appears in the exception.
			id = R.id.image_first;
			ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
			if (imageFirst == null) {
				break missingId;
			}

			id = R.id.image_second;
			ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
			if (imageSecond == null) {
				break missingId;
			}

			id = R.id.image_third;
			ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
			if (imageThird == null) {
				break missingId;
			}

			id = R.id.appbar;
			AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
			if (appBar == null) {
				break missingId;
			}

			id = R.id.linear_top;
			LinearLayout linearTop = ViewBindings.findChildViewById(rootView, id);
			if (linearTop == null) {
				break missingId;
			}

			id = R.id.custom_top;
			CustomLinearLayout customTop = ViewBindings.findChildViewById(rootView, id);
			if (customTop == null) {
				break missingId;
			}

			id = R.id.linear_a;
			LinearLayout linearA = ViewBindings.findChildViewById(rootView, id);
			if (linearA == null) {
				break missingId;
			}

			id = R.id.linear_b;
			LinearLayout linearB = ViewBindings.findChildViewById(rootView, id);
			if (linearB == null) {
				break missingId;
			}

			id = R.id.linear_c;
			LinearLayout linearC = ViewBindings.findChildViewById(rootView, id);
			if (linearC == null) {
				break missingId;
			}

			id = R.id.linear_d;
			LinearLayout linearD = ViewBindings.findChildViewById(rootView, id);
			if (linearD == null) {
				break missingId;
			}

			id = R.id.linear_e;
			LinearLayout linearE = ViewBindings.findChildViewById(rootView, id);
			if (linearE == null) {
				break missingId;
			}

			id = R.id.linear_f;
			LinearLayout linearF = ViewBindings.findChildViewById(rootView, id);
			if (linearF == null) {
				break missingId;
			}

			id = R.id.custom_a;
			CustomLinearLayout customA = ViewBindings.findChildViewById(rootView, id);
			if (customA == null) {
				break missingId;
			}

			id = R.id.custom_b;
			CustomLinearLayout customB = ViewBindings.findChildViewById(rootView, id);
			if (customB == null) {
				break missingId;
			}

			id = R.id.custom_c;
			CustomLinearLayout customC = ViewBindings.findChildViewById(rootView, id);
			if (customC == null) {
				break missingId;
			}

			id = R.id.custom_d;
			CustomLinearLayout customD = ViewBindings.findChildViewById(rootView, id);
			if (customD == null) {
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

			id = R.id.fontText_1;
			FontTextView fontText1 = ViewBindings.findChildViewById(rootView, id);
			if (fontText1 == null) {
				break missingId;
			}

			id = R.id.fontText_2;
			FontTextView fontText2 = ViewBindings.findChildViewById(rootView, id);
			if (fontText2 == null) {
				break missingId;
			}

			id = R.id.fontText_3;
			FontTextView fontText3 = ViewBindings.findChildViewById(rootView, id);
			if (fontText3 == null) {
				break missingId;
			}

			id = R.id.fontText_4;
			FontTextView fontText4 = ViewBindings.findChildViewById(rootView, id);
			if (fontText4 == null) {
				break missingId;
			}

			id = R.id.fontText_5;
			FontTextView fontText5 = ViewBindings.findChildViewById(rootView, id);
			if (fontText5 == null) {
				break missingId;
			}

			id = R.id.fontText_6;
			FontTextView fontText6 = ViewBindings.findChildViewById(rootView, id);
			if (fontText6 == null) {
				break missingId;
			}

			id = R.id.fontText_7;
			FontTextView fontText7 = ViewBindings.findChildViewById(rootView, id);
			if (fontText7 == null) {
				break missingId;
			}

			id = R.id.fontText_8;
			FontTextView fontText8 = ViewBindings.findChildViewById(rootView, id);
			if (fontText8 == null) {
				break missingId;
			}

			id = R.id.fontText_9;
			FontTextView fontText9 = ViewBindings.findChildViewById(rootView, id);
			if (fontText9 == null) {
				break missingId;
			}

			id = R.id.fontText_10;
			FontTextView fontText10 = ViewBindings.findChildViewById(rootView, id);
			if (fontText10 == null) {
				break missingId;
			}

			id = R.id.fontText_11;
			FontTextView fontText11 = ViewBindings.findChildViewById(rootView, id);
			if (fontText11 == null) {
				break missingId;
			}

			id = R.id.fontText_12;
			FontTextView fontText12 = ViewBindings.findChildViewById(rootView, id);
			if (fontText12 == null) {
				break missingId;
			}

			id = R.id.fontText_13;
			FontTextView fontText13 = ViewBindings.findChildViewById(rootView, id);
			if (fontText13 == null) {
				break missingId;
			}

			id = R.id.fontText_14;
			FontTextView fontText14 = ViewBindings.findChildViewById(rootView, id);
			if (fontText14 == null) {
				break missingId;
			}

			id = R.id.fontText_15;
			FontTextView fontText15 = ViewBindings.findChildViewById(rootView, id);
			if (fontText15 == null) {
				break missingId;
			}

			id = R.id.divider;
			View divider = ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			// Reached only when all lookups succeeded; the root is passed both as itself and,
			// through contentFrame, a second time.
			return new CityPageBinding((FrameLayout) rootView, checkBox, contentFrame, imageFirst,
					imageSecond, imageThird, appBar, linearTop, customTop, linearA, linearB,
					linearC, linearD, linearE, linearF, customA, customB, customC, customD,
					recyclerView, themeView, fontText1, fontText2, fontText3, fontText4, fontText5,
					fontText6, fontText7, fontText8, fontText9, fontText10, fontText11, fontText12,
					fontText13, fontText14, fontText15, divider);
		}
		// getResourceName turns the numeric id into its package:type/entry name so the message is
		// readable.
		String missingId = rootView.getResources().getResourceName(id);
		// Signals the missing view with a NullPointerException whose message carries the id's
		// name.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
