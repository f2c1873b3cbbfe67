/*
 * Backs a RecyclerView list whose rows are an optional header, the items of dataList, and an
 * optional status footer, chosen by footerMode: 0 shows only items, 1 adds a header at position 0,
 * 2 adds a footer at the end, and 3 adds both. When a header exists, adapter positions and list
 * indexes differ by one, so every data access goes through toDataPosition. Subclasses supply the
 * item layout and bindItem; the base creates holders, routes taps through the holder stored in
 * each row's tag to the listeners, tracks one selectedPosition plus a multi-select map keyed by
 * adapter position, and draws the footer from loadState.
 */
package com.ixriza.weatherwy.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.touch.CachedViewHolder;
import app.util.DensityUtils;

/**
 * Adapter基类
 *
 * @param <T> 数据类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CachedViewHolder> {

    /**
     * 上下文
     */
    protected Context context;
    /**
     * 数据集合
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * 带选择的模式
     */
    protected boolean multiSelectMode;
    /**
     * 当前选择的位置
     */
    protected int selectedPosition = -1;
    /**
     * 加载状态
     */
    protected int loadState;
    /**
     * 选中的条目
     */
    protected Map<Integer, T> checkedItems;
    /**
     * 加载View
     */
    protected View loadingView;
    /**
     * 布局加载器
     */
    protected LayoutInflater layoutInflater;
    /**
     * 创建单条点击事件
     */
    private ItemClickHandler clickListener;
    /**
     * 创建单条长按事件
     */
    private ItemLongClickHandler longClickListener;

    /**
     * 点击事件
     */
    private OnItemClickListener itemClickListener;
    /**
     * 长按事件
     */
    private OnItemLongClickListener itemLongClickListener;
    /**
     * 图片加载
     */
    protected final RequestManager requestManager;
    /**
     * 头部与加载更多条目的模式
     */
    public final int footerMode;

    /**
     * Uses footer mode 0, so the item count equals the data size and positions map one to one.
     */
    public BaseRecyclerAdapter(Context context) {
        this(context, 0);
    }

    /**
     * Same mode 0 layout, but reuses the given image request manager instead of creating one from
     * the context.
     */
    public BaseRecyclerAdapter(Context context, RequestManager requestManager) {
        this(context, 0, requestManager);
    }

    /**
     * The only constructor that creates checkedItems up front; loadState 5 makes the footer row
     * bind as hidden until setLoadState changes it.
     */
    public BaseRecyclerAdapter(Context context, int footerMode, RequestManager requestManager) {
        checkedItems = new HashMap<>();
        this.context = context;
        this.requestManager = requestManager;
        layoutInflater = LayoutInflater.from(context);
        this.footerMode = footerMode;
        loadState = 5;
        initListeners();
    }

    /**
     * Builds its own Glide request manager from the context and leaves checkedItems null, which is
     * why the selection methods create the map lazily or treat null as empty.
     */
    public BaseRecyclerAdapter(Context context, int footerMode) {
        this.context = context;
        requestManager = Glide.with(context);
        layoutInflater = LayoutInflater.from(context);
        this.footerMode = footerMode;
        loadState = 5;
        initListeners();
    }

    /**
     * 选择单例item.切换选择状态
     *
     * @param position 位置
     */
    private void changeSelection(int position) {
        // Both the old and the new row are refreshed so the old one can drop its selected look;
        // choosing the same position again does nothing.
        if (position != selectedPosition) {
            // 刷新之前的item
            notifyItemChangedSafe(selectedPosition);
            selectedPosition = position;
            // 刷新现在的item
            notifyItemChangedSafe(position);
        }
    }

    /**
     * The wrappers are built once and shared by every item row, and they read the listener fields
     * at click time, so listeners set after rows exist still take effect.
     */
    private void initListeners() {

        this.clickListener = new ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, id);
                }
            }
        };
        // Returning false when no long-click listener is set leaves the event unconsumed, so the
        // view continues its normal handling.
        this.longClickListener = new ItemLongClickHandler() {
            @Override
            public boolean onLongItemClick(View view, int position, long id) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(view, position, id);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 刷新条目
     *
     * @param position 位置
     */
    private void refreshItem(final int position) {
        notifyItemChangedSafe(position);
    }

    /**
     * 获取checkeditem的数量
     *
     * @return 返回check数量
     */
    public int getSelectedCount() {
        // Returns 0 both for a null map and for an empty one.
        if (checkedItems == null || checkedItems.size() == 0) {
            return 0;
        }
        return checkedItems.size();

    }

    /**
     * 清空checked的数据
     */
    @SuppressWarnings("unchecked")
    public void clearSelection() {
        // When the map is null it is only created and no redraw is requested; otherwise every row
        // is rebound so checks disappear.
        if (checkedItems == null) {
            checkedItems = new HashMap<>();
        } else {
            checkedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取check item
     *
     * @return 返回checkitem
     */
    public List<T> getSelectedItems() {
        // Returns null, not an empty list, when nothing is checked, so callers must test for it;
        // the order follows the HashMap's key iteration, not necessarily list order.
        List<T> list;
        if (checkedItems == null || checkedItems.size() == 0) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (Integer integer : checkedItems.keySet()) {
                list.add(checkedItems.get(integer));
            }
        }
        return list;
    }

    /**
     * 全选需要处理数据
     */
    @SuppressWarnings("unchecked")
    public void selectAll() {
        if (checkedItems == null) {
            checkedItems = new HashMap<>();
        }
        // Keys are adapter positions, so with a header each index is shifted by one: in mode 1 or
        // 3 with three items the keys become 1, 2 and 3, matching the keys toggleSelect and
        // isItemSelected use for those rows.
        int footer = footerMode == 1 || footerMode == 3 ? 1 : 0;
        for (int i = 0; i < dataList.size(); i++) {
            checkedItems.put(i + footer, dataList.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * 是否多选模式
     *
     * @return 返回模式
     */
    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /**
     * 设置多选模式，关闭时清空选中项
     *
     * @param multiSelectMode 是否开启
     */
    public void setMultiSelectMode(final boolean multiSelectMode) {
        // Turning the mode off clears every check; the full refresh lets each row rebind with the
        // new mode in either direction.
        this.multiSelectMode = multiSelectMode;
        if (!multiSelectMode && checkedItems != null) {
            checkedItems.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * 添加单项click
     *
     * @param itemClickListener The itemClickListener to set.
     */
    public void setOnItemClickListener(
            final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加单项长按
     *
     * @param itemLongClickListener
     */
    public void setOnItemLongClickListener(
            final OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 是否全选
     *
     * @return 返回选择数据
     */
    public boolean isAllSelected() {
        // Compares counts only, so an empty list with an existing empty map counts as all
        // selected.
        return checkedItems != null && checkedItems.size() == dataList.size();
    }

    /**
     * 是否有选中的条目
     *
     * @return 有选中条目时返回true
     */
    public boolean hasSelectedItems() {
        return checkedItems != null && checkedItems.size() > 0;
    }

    /**
     * 获取条目数量
     *
     * @return 返回条目数量
     */
    @Override
    public int getItemCount() {
        // Modes 1 and 2 add one extra row and mode 3 adds two; any other value gives just the data
        // size.
        if (footerMode == 2 || footerMode == 1) {
            return dataList.size() + 1;
        } else if (footerMode == 3) {
            return dataList.size() + 2;
        }
        return dataList.size();
    }

    /**
     * 获取数据数据
     *
     * @return {@link #dataList}
     */
    public final List<T> getDataList() {
        return dataList;
    }

    public final int getDataSize() {
        return dataList.size();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 获取类型
     *
     * @param position 位置
     */
    @Override
    public int getItemViewType(int position) {
        // With mode 3 and four items the count is six: position 0 returns -1 (header), position 5
        // returns -2 (footer), and positions 1 to 4 return 0 and map to indexes 0 to 3. An empty
        // list in mode 3 still yields the header at 0 and the footer at 1.
        if (position == 0 && (footerMode == 1 || footerMode == 3)) {
            return -1;
        }
        if ((position + 1) == getItemCount() && (footerMode == 2 || footerMode == 3)) {
            return -2;
        }
        return 0;
    }

    /**
     * 设置setData
     *
     * @param dataList The dataList to set.
     */
    public final void setData(final List<T> dataList) {

        // Clearing first sends a full refresh, then the new items are announced as an inserted
        // range; a null list leaves the adapter empty.
        this.clearData();
        if (dataList != null) {
            this.appendData(dataList);
        }

    }

    /**
     * 清空数据
     */
    public final void clearData() {
        dataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param dataList 数据list
     */
    public final void appendData(final List<T> dataList) {
        if (dataList != null) {
            // Example with a header (mode 1): the list held 5 items and 3 are added, so the size
            // is 8, toDataPosition(0) is -1, and the start is 8 - 3 + 1 = 6, the adapter position
            // of index 5.
            this.dataList.addAll(dataList);
            // The range notified starts at the adapter position of the first new item.
            this.notifyItemRangeInserted(this.dataList.size() - dataList.size() - this.toDataPosition(0), dataList.size());
        }
    }

    public final void addItem(final T localFile) {
        if (localFile == null) {
            return;
        }
        dataList.add(localFile);
        // With a header, the new last index size-1 maps to adapter position size, because
        // subtracting toDataPosition(0) adds one.
        this.notifyItemInserted(dataList.size() - 1 - this.toDataPosition(0));
    }

    public final void updateItem(final int position, final T localFile) {
        if (localFile == null) {
            return;
        }
        // The position is an adapter position; it is converted for the list but passed unchanged
        // to the notify call. A null item is ignored.
        this.dataList.set(this.toDataPosition(position), localFile);
        this.notifyItemChanged(position);
    }

    /**
     * 删除使用
     *
     * @param position
     */
    public final void removeItem(final int position) {
        // Removes only when the position is below the item count; the list index is the adapter
        // position converted by toDataPosition.
        if (this.getItemCount() > position) {
            this.dataList.remove(this.toDataPosition(position));
            this.notifyItemRemoved(position);
        }
    }

    // 添加单项
    public final void insertItem(int position, T item) {
        if (item == null) {
            return;
        }
        // The position is the adapter position the item will occupy; with a header, inserting at 2
        // places the item at list index 1.
        this.dataList.add(this.toDataPosition(position), item);
        this.notifyItemInserted(position);
    }

    /**
     * 移动使用
     *
     * @param from_position
     * @param to_position
     */
    public final void moveItem(final int from_position,
                         final int to_position) {
        // Moves the item by repeated adjacent swaps so the items in between shift by one: moving
        // from 1 to 3 swaps 1 with 2, then 2 with 3, leaving the moved item at 3 and the former 2
        // and 3 at 1 and 2. The swaps use list indexes, while the notify call uses adapter
        // positions.
        if (from_position < to_position) {
            for (int i = from_position; i < to_position; i++) {
                Collections.swap(this.dataList, this.toDataPosition(i), this.toDataPosition(i + 1));
            }
        } else {
            for (int i = from_position; i > to_position; i--) {
                Collections.swap(this.dataList, this.toDataPosition(i), this.toDataPosition(i - 1));
            }
        }
        this.notifyItemMoved(from_position, to_position);
    }

    /**
     * 切换checkeditem
     *
     * @param position 切换位置
     * @param appItem  条目
     */
    @SuppressWarnings("unchecked")
    public void toggleSelect(final int position, final T appItem) {

        if (checkedItems == null) {
            checkedItems = new HashMap<>();
        }
        // Keys are adapter positions as passed in; the item is stored alongside so
        // getSelectedItems can return it without a list lookup.
        if (checkedItems.containsKey(position)) {
            checkedItems.remove(position);
        } else {
            checkedItems.put(position, appItem);
        }

        this.notifyItemChanged(position);
    }

    /**
     * 选择项目，并稍后再次刷新该位置
     *
     * @param position 选择位置
     */
    public void selectAndScroll(int position) {
        // changeSelection refreshes the old and new rows at once; the Runnable posted with a 30 ms
        // delay through DensityUtils.postMainDelayed refreshes the new row once more, even when
        // the position was already selected and changeSelection did nothing.
        this.changeSelection(position);
        this.selectedPosition = position;

        // 延迟30毫秒后再刷新当前位置
        final BaseRecyclerAdapter<T> selfAdapter = this;
        DensityUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                selfAdapter.refreshItem(position); // 更新当前项目以应用不同的属性
            }
        }, 30L);
    }

    /**
     * 判断该位置是否已选中
     *
     * @param position 位置
     */
    public boolean isItemSelected(final int position) {

        // A null map is created here and the position is reported as unchecked.
        if (checkedItems == null) {
            checkedItems = new HashMap<>();
            return false;
        }
        return checkedItems.containsKey(position);
    }

    /**
     * 当前选择的条目
     *
     * @return 返回选择的条目
     */
    public final T getCurrentItem() {
        // Returns null when nothing is selected (selectedPosition -1) or when the selection is the
        // header or footer row, since those convert to indexes outside the list.
        int dataPosition = this.toDataPosition(selectedPosition);
        if (dataPosition < 0 || dataPosition >= this.dataList.size()) {
            return null;
        }
        return this.dataList.get(dataPosition);
    }

    /**
     * Same bounds check as getCurrentItem, so header and footer positions give null instead of
     * throwing.
     */
    public final T getItem(final int position) {
        int dataPosition = this.toDataPosition(position);
        if (dataPosition < 0 || dataPosition >= this.dataList.size()) {
            return null;
        }
        return this.dataList.get(dataPosition);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();

        // In a grid, header (-1) and footer (-2) rows take the whole span count so they stretch
        // across all columns, while item rows take one cell.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(final int position) {

                    int viewType = getItemViewType(position);
                    return viewType == -1 || viewType == -2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });

        }
    }

    @Override
    public void onViewAttachedToWindow(final CachedViewHolder holder) {

        viewHolderChange(holder);
    }

    /**
     * 条目ViewHolder改变
     *
     * @param holder ViewHolder
     */
    private void viewHolderChange(final CachedViewHolder holder) {
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Staggered grids ignore span lookups, so full width is set on each row's layout params as
        // it attaches. Mode 2 compares with dataList.size() because the footer sits right after
        // the last item; mode 3 checks positions 0 and size+1 and sets full span for those two
        // rows.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            if (this.footerMode == 1) {
                staggeredGridLayoutParams.setFullSpan(holder.getLayoutPosition() == 0);
            } else if (this.footerMode == 2) {
                staggeredGridLayoutParams.setFullSpan(holder.getLayoutPosition() == this.dataList.size());
            } else if (this.footerMode == 3 && (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == this.dataList.size() + 1)) {
                staggeredGridLayoutParams.setFullSpan(true);
            }
        }
    }

    public final void setLoadState(final int loadState, final boolean update) {
        this.loadState = loadState;
        if (update) {
            // The last position is the footer row in modes 2 and 3, so this redraws the status
            // text; in the other modes it redraws the last item, or the header if the list is
            // empty.
            this.notifyItemChangedSafe(this.getItemCount() - 1);
        }
    }

    public final void notifyItemChangedSafe(final int position) {
        // Positions at or beyond the item count are skipped, so callers can pass an index left
        // over from before the list shrank without notifying a row that no longer exists.
        if (this.getItemCount() > position) {
            this.notifyItemChanged(position);
        }
    }

    @Override
    public CachedViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Type -2 inflates the loading layout for the status footer, and type -1 wraps whatever
        // loadingView holds when the holder is created as the header; every other type goes to
        // createItemViewHolder.
        if (viewType == -2) {
            return new StatusViewHolder(this.layoutInflater.inflate(R.layout.item_loading, parent, false), this.context, this.layoutInflater);
        } else if (viewType == -1) {
            return new LoadingViewHolder(this.loadingView, this.context, this.layoutInflater);
        }
        return this.createItemViewHolder(parent, viewType);
    }

    protected CachedViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        CachedViewHolder itemViewHolder = new CachedViewHolder(
                this.layoutInflater,
                this.context,
                this.layoutInflater.inflate(this.getItemLayoutId(viewType), parent, false));
        // The holder is stored in the row's tag so the shared click handlers can find its adapter
        // position from the clicked view; only item rows get these handlers, so header and footer
        // taps are not reported.
        itemViewHolder.itemView.setTag(R.id.tag_data, itemViewHolder);
        itemViewHolder.itemView.setOnLongClickListener(this.longClickListener);
        itemViewHolder.itemView.setOnClickListener(this.clickListener);
        this.onItemViewHolderCreated(itemViewHolder);
        return itemViewHolder;
    }

    /**
     * Hook called once for each new item holder after the click handlers are attached; it is empty
     * by default.
     */
    protected void onItemViewHolderCreated(final CachedViewHolder itemViewHolder) {
    }

    @Override
    public void onBindViewHolder(final CachedViewHolder holder, final int position) {
        // Dispatch uses the holder's own view type rather than recomputing it from the position.
        final int viewType = holder.getItemViewType();
        if (viewType == -1) {
            // 头部条目无需绑定数据
        } else if (viewType == -2) {
            final StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
            statusViewHolder.itemView.setVisibility(View.VISIBLE);
            // 1 shows the no-more text, 2 and 8 the loading text with the spinner, 3 the error
            // text, 6 the network-error text and 7 the empty text, while 5 hides the row. Any
            // other value leaves the texts as last bound, but the row stays visible because
            // visibility was just reset.
            switch (this.loadState) {
                case 1:
                    statusViewHolder.statusText.setText(this.context.getResources().getString(R.string.list_state_no_more));
                    statusViewHolder.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                case 8:
                    statusViewHolder.statusText.setText(this.context.getResources().getString(R.string.list_state_loading));
                    statusViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusViewHolder.statusText.setText(this.context.getResources().getString(R.string.list_state_error));
                    statusViewHolder.progressBar.setVisibility(View.GONE);
                    break;
                case 5:
                    statusViewHolder.itemView.setVisibility(View.GONE);
                    break;
                case 6:
                    statusViewHolder.statusText.setText(this.context.getResources().getString(R.string.list_state_network_error));
                    statusViewHolder.progressBar.setVisibility(View.GONE);
                    break;
                case 7:
                    statusViewHolder.statusText.setText(this.context.getResources().getString(R.string.list_state_empty));
                    statusViewHolder.progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // bindItem gets the list element at the converted index but the adapter position
            // itself, so subclasses comparing it with selectedPosition or with checked keys use
            // the same numbering.
            final List<T> dataList = this.getDataList();
            this.bindItem(
                    holder,
                    dataList.get(this.toDataPosition(position)),
                    position);
        }
    }

    protected final int toDataPosition(final int position) {
        // Header modes 1 and 3 shift by one: adapter position 0 becomes -1 (the header) and
        // position 1 becomes index 0; modes 0 and 2 use the position unchanged.
        return this.footerMode == 1 || this.footerMode == 3 ? position - 1 : position;
    }

    /**
     * Called with the view type from getItemViewType, which is 0 for item rows unless a subclass
     * overrides that method.
     */
    protected abstract int getItemLayoutId(int viewType);

    protected abstract void bindItem(final CachedViewHolder holder,
                                     final T item,
                                     int position);

    /**
     * 点击item click
     */
    public static abstract class ItemClickHandler implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Reads back the holder that createItemViewHolder stored under R.id.tag_data;
            // getAdapterPosition can be NO_POSITION (-1) while a layout change is pending, and
            // that value is passed on unchanged.
            final RecyclerView.ViewHolder itemViewHolder = (RecyclerView.ViewHolder) view.getTag(R.id.tag_data);
            this.onItemClick(itemViewHolder.itemView, itemViewHolder.getAdapterPosition(), itemViewHolder.getItemId());
        }

        public abstract void onItemClick(final View view, int position, long id);

    }

    /**
     * 长按item click
     */
    public static abstract class ItemLongClickHandler implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {
            final RecyclerView.ViewHolder itemViewHolder = (RecyclerView.ViewHolder) view.getTag(R.id.tag_data);
            // Passes the pressed view itself, while the click handler passes the holder's
            // itemView; for handlers set by createItemViewHolder both are the same row view.
            return this.onLongItemClick(view, itemViewHolder.getAdapterPosition(), itemViewHolder.getItemId());
        }

        public abstract boolean onLongItemClick(final View view, int position, long id);
    }

    public interface OnItemClickListener {
        /**
         * click
         *
         * @param view     View
         * @param position 位置
         * @param id       Id
         */
        void onItemClick(View view, int position, long id);
    }

    /**
     * Footer holder; it finds the spinner and text by id in the loading layout so onBindViewHolder
     * can switch them for each loadState.
     */
    private static class StatusViewHolder extends CachedViewHolder {
        private ProgressBar progressBar;
        private TextView statusText;

        StatusViewHolder(final View view,
                         final Context context,
                         final LayoutInflater mLayoutInflater) {
            super(mLayoutInflater, context, view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
            this.statusText = (TextView) view.findViewById(R.id.loading_text);
        }
    }

    /**
     * Header holder with no fields of its own; the view it wraps is supplied by the adapter, not
     * inflated here.
     */
    private static class LoadingViewHolder extends CachedViewHolder {
        LoadingViewHolder(final View loadingView,
                          final Context mContext,
                          final LayoutInflater mLayoutInflater) {
            super(mLayoutInflater, mContext, loadingView);

        }
    }

    public interface OnItemLongClickListener {
        /**
         * long click
         *
         * @param view     View
         * @param position 位置
         * @param id       Id
         */
        void onItemLongClick(View view, int position, long id);
    }
}
