/*
 * Detects at runtime whether Android support can be used. The two component methods read a static
 * field of AndroidComponentsImpl, so a missing class is raised inside their try blocks. The looper
 * check reaches android.os.Looper only through reflection. Each method reports absence as null or
 * false instead of failing.
 */
package androidsupport;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidComponentDetector {
    public static PlatformComponents createAndroidComponents() {
        try {
            // reading the field forces the Android components class to load
            int classLoaded = AndroidComponentsImpl.oEW;
            // Any Throwable, from class loading or from the reflective no-arg constructor, turns
            // into a null result, which PlatformComponents then keeps as its instance.
            return (PlatformComponents)AndroidComponentsImpl.class.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    public static boolean isComponentAvailable() {
        try {
            if (false) {
                throw new ClassNotFoundException();
            }
            // reading the field forces the Android components class to load
            int classLoaded = AndroidComponentsImpl.oEW;
            return true;
        }
        catch (ClassNotFoundException | NoClassDefFoundError classNotFoundException) {
            return false;
        }
    }

    public static boolean isMainLooperAvailable() {
        try {
            // True only when the reflectively called getMainLooper returns non-null; off Android
            // the class lookup fails and the result is false.
            boolean bl = Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper", new Class[0]).invoke(null, new Object[0]) != null;
            return bl;
        }
        catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException throwable) {
            return false;
        }
    }
}
