/*
 * Events VideoAct posts on VideoEventBus: display, click, reward, complete, close and show error.
 */
package com.adv.ortb.video.event;

/**
 * 视频播放页发给广告的事件
 */
public enum VideoReportEvent {
    DISPLAY_EVENT, CLICK_EVENT, REWARD_EVENT, COMPLETE_EVENT, CLOSE_EVENT, SHOW_ERROR_EVENT
}
