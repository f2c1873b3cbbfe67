package com.ixriza.weatherwy.widget.turn;

/**
 * Supplies the pages of a {@link TurnWidget}: how many there are, and for a position a new page
 * view. The widget keeps at most the current page and its two neighbours.
 */
public abstract class TurnAdapter {

    public abstract int getCount();

    /**
     * Creates the page at position; the widget sets itself on it and adds it.
     */
    public abstract TurnChildView getChildView(TurnWidget widget, int position);

    /**
     * Told when the widget drops a page it had created with getChildView.
     */
    public void onChildViewRemoved(TurnChildView child) {
    }
}
