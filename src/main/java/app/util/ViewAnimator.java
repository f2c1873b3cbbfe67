package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图动画工具类
 *
 * <h3>功能说明</h3>
 * <ul>
 *   <li>提供视图展开/收起动画</li>
 *   <li>支持多视图同时动画</li>
 *   <li>自动管理View的显示/隐藏状态</li>
 * </ul>
 *
 * <h3>使用示例</h3>
 * <pre>{@code
 * // 展开视图
 * ViewAnimator.showWithExpand(dp120, duration, view1, view2, view3);
 *
 * // 收起视图
 * ViewAnimator.hideWithCollapse(dp120, duration, view1, view2, view3);
 * }</pre>
 */
public final class ViewAnimator {

    /**
     * 以展开动画显示视图
     *
     * <p>所有目标视图的宽度同时从0展开到指定宽度。
     *
     * @param width    目标宽度（像素）
     * @param duration 动画时长（毫秒）
     * @param views    要展开的视图列表
     */
    public static void showWithExpand(int width, long duration, View... views) {
        // 创建宽度动画：从0展开到目标宽度
        ValueAnimator vA = ValueAnimator.ofInt(0, width);
        vA.setDuration(duration);

        // 设置可见性
        for (View view : views) {
            // Views become visible before the first frame, so the growth from width 0 is seen.
            view.setVisibility(View.VISIBLE);
        }

        // 添加动画更新监听器
        vA.addUpdateListener(animation -> setViewsWidthExpand(views, animation));
        vA.start();
    }

    /**
     * 以收起动画隐藏视图
     *
     * <p>所有目标视图的宽度同时从指定宽度收起到0。
     *
     * @param width    原始宽度（像素）
     * @param duration 动画时长（毫秒）
     * @param views    要收起的视图列表
     */
    public static void hideWithCollapse(int width, long duration, View... views) {
        // 创建宽度动画：从目标宽度收起到0
        ValueAnimator vA = ValueAnimator.ofInt(width, 0);
        vA.setDuration(duration);

        // 添加动画更新监听器
        vA.addUpdateListener(animation -> setViewsWidthCollapse(views, animation));

        // 添加动画结束监听器，设置可见性为GONE
        vA.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so the views still end up GONE.
                super.onAnimationEnd(animation);
                for (View view : views) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        vA.start();
    }

    /**
     * 收起动画 - 更新视图宽度
     *
     * @param views     目标视图列表
     * @param animation 动画值更新事件
     */
    private static void setViewsWidthCollapse(View[] views, ValueAnimator animation) {
        // Each view must already have layout params, for example from being attached to a parent;
        // otherwise layoutParams is null and the write throws.
        int val = (Integer) animation.getAnimatedValue();
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = val;
            // Setting the params again makes the view request a new layout with the new width.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 展开动画 - 更新视图宽度
     *
     * @param views     目标视图列表
     * @param animation 动画值更新事件
     */
    private static void setViewsWidthExpand(View[] views, ValueAnimator animation) {
        int val = (Integer) animation.getAnimatedValue();
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = val;
            view.setLayoutParams(layoutParams);
        }
    }
}
