/*
 * Wraps a class, or a value read from it, so fields can be read and written by name through
 * reflection, including private, inherited and final ones. wrap and wrapClass build a wrapper
 * whose type and target are both the Class object. getField returns a new wrapper around the
 * field's value and declared type, so reads can be chained, while setField returns the same
 * wrapper. Missing classes and fields are reported as the unchecked ReflectException.
 */
package com.common.common.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

@SuppressWarnings("JavaDoc")
public final class ReflectUtils {

    /**
     * Wrap a class.
     */
    public static ReflectUtils wrap(Class<?> clazz) throws ReflectException {
        return new ReflectUtils(clazz);
    }


    /**
     * The class that fields are searched in. For a wrapper returned by getField, this is the
     * field's declared type, not the runtime class of its value.
     */
    private final Class<?> type;


    /**
     * The object passed to Field.get and Field.set. For a class wrapper it is the Class itself,
     * which Field ignores for static fields.
     */
    private final Object target;

    private ReflectUtils(Class<?> type) {
        this(type, type);
    }

    /**
     * Tries public fields first, inherited ones included, then walks declared fields from type up
     * through each superclass. When nothing matches, it throws with the first NoSuchFieldException
     * as cause, so it never returns null.
     */
    private Field findField(String name) {
        Class<?> type = getType();

        try {
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException e1) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignored) {
                    type = type.getSuperclass();
                }
            } while (type != null);

            throw new ReflectException(e1);
        }
    }

    private Class<?> getType() {
        return this.type;
    }

    private <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        } else {
            if (accessible instanceof Member) {
                Member member = (Member) accessible;
                // Public members of public classes are returned unchanged; everything else is
                // forced accessible.
                if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                    return accessible;
                }
            }
            if (!accessible.isAccessible()) {
                accessible.setAccessible(true);
            }

            return accessible;
        }
    }

    private Object unwrap(Object object) {
        return object instanceof ReflectUtils ? ((ReflectUtils) object).getObject() : object;
    }

    private Field findAccessibleField(String name) throws IllegalAccessException {
        Field field = this.findField(name);
        if (field != null) {
            int modifiers = field.getModifiers();
            // 16 is Modifier.FINAL. On a final field the bit is cleared (modifiers & -17) through
            // Field's own modifiers field so that set can write it. Where that internal field does
            // not exist, only setAccessible is applied.
            if ((modifiers & 16) == 16) {
                try {
                    Field modifiersField;
                    modifiersField = Field.class.getDeclaredField("modifiers");
                    modifiersField.setAccessible(true);
                    modifiersField.setInt(field, modifiers & -17);
                } catch (NoSuchFieldException e) {
                    field.setAccessible(true);
                }
            }
        }

        return field;
    }

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.target = object;
    }

    private static Class<?> loadClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils wrapClass(String clazz) throws ReflectException {
        return wrap(loadClass(clazz));
    }

    public ReflectUtils getField(String name) {
        try {
            Field field = this.findAccessibleField(name);
            if (field == null) {
                throw new ReflectException("field 为空...>" + name);
            } else {
                Object value = field.get(this.target);
                // Chaining example: wrapClass("a.B").getField("x").getField("y") looks up x in
                // a.B, then looks up y in x's declared type and reads it from x's value.
                return new ReflectUtils(field.getType(), value);
            }
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public <T> T getObject() {
        return (T) this.target;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object obj) {
        return obj instanceof ReflectUtils && this.target.equals(((ReflectUtils) obj).getObject());
    }

    public int hashCode() {
        return this.target.hashCode();
    }

    public ReflectUtils setField(String name, Object value) {
        try {
            Field field = this.findAccessibleField(name);
            if (field != null) {
                // A wrapped value is unwrapped first, so a result of getField can be stored
                // directly.
                field.set(this.target, this.unwrap(value));
            }

            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public String toString() {
        return this.target.toString();
    }


    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

}
