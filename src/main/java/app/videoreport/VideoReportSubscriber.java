/*
 * Forwards video report events from EventBus to a VastAdShowListener, one callback per event kind,
 * delivered on the main thread. It receives events only while registered with an EventBus
 * instance.
 */
package app.videoreport;

import ads.vast.VastAdShowListener;

import com.adv.ortb.video.event.VideoReportEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoReportSubscriber {

    private VastAdShowListener listener;

    public VideoReportSubscriber(VastAdShowListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReportEvent(VideoReportEvent event) {
        // Six event kinds map one to one onto listener methods. Any other value is ignored.
        switch (event) {
            case CLICK_EVENT:
                listener.onClick();
                break;
            case DISPLAY_EVENT:
                listener.onDisplay();
                break;
            case REWARD_EVENT:
                listener.onReward();
                break;
            case CLOSE_EVENT:
                listener.onClose();
                break;
            case COMPLETE_EVENT:
                listener.onComplete();
                break;
            case SHOW_ERROR_EVENT:
                listener.onShowError();
                break;
            default:
                break;
        }
    }
}
