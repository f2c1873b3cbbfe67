/*
 * Load-more footer for the refresh layout that wraps a given View and inherits all behaviour from
 * InternalAbstract.
 */
package app.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

@SuppressLint("ViewConstructor")
public class CardViewHolder extends InternalAbstract implements RefreshFooter {
    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
