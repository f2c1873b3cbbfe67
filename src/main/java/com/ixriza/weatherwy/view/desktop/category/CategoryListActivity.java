/*
 * Lets the user pick which category a home-screen widget shows. createIntent carries the widget
 * id, and initViews builds a CategoryPresenter with it and asks it to load categories. The
 * presenter calls back selectCategory, which fills the adapter and highlights the current choice
 * or the first row. Tapping a row writes the category ids onto the presenter's widget record,
 * updates that row in the database, refreshes the widget's diary list and closes the screen.
 * Window transitions are turned off both when opening and when finishing.
 */
package com.ixriza.weatherwy.view.desktop.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Category;

import java.util.List;

import app.data.AppDatabase;

import refresh.DiaryListRefresher;

import app.util.ToastUtils;

import app.view.reset.ResetCategoryView;
import app.view.reset.ResetPasswordView;

/**
 * 类别选择界面
 *
 */

public class CategoryListActivity extends BaseActivity
		implements BaseRecyclerAdapter.OnItemClickListener,
		View.OnClickListener, ResetCategoryView {

	private CategoryPresenter presenter;
	@BindView(R.id.habit_recycler_view)
	RecyclerView mRecyclerView;

	private CategoryAdapter adapter;

	/**
	 * NEW_TASK lets a non-activity context start this screen, and MULTIPLE_TASK allows a fresh
	 * task even if one already exists.
	 */
	public static Intent createIntent(Context context, int widgetId) {
		Intent intent = new Intent(context, CategoryListActivity.class);
		intent.putExtra("widgetId", widgetId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		return intent;
	}

	@Override
	protected void initViews() {
		// Set on creation and reset in onDestroy, so both are true only while this screen is
		// alive.
		initialized = true;
		debugMode = true;

		setFitSystemWindow(false);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The widget id defaults to 0 when the extra is absent.
		presenter = new CategoryPresenter(this, getIntent().getIntExtra("widgetId", 0));

		adapter = new CategoryAdapter(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter);
		// With no item animator, selection changes redraw rows without animation.
		mRecyclerView.setItemAnimator(null);
		adapter.setOnItemClickListener(this);

		// Loading runs on an IO thread, and the result comes back through selectCategory on the
		// main thread.
		presenter.loadCategories();
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition is also disabled.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void initListeners() {
		// empty body
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_category_list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		initialized = false;
		debugMode = false;
	}

	@Override
	@OnClick(R.id.back)
	public void onClick(View v) {
		finish();
	}

	@Override
	public void setPresenter(ResetPasswordView presenter) {
		// empty body
	}

	@Override
	public void selectCategory(List<Category> categories, Category select) {
		// Results arrive asynchronously, so the activity may already be destroyed when this runs.
		if (isDestroyed()) {
			return;
		}
		// From the presenter the list always holds at least the prepended "all" entry, so this
		// branch is taken for any non-null list it sends.
		if (categories != null && categories.size() != 0) {
			adapter.setData(categories);
			if (select == null) {
				adapter.selectAndScroll(0);
			} else {
				// indexOf returns -1 when select is not found by equals in the list.
				adapter.selectAndScroll(adapter.getDataList().indexOf(select));
			}
		} else {
			ToastUtils.showShort(this, "没有创建分类");
			finish();
		}
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		Category category = adapter.getItem(position);
		// A null item clears the choice: category id 0 and an empty local id are what the
		// presenter treats as "no specific category".
		if (category == null) {
			presenter.getWidget().setCategoryId(0);
			presenter.getWidget().setLocalCategoryId("");
		} else {
			presenter.getWidget().setCategoryId(category.getId());
			presenter.getWidget().setLocalCategoryId(category.getLocalId());
		}
		// The widget row is matched on its wid column, so only this widget's record changes.
		AppDatabase.getInstance()
				.updateObject(presenter.getWidget(),
						"wid=?", String.valueOf(presenter.getWidget().getWidgetId()));
		adapter.selectAndScroll(position);

		// The refresh comes after the save so the widget reads the new category.
		DiaryListRefresher.refresh(this, presenter.getWidget().getWidgetId());
		finish();
	}
}
