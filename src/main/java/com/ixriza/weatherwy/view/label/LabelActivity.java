/*
 * Shows the user's labels in a list backed by LabelListAdapter and LabelPresenter, and lets the
 * user add, edit, delete, reorder and open them. initViews builds the adapter, presenter, drag
 * helper and the two dialogs, and initListeners then asks the presenter to load labels, which
 * arrive through showLabels. A row click through the adapter's item listener opens that label's
 * diary list, while the adapter's ItemClickHandler opens a menu dialog leading to edit or delete.
 * Adding is gated by user status and label count, and EventBus events reload labels, refresh user
 * data or close the screen.
 */
package com.ixriza.weatherwy.view.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import contract.LabelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recycler.ItemMoveCallback;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.ToastUtils;

@SuppressLint("NonConstantResourceId")
public class LabelActivity extends BaseActivity implements View.OnClickListener,
        ItemMoveCallback.MoveListener,
        BaseRecyclerAdapter.OnItemClickListener,
        LabelView {

    private LabelEditDialog labelEditDialog;
    /**
     * Menu with edit and delete actions for one row; the row position is set on it before each
     * show.
     */
    private LabelDialog labelMenuDialog;
    private LabelPresenter labelPresenter;
    @BindViews({R.id.image_back, R.id.image_button_add})
    ImageView[] mImageCircleButtons;
    @BindView(R.id.image_data_add)
    ImageView mImageDataAdd;
    @BindView(R.id.recycler_view_label)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_empty)
    LinearLayout mLinearEmpty;
    @BindView(R.id.text_empty)
    FontTextView mTextEmpty;
    @BindView(R.id.view_theme)
    ThemeView mThemeView;
    private LabelListAdapter labelAdapter;

    /**
     * 启动标签页面
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LabelActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the activity is alive.
        EventBus.getDefault().register(this);
        labelAdapter = new LabelListAdapter(this);
        labelAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(labelAdapter);
        // Created here, before initListeners calls loadLabels on it.
        labelPresenter = new LabelPresenter(this);
        ItemMoveCallback moveCallback = new ItemMoveCallback(this);
        // The callback takes this activity as its MoveListener, so drags come back through
        // onItemMoved and onDataChanged.
        new ItemTouchHelper(moveCallback).attachToRecyclerView(mRecyclerView);
        labelAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View view, int position, long itemId) {
                // labelMenuDialog is assigned further down in initViews; this handler reads it
                // only when a row is clicked, by which time it exists.
                labelMenuDialog.setPosition(position);
                labelMenuDialog.show();
            }
        });

        // 初始化标签编辑对话框
        labelEditDialog = new LabelEditDialog(this);
        // Edits and creations from the dialog go straight to the presenter with the entered name
        // and colour value.
        labelEditDialog.setListener(new LabelEditDialog.LabelEditListener() {
                           @Override
                           public void onLabelUpdated(Label label, String name, String colorValue, int position) {
                               labelPresenter.updateLabel(label, name, colorValue,position);
                           }

                           @Override
                           public void onLabelCreated(String name, String color) {
                               labelPresenter.addLabel(name, color);
                           }

                           @Override
                           public void onCancel() {
                           }
                       }
        );

        labelMenuDialog = new LabelDialog(this);
        labelMenuDialog.setListener(new LabelDialog.Listener() {
            @Override
            public void onEdit(int position) {
                Label item = labelAdapter.getItem(position);
                if (item == null) return;
                labelEditDialog.setTitle("修改标签");
                // The row position is handed over as the parent id and the row's label is loaded
                // into the dialog under the edit title.
                labelEditDialog.setParentId(position);
                labelEditDialog.setLabel(item);
                labelEditDialog.show();
            }
            @Override
            public void onDelete(int position) {
                Label item = labelAdapter.getItem(position);
                if (item == null) return;
                // Deletion happens only after the user confirms in this dialog.
                new ConfirmDialog(LabelActivity.this)
                        .setTitleText("删除标签")
                        .setMessage("将会在所有日记中删除该标签，不会删除日记，是否继续删除?")
                        .setConfirmText("删除")
                        .applyTheme(nightMode, theme)
                        .setConfirmListener(v -> {
                            confirmDelete(item, position, v);
                }).show();
            }

            private void confirmDelete(Label label, int position, View v) {
                // The presenter deletes the stored label and the row is removed locally right
                // away, with no reload; the empty layout appears once the last row is gone.
                labelPresenter.deleteLabel(label,position);
                labelAdapter.removeItem(position);
                if (labelAdapter.getDataSize() == 0) {
                    mLinearEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The adapter moves the row first, so getItem(toPosition) already returns the dragged
        // label when the presenter receives it along with the full reordered list.
        labelAdapter.moveItem(fromPosition, toPosition);
        labelPresenter.updateSortOrder(labelAdapter.getItem(toPosition), labelAdapter.getDataList());
    }

    /**
     * 显示错误信息
     * @param messageResId 错误信息资源ID
     */
    @Override
    public void showHint(int messageResId) {
        // Skips the toast once the activity is destroyed; showMessage and showLabels guard the
        // same way.
        if (isDestroyed()) return;
        ToastUtils.showShort(this, messageResId);
    }

    /**
     * 处理按钮点击事件
     * @param v 点击的视图
     */
    @Override
    @OnClick({R.id.image_back, R.id.image_button_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageCircleLeft:
                finish();
                break;
            case R.id.imageCircleRight:
                // Checks run in order: a non-premium user with 2 or more labels gets the login
                // prompt; otherwise 6 or more without verification gets the membership prompt;
                // otherwise 500 or more gets the limit prompt; only then does the add dialog open.
                // For example, a premium but unverified user with 6 labels sees the membership
                // prompt.
                if (!labelPresenter.isUserPremium() && labelAdapter.getDataSize() >= 2){
                    new ConfirmDialog(this)
                            .setTitleText("未登录")
                            .setMessage("登录后可以添加更多分类，还可进行云备份，建议尽快登录备份，体验完整功能。")
                            .setConfirmText("去登录")
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onLoginClick).show();
                } else if (labelAdapter.getDataSize() >= 6 && !labelPresenter.isUserVerified()){
                    new ConfirmDialog(this)
                            .setTitleText("开通会员")
                            .setMessage("普通帐号最多只能添加6个标签，开通会员可以添加500个标签")
                            .setConfirmTextResId(R.string.label_activity_15)
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onVipUpgradeClick).show();

                } else if (labelAdapter.getDataSize() >= 500) {
                    new ConfirmDialog(this)
                            .setTitleText("标签已达上限")
                            .setMessage("当前最多只能添加500个标签，请删除后再添加")
                            .setConfirmTextResId(R.string.label_activity_15)
                            .applyTheme(nightMode, theme)
                            .setConfirmListener(this::onVipLimitClick).show();
                } else {
                    // No label is passed here, unlike onEdit, which loads the chosen row into the
                    // dialog.
                    labelEditDialog.setLabel(null);
                    labelEditDialog.setTitle("添加标签");
                    labelEditDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理EventBus事件
     * @param event 事件对象
     */
    @Subscribe
    public void onEventMainThread(Event event) {
        // Events arriving before the presenter exists or after destruction are ignored.
        if (isDestroyed() || labelPresenter == null)
            return;
        switch (event.getEvent()) {
            // Codes 1, 2, 100 and 102 all reload the list through the presenter.
            case 1:
            case 2:
            case 100:
            case 102:
                labelPresenter.loadLabels();
                break;
            case 101:
                // The user is read from settings before refreshUser is called, and that value is
                // what onUserLoaded receives.
                User user = AppSettings.getInstance().getUser();
                labelPresenter.refreshUser();
                onUserLoaded(user);
                break;
            // Code 6 passes the current stored user to onUserLoaded without a refresh; code 502
            // closes the screen.
            case 6:
                onUserLoaded(AppSettings.getInstance().getUser());
                break;
            case 502:
                finish();
                break;
        }
    }

    /**
     * 显示消息
     * @param messageResId 消息资源ID
     */
    @Override
    public void showMessage(int messageResId) {
        if (isDestroyed()) return;
        ToastUtils.showShort(this, messageResId);
    }

    /**
     * 显示标签列表
     * @param labels 标签列表
     */
    @Override
    public void showLabels(List<Label> labels) {
        if (isDestroyed()) return;
        labelAdapter.setData(labels);
        // A null or empty list shows the empty layout, and any other list hides it again, undoing
        // the layout shown after a last delete.
        if (labels == null || labels.size() == 0) {
            mLinearEmpty.setVisibility(View.VISIBLE); // 显示空布局
        } else {
            mLinearEmpty.setVisibility(View.GONE); // 隐藏空布局
        }
    }

    /**
     * 处理数据变化回调
     * @param viewHolder ViewHolder
     */
    @Override
    public void onDataChanged(RecyclerView.ViewHolder viewHolder) {
        // After a drag the whole adapter list goes to the presenter and every row is redrawn;
        // nothing happens if the presenter is not yet built.
        if (isDestroyed()) return;
        if (labelPresenter != null) {
            // 使用Presenter同步所有标签
            labelPresenter.syncLabels(labelAdapter.getDataList());
            labelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 应用自定义主题
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the theme view is hidden and the custom tints below are
        // skipped, leaving only the base styling.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer layer = theme.getContentModel();
        // A theme without a content model keeps the base styling and leaves the theme view as it
        // is.
        if (layer == null) return;

        // 设置按钮图片色彩
        this.tintImages(ColorUtils.parseColorSafe(layer.getButtonImgTint()), mImageDataAdd);
        mTextEmpty.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
        // Both dialogs are built in initViews, so this tinting needs initViews to have run first.
        labelEditDialog.setTheme(nightMode, theme);
        labelMenuDialog.applyTheme(nightMode, theme);
        applyImageTheme(mImageCircleButtons); // 应用主题到圆形按钮
    }

    /**
     * 处理标签点击事件
     * @param view 点击的视图
     * @param position 点击的位置
     * @param itemId 点击的项目ID
     */
    @Override
    public void onItemClick(View view, int position, long itemId) {
        // 获取点击的标签
        Label item = labelAdapter.getItem(position);
        // A position with no item is ignored; otherwise the label's diary list opens with the flag
        // set to true.
        if (item == null) return;
        LabelDiaryListActivity.start(this,item,true);
    }

    /**
     * 处理VIP升级点击事件
     * @param v 点击的视图
     */
    private void onVipUpgradeClick(View v) {
        // Both membership prompts lead to the same VIP screen.
        VIPActivity.start(LabelActivity.this);
    }

    /**
     * 处理VIP限制点击事件
     * @param v 点击的视图
     */
    private void onVipLimitClick(View v) {
        VIPActivity.start(LabelActivity.this);
    }

    /**
     * 处理登录点击事件
     * @param v 点击的视图
     */
    private void onLoginClick(View v) {
        // 跳转到登录界面
        LoginActivity.start(this);
    }

    /**
     * 获取对应的资源ID
     * @return 布局资源ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_label;
    }

    /**
     * 选中状态变化回调，无需处理
     * @param viewHolder ViewHolder
     * @param state 状态
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {

    }

    @Override
    protected void initListeners() {
        // Starts loading labels with the presenter built in initViews.
        labelPresenter.loadLabels();
    }

    @Override
    public void setPresenter(contract.LabelPresenter presenter) {

    }
}
