package app.module;

import android.content.Context;

import java.util.List;

/**
 * Provides an object created from a Context and lists the providers it depends on.
 */
public interface ModuleProvider<T> {
    /**
     * Provider classes, not instances, whose modules this provider needs.
     */
    List<Class<? extends ModuleProvider<?>>> getDependencies();

    /**
     * Create module.
     *
     * @param context the context of Android
     * @return the Module instance.
     */
    T create(Context context);
}
