/*
 * Empty package-private link between Comparators and ComparatorCore in the class chain; it adds
 * only a no-argument constructor.
 */
package comparator;

class ComparatorBase extends ComparatorCore {
    public ComparatorBase() {
    }
}
