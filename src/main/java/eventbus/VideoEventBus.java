package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放页与 VAST 广告之间的事件总线
 */
public class VideoEventBus {
    private static final EventBus BUS = EventBus.builder().build();

    public static EventBus getInstance() {
        return BUS;
    }
}
