/*
 * Declares an empty final class that holds no state or behavior.
 */
package app.tracing;

public final class TouchCallbackHost {}
