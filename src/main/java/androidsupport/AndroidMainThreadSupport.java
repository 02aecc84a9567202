/*
 * Main-thread support built on Android's main Looper: posters deliver through a HandlerPoster
 * bound to that looper, and the thread check compares loopers.
 */
package androidsupport;

import android.os.Looper;

import eventbus.EventBus;
import eventbus.HandlerPoster;
import eventbus.MainThreadSupport;
import eventbus.Poster;

public class AndroidMainThreadSupport
implements MainThreadSupport {
    @Override
    public Poster createPoster(EventBus eventBus) {
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // myLooper returns null on a thread without a looper, so such threads count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
