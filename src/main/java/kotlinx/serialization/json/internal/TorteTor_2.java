/*
 * Declares an empty final class with no members and no behaviour.
 */
package kotlinx.serialization.json.internal;

public final class TorteTor_2 {
}
