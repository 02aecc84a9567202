package types;

/**
 * The type of a Kotlin value, e.g. a receiver's type.
 */
public interface KotlinType {
}
