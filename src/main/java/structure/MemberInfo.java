package structure;

/**
 * A field, method or constructor of a class, seen through reflection.
 */
public interface MemberInfo extends BaseMember {
}
