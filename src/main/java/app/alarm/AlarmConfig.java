/*
 * Empty final class with no fields, methods or constructors declared.
 */
package app.alarm;

public final class AlarmConfig {
}
