/*
 * Its public static fields are non-final, so their values can be read by name and changed at
 * runtime.
 */
package com.adv.core;

/**
 * 广告打包常量，ConstantReader 按名字反射读取；没有列出的常量取调用方的默认值
 */
public class AdsConstant {
    // 1 海外版本
    public static int AppLocation = 1;
    public static boolean BANHAO_PROJECT = false;
}
