/*
 * Single callback fired when some task finishes, carrying no result.
 */
package app.callback2;

public interface DoneListener {
    /**
     * 完成
     */
    void onDone();
}
