/*
 * Runnable whose run method does nothing, for places that need a callback but no work.
 */
package com.ixriza.weatherwy.view.diary.pre;

class EmptyRunnable implements Runnable {
    @Override
    public void run() {
    }
}
