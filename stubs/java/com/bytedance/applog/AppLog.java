/*
 * init ignores its config and makes did, iid and ssid locally as random UUIDs kept in preferences,
 * whereas the AppLog SDK gets its ids by registering the device with its server.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the AppLog SDK, which no registry here serves. It makes no network calls: init
 * makes the device's ids once and keeps them, and tells the observers on the main thread.
 */
public class AppLog {

    private static final List<IDataObserver> observers = new ArrayList<>();
    private static boolean enableLog;
    private static String did = "";
    private static String oaid;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static String getDid() {
        return did;
    }

    public static void init(Context context, InitConfig config) {
        SharedPreferences prefs = context.getSharedPreferences("applog_stub", Context.MODE_PRIVATE);
        did = id(prefs, "did");
        oaid = id(prefs, "oaid");
        final String iid = id(prefs, "iid");
        final String ssid = id(prefs, "ssid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDataObserver observer : new ArrayList<>(observers)) {
                    observer.onIdLoaded(did, iid, ssid);
                }
            }
        });
    }

    private static String id(SharedPreferences prefs, String key) {
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, UUID.randomUUID().toString()).commit();
        }
        return prefs.getString(key, "");
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void setOaidObserver(final IOaidObserver observer) {
        if (oaid != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
                }
            });
        }
    }
}
