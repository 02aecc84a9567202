/*
 * Declares an abstract base type with no members.
 */
package app.row.compare;

public abstract class DescriptorHolder {


}
