/*
 * Keeps one process-wide registry of ad SDK handlers, in three maps keyed by ad unit id: reward
 * video, interstitial video and new interstitial. Callers store a handler with the matching put
 * method and later fetch it by the same id with the matching get method. Each kind has its own
 * map, so one id used for two kinds does not clash.
 */
package app.ads;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

public final class AdHandlerRegistry {
    // 静态内部类实现单例模式
    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; JVM
         * class initialization runs this once, so all callers share one registry.
         */
        private static final AdHandlerRegistry instance = new AdHandlerRegistry();

        public static AdHandlerRegistry getInstance() {
            return instance;
        }
    }

    // 激励视频播放Handler
    private Map<String, MBRewardVideoHandler> rewardVideoHandlers = new HashMap();
    // 插屏视频播放Handler
    private Map<String, MBInterstitialVideoHandler> interstitialVideoHandlers = new HashMap();
    // 新插屏播放Handler
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers = new HashMap();


    public static AdHandlerRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Stores under unitId, replacing any handler already held for that id; a null handler is kept
     * as a mapping too, like in the other put methods.
     */
    public void putNewInterstitial(String unitId, MBNewInterstitialHandler handler){
        if(newInterstitialHandlers != null){
            newInterstitialHandlers.put(unitId,handler);
        }
    }

    /**
     * Returns null when nothing was stored under key; a key stored with a null handler also yields
     * null, so callers cannot tell the two apart.
     */
    public MBInterstitialVideoHandler getInterstitialVideo(String key) {
        MBInterstitialVideoHandler handler = null;
        if (interstitialVideoHandlers != null && interstitialVideoHandlers.containsKey(key)) {
            handler = interstitialVideoHandlers.get(key);
        }
        return handler;
    }

    public MBNewInterstitialHandler getNewInterstitial(String key){
        MBNewInterstitialHandler handler = null;
        if (newInterstitialHandlers != null && newInterstitialHandlers.containsKey(key)) {
            handler = newInterstitialHandlers.get(key);
        }
        return handler;
    }

    public void putInterstitialVideo(String unitId, MBInterstitialVideoHandler handler) {
        if (interstitialVideoHandlers != null) {
            interstitialVideoHandlers.put(unitId, handler);
        }
    }

    public MBRewardVideoHandler getRewardVideo(String key) {
        MBRewardVideoHandler handler = null;
        if (rewardVideoHandlers != null && rewardVideoHandlers.containsKey(key)) {
            handler = rewardVideoHandlers.get(key);
        }
        return handler;
    }

    public void putRewardVideo(String unitId, MBRewardVideoHandler handler) {
        if (rewardVideoHandlers != null) {
            rewardVideoHandlers.put(unitId, handler);
        }
    }

    /**
     * Private so that getInstance is the only way to reach the registry.
     */
    private AdHandlerRegistry() {
    }

}
