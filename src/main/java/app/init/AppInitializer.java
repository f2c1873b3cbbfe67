package app.init;

import android.app.Application;

/**
 * Hook that receives the Application once at startup to set up a component.
 */
public interface AppInitializer {
    /**
     * App init
     * @param application global application
     */
    void initialize(Application application);
}
