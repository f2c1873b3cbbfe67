/*
 * Refresh header counterpart of the footer class; it wraps a given View and inherits all behaviour
 * from InternalAbstract.
 */
package app.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

@SuppressLint("ViewConstructor")
public class ItemViewHolder extends InternalAbstract implements RefreshHeader {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
