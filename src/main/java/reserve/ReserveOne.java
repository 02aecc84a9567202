/*
 * Empty final class with no members, fields or behavior at all.
 */
package reserve;

public final class ReserveOne {
}
