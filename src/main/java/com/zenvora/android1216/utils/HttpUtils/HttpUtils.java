/*
 * Builds one shared Retrofit service lazily against BASE_URL, with Gson parsing replies and
 * callbacks run on the main thread. It also turns an InitRequestBean into the form map for
 * initGame.
 */
package com.zenvora.android1216.utils.HttpUtils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvora.android1216.bean.InitRequestBean;

import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    //游戏服务器地址
    public static final String BASE_URL = "http://127.0.0.1:18216/";

    private static ApiManager apiManager;

    public static ApiManager getApiManager() {
        if (apiManager == null) {
            apiManager = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    //回调在主线程
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Each callback is posted through a Handler on the main looper, so
                            // enqueue callbacks can touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(ApiManager.class);
        }
        return apiManager;
    }

    //请求参数：bean的字段
    public static Map<String, String> getMap(InitRequestBean bean) {
        Gson gson = new Gson();
        // The bean is serialized and then read back as a string map, giving one entry per field.
        // Gson skips null fields by default, so unset fields are not sent at all.
        return gson.fromJson(gson.toJson(bean), new TypeToken<Map<String, String>>() {}.getType());
    }
}
