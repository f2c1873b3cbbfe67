/*
 * Final class with no members, so it holds no state or behavior.
 */
package app.executor;

public final class ExecutorHelper {


}
