package structure;

/**
 * A member of a class, seen through reflection.
 */
public interface BaseMember {
}
