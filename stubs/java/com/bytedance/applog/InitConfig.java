package com.bytedance.applog;

/** Stand-in for the AppLog SDK's settings, which no registry here serves. */
public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
