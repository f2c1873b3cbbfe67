/*
 * Tracks whether an owner has been released: create returns the nested implementation, setReleased
 * sets its flag, and ensureNotReleased throws IllegalStateException while the flag is true.
 */
package lifecycle;

public abstract class Releasable {

    public static Releasable create() {
        return new ReleasableImpl();
    }

    /**
     * A private constructor means only nested classes can extend Releasable.
     */
    private Releasable() {

    }

    abstract void setReleased(boolean z);

    public abstract void ensureNotReleased() throws IllegalStateException;

    private static class ReleasableImpl extends Releasable {
        /**
         * Volatile, so a release set on one thread is seen by checks on another.
         */
        private volatile boolean released;

        ReleasableImpl() {
            super();
        }

        @Override
        public void setReleased(boolean z) {
            this.released = z;
        }

        @Override
        public void ensureNotReleased() {
            if (released) throw new IllegalStateException("Already released");
        }
    }
}
