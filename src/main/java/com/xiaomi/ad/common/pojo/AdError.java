/*
 * Enumerates the outcomes of an ad request, each tied to a fixed integer code. value() gives that
 * code and fromValue maps a code back to its constant.
 */
package com.xiaomi.ad.common.pojo;

/**
 * 广告错误码
 */

public enum AdError {
    //请求成功
    STATUS_OK(0),
    ERROR_NO_AD(1),

    /**
     * 网络异常<br/>
     */
    ERROR_NETWORK(2),
    /**
     * 请求超时<br/>
     */
    ERROR_TIMEOUT(3),
    /**
     * 服务器返回数据无效或解析失败
     */
    ERROR_INVALID_RESPONSE(4),
    /**
     * 服务器异常
     */
    ERROR_SERVER(5),

    ERROR_SDK_NOT_READY(6),

    ERROR_SPLASH_CONFIG_NOT_READY(7),

    ERROR_CREATE_VIEW(8),
    /**
     * 未知异常
     */
    ERROR_UNKNOWN(1000);

    /**
     * Integer code set once by the constructor from each constant's argument.
     */
    private int mValue;

    AdError(int val) {
        mValue = val;
    }

    /**
     * 获取枚举的整数值
     *
     * @return int
     */
    public int value() {
        return mValue;
    }

    /**
     * Maps by explicit cases, not by ordinal, so codes 0 to 8 stay bound to their constants even
     * if the declaration order changes. Any other input, such as 9, -1 or even 1000, falls to the
     * default branch and yields ERROR_UNKNOWN.
     */
    public static AdError fromValue(int val) {
        AdError status;
        switch (val) {
            case 0:
                status = STATUS_OK;
                break;
            case 1:
                status = ERROR_NO_AD;
                break;
            case 2:
                status = ERROR_NETWORK;
                break;
            case 3:
                status = ERROR_TIMEOUT;
                break;
            case 4:
                status = ERROR_INVALID_RESPONSE;
                break;
            case 5:
                status = ERROR_SERVER;
                break;
            case 6:
                status = ERROR_SDK_NOT_READY;
                break;
            case 7:
                status = ERROR_SPLASH_CONFIG_NOT_READY;
                break;
            case 8:
                status = ERROR_CREATE_VIEW;
                break;
            default:
                status = ERROR_UNKNOWN;
                break;
        }
        return status;
    }
}
