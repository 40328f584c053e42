/*
 * Guards against use after release: setReleased records the state, and throwIfReleased then fails
 * each time the flag is true. create returns the single implementation.
 */
package unnamed;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {

    @NonNull
    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    public ReleaseGuard() {}

    public abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    public static class ReleaseGuardImpl extends ReleaseGuard {
        /**
         * Declared volatile so a release set on one thread is seen by checks on other threads.
         */
        public volatile boolean released;

        public ReleaseGuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void throwIfReleased() {
            // Throws only while the flag is true; setting it back to false lets calls pass again.
            if (this.released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
