/*
 * Yields ints from first to last inclusive, moving by step in either direction. The constructor
 * decides once whether there are any elements. nextInt returns the stored value and then advances
 * it, or clears the flag that hasNext reports once last is returned.
 */
package app.progression;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    private final int last;
    private boolean notFinished;
    private final int step;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasElements = true;
        if (step > 0 ? first > last : first < last) {
            hasElements = false;
        }
        this.notFinished = hasElements;
        this.next = hasElements ? first : last;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Returning last ends the run. For example, with first 1, last 7 and step 3, the calls
        // return 1, 4 and 7, and a fourth call throws.
        if (value == this.last) {
            if (!this.notFinished) {
                throw new NoSuchElementException();
            }
            this.notFinished = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.notFinished;
    }
}
