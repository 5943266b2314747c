package com.bytedance.applog;

import org.json.JSONObject;

/** Stand-in for the AppLog SDK's observer. */
public interface IDataObserver {

    void onIdLoaded(String did, String iid, String ssId);

    void onRemoteIdGet(boolean success, String did, String iid, String ssId, String versionCode, String udid, String openudid);

    void onRemoteConfigGet(boolean isChanged, JSONObject config);

    void onRemoteAbConfigGet(boolean isChanged, JSONObject config);
}
