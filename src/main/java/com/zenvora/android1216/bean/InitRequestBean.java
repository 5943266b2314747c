/*
 * Device and app fields for the init form. The constructor sets none of them, and HttpUtils.getMap
 * drops any that stay null.
 */
package com.zenvora.android1216.bean;

import android.content.Context;

/**
 * 初始化请求参数
 */
public class InitRequestBean {

    public String wifiname;
    public String appVersion;
    public String bundleId;
    public String idfa;
    public String imei;
    public String imei2;
    public String oaid;
    public String androidid;

    public InitRequestBean(Context context) {
    }
}
