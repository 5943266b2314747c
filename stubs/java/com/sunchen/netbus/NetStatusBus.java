package com.sunchen.netbus;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.NetType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the com.sunchen.netbus library, which no registry here serves: calls the
 * registered objects' @NetSubscribe methods on the main thread with the current NetType, at
 * register and again on each connectivity change.
 */
public final class NetStatusBus {

    private static final NetStatusBus INSTANCE = new NetStatusBus();
    private final List<Object> subscribers = new ArrayList<>();
    private ConnectivityManager connectivityManager;

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != connectivityManager) {
            connectivityManager = manager;
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    post(new ArrayList<>(subscribers));
                }

                @Override
                public void onLost(Network network) {
                    post(new ArrayList<>(subscribers));
                }
            });
        }
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
            post(Collections.singletonList(subscriber));
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private void post(final List<Object> targets) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                NetType type = info == null || !info.isConnected() ? NetType.NONE
                        : info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
                for (Object target : targets) {
                    for (Method method : target.getClass().getMethods()) {
                        if (subscribers.contains(target) && method.isAnnotationPresent(NetSubscribe.class)) {
                            try {
                                method.invoke(target, type);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
