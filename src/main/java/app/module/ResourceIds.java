/*
 * One compile-time int constant; being static final, its value is inlined where it is read.
 */
package app.module;

/**
 * 該類包含資源ID的靜態最終引用。
 */
public final class ResourceIds {

    public static final int resourceId = 2131755062;
}
