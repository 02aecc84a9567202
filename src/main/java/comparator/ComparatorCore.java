/*
 * Empty package-private subclass of ComparatorImpl that ComparatorBase extends; it declares only a
 * no-argument constructor.
 */
package comparator;

class ComparatorCore extends ComparatorImpl {

    public ComparatorCore() {
    }
}
