/*
 * Callback interface handed to the subscriber that start() registers for playback events.
 */
package ads.vast;

public interface VastAdShowListener {

    void onDisplay();
    void onShowError();
    void onClose();
    void onClick();
    void onReward();
    void onComplete();
}
