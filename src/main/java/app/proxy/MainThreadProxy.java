/*
 * Wraps an object in a dynamic proxy for one interface so that every call through the proxy runs
 * on the Android main thread. Calls already on the main thread go straight to the target. Other
 * calls are wrapped in a FutureTask and posted either through the top activity, if it is alive, or
 * through the main looper. The calling thread then blocks on get until the result or exception
 * comes back.
 */
package app.proxy;

import com.common.common.UserAppHelper;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MainThreadProxy implements InvocationHandler {
    private final Object target;

    public MainThreadProxy(Object target) {
        this.target = target;
    }

    private Activity currentActivity() {
        Activity act = (Activity) UserAppHelper.getTopActivity();
        if (act == null || act.isFinishing()) {
            return null;
        }

        return act;
    }

    public static <T> T createProxy(T target, Class<T> interfaceType) {
        LogUtils.log(" 主线程代理: " + interfaceType.getSimpleName());
        // Returns null instead of a proxy when the target is null.
        return target == null ? null : (T) new MainThreadProxy(target).newProxy(interfaceType);
    }

    public static Object getTarget(MainThreadProxy mainThreadProxy) {
        return mainThreadProxy.target;
    }

    private boolean isActivityAlive() {
        Activity curActivity = currentActivity();
        if (curActivity == null || curActivity.isFinishing()) {
            return false;
        }

        return true;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return method.invoke(target, args);
        }

        // 非主线程时切到主线程执行，并阻塞等待结果
        FutureTask task = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return method.invoke(MainThreadProxy.getTarget(MainThreadProxy.this), args);
            }
        });
        if (isActivityAlive()) {
            currentActivity().runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }

        // An exception from the target arrives wrapped twice: first in InvocationTargetException
        // by Method.invoke, then in ExecutionException by get.
        return task.get();
    }

    public <T> Object newProxy(Class<T> interfaceType) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{interfaceType}, this);
    }
}
