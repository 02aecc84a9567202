/*
 * Callback that receives the running usage total and the latest increment, both in seconds.
 */
package app.onlinetime;

/**
 * 在线时长更新回调
 */

public interface TimeListener {

    void onUsageTick(Long totalSeconds, int elapsedSeconds);
}
