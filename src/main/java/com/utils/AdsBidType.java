/*
 * Request types AdController derives from an adapter's ADPLAT_* constant name.
 */
package com.utils;

/**
 * 广告平台的请求方式：客户端竞价、服务端竞价、瀑布流
 */
public enum AdsBidType {
    C2S, S2S, WTF
}
