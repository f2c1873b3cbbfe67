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

import listener.OnLoadMoreListener;
import listener.OnRefreshListener;

import refresh.RefreshEvent;

import util.ColorUtils;
import app.util.DeviceUtils;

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

    /**
     * Pull-to-refresh reloads from scratch through the presenter; nothing happens until
     * setPresenter has been called.
     */
    @Override
    public void onRefresh(RefreshEvent smartRefreshEvent) {
        if (presenter != null) presenter.loadData();
    }

    @Override
    public void showData(List<Model> data) {
        adapter.setData(data);
        // Load state 8 is set after the new list so the adapter shows the loaded state for that
        // list.
        adapter.setLoadState(8, true);
    }

    public void notifyAdapterChanged() {
        if (!isUnavailable() && adapter != null) adapter.notifyChanged();
    }

    public void resetAdapter() {
        if (!isUnavailable() && adapter != null) adapter.reset();
    }

    public void disableLoadMore() {
        if (!isUnavailable() && adapter != null) adapter.setLoadMoreEnabled(false);
    }

    @Override
    protected void initData() {
        if (presenter != null) presenter.loadData();
    }

    /**
     * Ends both the refresh and the load-more animations, whichever was running.
     */
    @Override
    public void onComplete() {
        refreshLayout.OoO08o();
        refreshLayout.〇8〇0();
    }

    @Override
    public void onLoadMore(RefreshEvent smartRefreshEvent) {
        if (presenter != null) presenter.loadMore();
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();

        // Runs after the adapter is created but before it is attached to the RecyclerView, so
        // subclasses can configure both first.
        initRecyclerExtras();

        recyclerView.setAdapter(adapter);

        /* bind item click listener to adapter */
        adapter.setOnItemClickListener(this);

        refreshLayout.Oo〇(this);
        refreshLayout.〇0oo0〇o(this);

        radarHeader = new BezierRadarHeader(context);
        radarHeader.setBackgroundColor(nightMode ?
                ColorUtils.getColor(2131100373) : ColorUtils.getColor(2131099795));
        radarHeader.Oo(nightMode ?
                ColorUtils.getColor(2131100406) : ColorUtils.getColor(2131099830));
        radarHeader.o0o8〇(nightMode ?
                ColorUtils.getColor(2131100373) : ColorUtils.getColor(2131099795));

        storeHouseHeader = new StoreHouseHeader(context);
        storeHouseHeader.O〇80Oo0O(2130903045);
        storeHouseHeader.o0o8〇(nightMode ?
                ColorUtils.getColor(2131100401) : ColorUtils.getColor(2131099825));
        storeHouseHeader.setBackgroundColor(nightMode ?
                ColorUtils.getColor(2131100392) : ColorUtils.getColor(2131099795));
        storeHouseHeader.Oo(DeviceUtils.dpToPx(context, 2.0F));

        refreshLayout.oOO0808(nightMode ?
                ColorUtils.getColor(2131100392) : ColorUtils.getColor(2131099795));
        refreshLayout.〇8o00〇(storeHouseHeader);
        refreshLayout.o〇0〇OoO(new ClassicsFooter(context));
        refreshLayout.O〇oO(false);
    }

    /**
     * Positions with no item return null and are ignored, so onItemClicked always receives a
     * non-null model.
     */
    @Override
    public void onItemClick(View rootView, int position, long id) {
        Model data = adapter.getItem(position);
        if (data == null) return;
        onItemClicked(rootView, data, position);
    }

    @Override
    public void addData(List<Model> addData) {
        adapter.addData(addData);
    }

    protected void onItemClicked(View rootView, Model data, int position) {
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    protected abstract BaseRecyclerAdapter<Model> createAdapter();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void initRecyclerExtras() {
        // optional hook for subclasses before the adapter is attached
    }

    @Override
    public void showRefreshing() {
        adapter.setLoadState(1, true);
    }

    /**
     * Reports no data when detached or before initViews has created the adapter.
     */
    public boolean hasData() {
        if (isUnavailable() || adapter == null) return false;
        return adapter.hasData();
    }

    @Override
    public void showError() {
        adapter.setLoadState(3, true);
    }

    @Override
    protected int getLayoutId() {
        return 2131493070;
    }

    /**
     * Also false when detached or without an adapter, so false here does not prove there is data.
     */
    public boolean isAdapterEmpty() {
        if (isUnavailable() || adapter == null) return false;
        return adapter.isEmpty();
    }
}
