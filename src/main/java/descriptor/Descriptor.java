package descriptor;

/**
 * A declaration: a class, function, property, ...
 */
public interface Descriptor {
}
