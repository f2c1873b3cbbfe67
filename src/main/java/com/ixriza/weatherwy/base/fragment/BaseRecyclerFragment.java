/*
 * List screen built on BaseFragment. initViews finds refresh_layout and recycler_view, creates the
 * layout manager and adapter through overridable hooks, and routes refresh, load-more and item
 * clicks back to this fragment. The first load (initData) and each pull-to-refresh call
 * presenter.loadData, while load-more calls presenter.loadMore. The presenter answers through the
 * Listener methods: addData replaces the list, showData appends to it, showRefreshing and
 * showError set adapter load states, and onComplete stops both indicators. setPresenter must be
 * called before onCreateView reaches initData, or the first load is skipped.
 */
package com.ixriza.weatherwy.base.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.util.ColorUtils;
import app.util.DensityUtils;

import contract.MessageContract;
import contract.Listener;

/**
 * recycler fragment
 *
 * @param <Presenter>: presenter extends messageContract
 * @param <Model>: data model
 */
public abstract class BaseRecyclerFragment<Presenter extends MessageContract, Model>
        extends BaseFragment implements Listener<Presenter, Model>,
        OnRefreshListener,
        OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener {
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected BaseRecyclerAdapter<Model> adapter;
    protected Presenter presenter;
    protected StoreHouseHeader storeHouseHeader;
    protected BezierRadarHeader radarHeader;

    @Override
    public void onRefresh(RefreshLayout smartRefreshEvent) {
        // With no presenter set, the gesture does not load anything.
        if (presenter != null) presenter.loadData();
    }

    /**
     * The next page of a load-more: appended to the list.
     */
    @Override
    public void showData(List<Model> data) {
        // Assumes initViews has already created the adapter.
        adapter.appendData(data);
    }

    public void selectAll() {
        // The selection helpers do nothing when detached or before the adapter exists.
        if (!isUnavailable() && adapter != null) adapter.selectAll();
    }

    public void clearSelection() {
        if (!isUnavailable() && adapter != null) adapter.clearSelection();
    }

    public void exitMultiSelectMode() {
        if (!isUnavailable() && adapter != null) adapter.setMultiSelectMode(false);
    }

    @Override
    protected void initData() {
        // Runs once from onCreateView, right after initViews and initEvents.
        if (presenter != null) presenter.loadData();
    }

    @Override
    public void onComplete() {
        // Both are finished because the presenter uses the same callback after either a refresh or
        // a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout smartRefreshEvent) {
        if (presenter != null) presenter.loadMore();
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The layout manager is set before the adapter is attached.
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();

        // Runs after the adapter is created but before it is attached, so subclasses can configure
        // either one first.
        initRecyclerExtras();

        recyclerView.setAdapter(adapter);

        /* bind item click listener to adapter */
        adapter.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        radarHeader = new BezierRadarHeader(context);
        // Colours follow nightMode, which onCreateView reads before it calls initViews.
        radarHeader.setBackgroundColor(nightMode ?
                ColorUtils.getColorValue(R.color.ui_refresh_bg_night) : ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        radarHeader.setPrimaryColor(nightMode ?
                ColorUtils.getColorValue(R.color.ui_accent_night) : ColorUtils.getColorValue(R.color.ui_accent_day));
        radarHeader.setAccentColor(nightMode ?
                ColorUtils.getColorValue(R.color.ui_refresh_bg_night) : ColorUtils.getColorValue(R.color.ui_refresh_bg_day));

        storeHouseHeader = new StoreHouseHeader(context);
        // The header's animated outline comes from this string-array resource.
        storeHouseHeader.initWithStringArray(R.array.activity_main_store_house);
        storeHouseHeader.setTextColor(nightMode ?
                ColorUtils.getColorValue(R.color.ui_title_text_night) : ColorUtils.getColorValue(R.color.ui_title_text_day));
        storeHouseHeader.setBackgroundColor(nightMode ?
                ColorUtils.getColorValue(R.color.ui_divider_night) : ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        // Line width of 2 dp, converted to pixels for the current density.
        storeHouseHeader.setLineWidth(DensityUtils.dpToPx(context, 2.0F));

        refreshLayout.setPrimaryColors(nightMode ?
                ColorUtils.getColorValue(R.color.ui_divider_night) : ColorUtils.getColorValue(R.color.ui_refresh_bg_day));
        // The store-house header is the one installed; the footer is used for load-more.
        refreshLayout.setRefreshHeader(storeHouseHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Load-more starts disabled, so subclasses that page must enable it themselves.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onItemClick(View rootView, int position, long id) {
        // Positions without an item are ignored, so onItemClicked always receives a non-null
        // model.
        Model data = adapter.getItem(position);
        if (data == null) return;
        onItemClicked(rootView, data, position);
    }

    /**
     * The first page of a refresh: replaces the list.
     */
    @Override
    public void addData(List<Model> addData) {
        adapter.setData(addData);
        adapter.setLoadState(8, true);
    }

    /**
     * Default does nothing; override to react to taps.
     */
    protected void onItemClicked(View rootView, Model data, int position) {
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    protected abstract BaseRecyclerAdapter<Model> createAdapter();

    /**
     * Default vertical list; override for other arrangements.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void initRecyclerExtras() {
        // optional hook for subclasses before the adapter is attached
    }

    @Override
    public void showRefreshing() {
        // Like the other Listener callbacks, this assumes the adapter already exists.
        adapter.setLoadState(1, true);
    }

    /**
     * Whether the list is in multi-select mode; false when detached or before initViews has
     * created the adapter.
     */
    public boolean isMultiSelectMode() {
        if (isUnavailable() || adapter == null) return false;
        return adapter.isMultiSelectMode();
    }

    @Override
    public void showError() {
        adapter.setLoadState(3, true);
    }

    @Override
    protected int getLayoutId() {
        // The default layout provides the refresh_layout and recycler_view ids that initViews
        // looks up; a replacement layout must keep them.
        return R.layout.fragment_base_recycler;
    }

    /**
     * Whether every item is selected; also false when detached or without an adapter.
     */
    public boolean isAllSelected() {
        if (isUnavailable() || adapter == null) return false;
        return adapter.isAllSelected();
    }
}
