package app.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;

import oOu30078.o0o8u3007_2;

@SuppressLint("ViewConstructor")
public class CardViewHolder extends OoOOO.u3007Ooo_2 implements o0o8u3007_2 {
    /**
     * Passes the item view unchanged to the base holder.
     */
    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
