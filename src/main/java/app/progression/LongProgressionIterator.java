/*
 * Long version of the progression iterator, walking from first to last inclusive by step.
 * Emptiness is fixed in the constructor. nextLong hands out the current value before advancing it
 * and stops once last has been returned.
 */
package app.progression;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {

    private final long last;
    private boolean notFinished;
    private final long step;
    private long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.last = last;
        boolean hasElements = true;
        // A step pointing away from last means no elements; for example, first 5, last 2 and step
        // 1. In that case next starts at last and the flag starts false, so the first nextLong
        // throws.
        if (step > 0L ? first > last : first < last) {
            hasElements = false;
        }

        this.notFinished = hasElements;
        long start = hasElements ? first : last;
        this.next = start;
    }

    @Override
    public long nextLong() {
        long value = this.next;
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
