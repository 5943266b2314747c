/*
 * Gives ToastUtils the application object as the process starts; nothing else runs here.
 */
package com.zenvora.android1216;

import android.app.Application;

import com.hjq.toast.ToastUtils;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //吐司库需要在显示前初始化
        ToastUtils.init(this);
    }
}
