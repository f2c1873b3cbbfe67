package app.ui.holder;

import android.graphics.PointF;
import android.view.View;

import oOu30078.u3007O8O00oou3007_2;

import app.appbar.u3007Ooo_2;

/**
 * 设置了 delegate 时交给它判断，否则使用默认判断
 */
public class GestureFilter implements u3007O8O00oou3007_2 {
    /**
     * When set, both checks are decided entirely by this object.
     */
    public u3007O8O00oou3007_2 delegate;
    /**
     * Start point for the default checks; it may be null if never assigned.
     */
    public PointF startPoint;
    /**
     * Only the second default check reads this flag.
     */
    public boolean enabled = true;

    @Override
    public boolean O8〇oO8〇88(View view) {
        return delegate != null ? delegate.O8〇oO8〇88(view) : u3007Ooo_2.〇Ooo(view, startPoint);
    }

    @Override
    public boolean 〇Ooo(View view) {
        return delegate != null ? delegate.〇Ooo(view) : u3007Ooo_2.O8〇oO8〇88(view, startPoint, enabled);
    }
}
