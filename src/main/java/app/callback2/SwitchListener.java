/*
 * Toggle callbacks: onToggle gets the new checked state; onReset signals a reset.
 */
package app.callback2;

public interface SwitchListener {
    void onToggle(boolean isChecked);

    /**
     * 重置
     */
    void onReset();
}
