package utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：反射工具类
 */
public class ReflectionUtils {

    private static final Class<?>[] PRIMITIVE_TYPES = new Class<?>[]{byte.class, short.class,
            char.class, int.class, long.class, float.class, double.class};
    /**
     * 基本数据类型对应包装类型
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<Class<?>, Class<?>>();
    /**
     * 包装类型对应基本数据类型
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE = new HashMap<Class<?>, Class<?>>();


    static {
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        // void maps to itself so a lookup for void.class still finds an entry.
        PRIMITIVE_TO_WRAPPER.put(void.class, void.class);

        // The reverse map is built from the forward one so both stay in step; self-mapped entries
        // are skipped, so void never counts as a wrapper.
        for (Class<?> key : PRIMITIVE_TO_WRAPPER.keySet()) {
            Class<?> value = PRIMITIVE_TO_WRAPPER.get(key);
            if (!key.equals(value)) {
                WRAPPER_TO_PRIMITIVE.put(value, key);
            }
        }

    }

    /**
     * Check whether the given {@code Member} is public and not synthetic.
     * <p/>
     * 当且仅当当前member为public 且 non synthetic 时返回true 否则false
     *
     * @param member the {@code Member} to check  方法等
     * @return {@code true} if the member is public and not synthetic, {@code false} otherwise
     */
    public static boolean isPublicNonSynthetic(Member member) {
        // Null gives false instead of throwing.
        return member != null && Modifier.isPublic(member.getModifiers())
                && !member.isSynthetic();
    }

    /**
     * Make the given member accessible, explicitly setting it accessible if necessary.
     * <p/>
     * The {@code setAccessible(true)} method is only called when actually necessary, to avoid unnecessary
     * conflicts with a JVM SecurityManager (if active).
     * </p>
     *
     * @param member the field or method to make accessible
     * @return {@code true} if {@code setAccessible(true)} was called successfully
     * @see Field#setAccessible
     * @see Method#setAccessible
     */
    public static boolean makeAccessible(AccessibleObject member) {

        // 设置accessible的前提
        // 1.当前不可访问
        // 2.成员修饰符为public
        // 3.所属类为package-private---》默认
        if (member != null && !member.isAccessible()) {
            Member member2 = (Member) member;
            // Only a public member declared in a package-private class is opened; private,
            // protected or package-private members, and members of public or protected classes,
            // return false unchanged.
            if (!member.isAccessible() && Modifier.isPublic(member2.getModifiers()) &&
                    isPackagePrivate(member2.getDeclaringClass().getModifiers())) {
                // Under a security manager setAccessible may throw SecurityException; that case
                // falls through to return false.
                try {
                    member.setAccessible(true);
                    return true;
                } catch (SecurityException ex) {
                    // 不允许设置时返回false
                }
            }
        }
        // False covers both "no change needed" and "change refused"; callers cannot tell which.
        return false;
    }

    /**
     * Determine whether the given modifiers designate a package-private (or "default access") modifier method.
     * <p/>
     * 修饰符为默认访问权限时返回true
     *
     * @param modifiers the modifiers for a class, field, or method
     * @return {@code true} if the modifiers designate package-private (or "default access"),
     * {@code false} otherwise
     */
    private static boolean isPackagePrivate(int modifiers) {
        /**
         * 只看public、protected、private三个访问修饰符位
         * 最终结果为0时 为默认的修饰符
         */
        return (modifiers & (Modifier.PRIVATE | Modifier.PROTECTED | Modifier.PUBLIC)) == 0;
    }

}
