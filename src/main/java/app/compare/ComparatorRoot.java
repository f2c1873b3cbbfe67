/*
 * Empty package-private subclass that extends the chain one level further.
 */
package app.compare;

class ComparatorRoot extends ComparatorBase {
}
