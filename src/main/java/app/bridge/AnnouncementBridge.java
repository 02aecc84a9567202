/*
 * Looks up the registered AnnouncementProvider on each call and forwards the first-scene-load-end
 * signal with the given context, doing nothing when no provider is registered.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;
import com.common.route.announcement.AnnouncementProvider;

public class AnnouncementBridge {
    public static void initAnnouncement(Context activity) {
        AnnouncementProvider provider = ServiceManager.getInstance().getSingleProvider(AnnouncementProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(activity);
        }
    }
}
