/*
 * Enumerates the ad formats, each carrying an integer code. Codes 0 to 11 name concrete formats,
 * and AD_UNKNOWN uses -1 to stay outside that range.
 */
package com.xiaomi.ad.common.pojo;

/**
 * 广告类型
 */
public enum AdType {
    /**
     * 原生广告
     */
    AD_NATIVE(0),
    /**
     * 开屏广告
     */
    AD_SPLASH(1),
    /**
     * 插屏广告
     */
    AD_INTERSTITIAL(2),
    /**
     * 游戏视频广告
     */
    AD_GAME_VIDEO(3),
    /**
     * 视频广告
     */
    AD_VIDEO(4),
    /**
     * banner广告
     */
    AD_BANNER(5),
    /**
     * 自定义信息流广告
     */
    AD_CUSTOM_NEWSFEED(6),
    /**
     * 标准信息流原生广告
     */
    AD_STANDARD_NEWSFEED(7),
    /**
     * 插片视频广告
     */
    AD_PLASTER_VIDEO(8),
    /**
     * 标准信息流视频广告
     */
    AD_STANDARD_VIDEO_NEWSFEED(9),

    /**
     * 浮标广告
     */
    AD_FLOAT_AD(10),

    /**
     * 模拟下载广告
     */
    AD_STIMULATE_DOWNLOAD(11),


    /**
     * 未知广告类型
     */
    AD_UNKNOWN(-1)
    ;

    /**
     * The initial 0 is always replaced, because the constructor assigns each constant's argument.
     */
    private int mValue = 0;

    AdType(int val) {
        mValue = val;
    }
}
