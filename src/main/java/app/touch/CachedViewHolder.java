/*
 * RecyclerView holder that remembers child views by id in a map, so repeated access to an id
 * reuses the view found first instead of searching the item view again. Every typed getter and
 * setter goes through findView. The inflater and context are only stored by the code shown.
 */
package app.touch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class CachedViewHolder extends RecyclerView.ViewHolder {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Keyed by view id. A null result from findViewById is stored too, but it reads back as null,
     * so that id is searched again on the next access.
     */
    private HashMap<Integer, View> views;

    public CachedViewHolder(LayoutInflater inflater, Context context, View view) {
        super(view);
        this.inflater = inflater;
        this.context = context;
        this.views = new HashMap<>();
    }

    public void setText(int id, CharSequence text) {
        TextView view = (TextView) views.get(id);
        if (null == view) {
            view = getTextView(id);
            views.put(id, view);
        }
        view.setText(text);
    }

    public void setImageResource(int id, int id2) {
        ((ImageView) findView(id)).setImageResource(id2);
    }

    /**
     * The cast is unchecked, because T is whatever the caller asks for. A wrong type therefore
     * fails with ClassCastException where the result is used, not inside this method.
     */
    public final <T extends View> T findView(int id) {
        T view = (T) views.get(id);
        if (null == view) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setVisibility(int id, int v) {
        View view = findView(id);
        view.setVisibility(v);
    }

    /**
     * Same unchecked cast as findView, applied to the holder's root itemView.
     */
    public final <T extends View> T getItemView() {
        return (T) itemView;
    }

    public ImageView getImageView(int id) {
        return (ImageView) findView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findView(id);
    }
}
