package app.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;

import oOu30078.Oo_2;

@SuppressLint("ViewConstructor")
public class ItemViewHolder extends OoOOO.u3007Ooo_2 implements Oo_2 {
    /**
     * Passes the item view unchanged to the base holder.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
