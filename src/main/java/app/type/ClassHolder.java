/*
 * Holds one shared JavaClassRef naming java.lang.Class, created once when the class loads.
 */
package app.type;

import org.jetbrains.annotations.NotNull;

import names.JavaClassRef;

public final class ClassHolder {

    @NotNull
    private static final JavaClassRef javaClassRef = new JavaClassRef("java.lang.Class");

    public static final JavaClassRef getJavaClassRef() {
        return javaClassRef;
    }
}
