package utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 用于处理类的工具类
 */
public class ClassUtils {

    /**
     * 空数组
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * 空class参数类型数组
     */
    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];

    /**
     * 判断是否为空
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Gets the interfaces for the specified class and its superclasses.
     *
     * @param cls The class to look up.
     * @return Interfaces for the given class, {@code null} if null input.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        // Null input gives null, not an empty list, so callers must check for it.
        if (cls == null) {
            return null;
        }
        // 按插入顺序、唯一、非线程安全
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        getAllInterfaces(cls, interfacesFound);
        // The list keeps discovery order: a class's own interfaces and their superinterfaces come
        // before those found on its superclasses.
        return new ArrayList<Class<?>>(interfacesFound);
    }

    /**
     * 得到所有的接口
     *
     * @param cls             指定class
     * @param interfacesFound hash set集合
     */
    private static void getAllInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        // 逐级向上遍历父类
        while (cls != null) {
            // 得到当前类的所有直接接口
            Class<?>[] interfaces = cls.getInterfaces();
            for (Class<?> i : interfaces) {
                // hash set集合保证接口唯一  且此处递归
                if (interfacesFound.add(i)) {
                    getAllInterfaces(i, interfacesFound);
                }
            }
            // 继续得到其父类的所有接口
            cls = cls.getSuperclass();
        }
    }

    /**
     * 打印异常堆栈
     */
    public static void logError(Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
    }
}
