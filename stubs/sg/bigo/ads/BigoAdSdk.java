// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
// Initialisation succeeds for a non-empty app id, on the main thread; consents are kept.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    private static final Map<ConsentOptions, Boolean> consents = new EnumMap<>(ConsentOptions.class);
    private static boolean initialized;
    private static Context context;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(final Context ctx, final AdConfig config, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.getAppId() == null || config.getAppId().isEmpty()) {
                    return;
                }
                context = ctx;
                initialized = true;
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return context;
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        consents.put(option, consent);
    }

    public static Boolean getUserConsent(ConsentOptions option) {
        return consents.get(option);
    }
}
