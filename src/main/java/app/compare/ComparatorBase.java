/*
 * Empty package-private link between ComparatorHelper and ComparatorRoot.
 */
package app.compare;

class ComparatorBase extends ComparatorHelper {
}
