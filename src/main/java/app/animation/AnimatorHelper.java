/*
 * Each call sends one command to every spinner drawable in the group, in order; each drawable
 * decides on its own whether anything changes.
 */
package app.animation;

import app.spinner.AppInitializer;

/**
 * Starts, stops and queries a group of spinner drawables together. A null group is empty.
 */
public final class AnimatorHelper {

    private AnimatorHelper() {
    }

    public static void start(AppInitializer... drawables) {
        if (drawables == null) {
            return;
        }
        // A null element inside a non-null array is not skipped, so it throws NullPointerException
        // partway through the group.
        for (AppInitializer drawable : drawables) {
            drawable.start();
        }
    }

    public static void stop(AppInitializer... drawables) {
        if (drawables == null) {
            return;
        }
        for (AppInitializer drawable : drawables) {
            drawable.stop();
        }
    }

    public static boolean isRunning(AppInitializer... drawables) {
        if (drawables == null) {
            return false;
        }
        for (AppInitializer drawable : drawables) {
            // Returns at the first running drawable; an empty argument list gives false, the same
            // answer as a null group.
            if (drawable.isRunning()) {
                return true;
            }
        }
        return false;
    }
}
