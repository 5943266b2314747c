/*
 * Runs a full-screen WebView game shell: it asks for phone and Wi-Fi state permissions, and once
 * both answers arrive it listens for network state. The first Wi-Fi or mobile event starts either
 * the AppLog SDK or the MSA identifier path, chosen by the TTOaid manifest meta-data. Each path
 * ends in initData, which picks a device identifier, posts it with app details to the init API
 * through Retrofit, and uses the reply to set the page URL, external-link prefixes, screen
 * orientation and keyboard mode. Pages load through a caching interceptor, and after each page
 * finishes a script writes the identifier, package name and version into localStorage.
 */
package com.zenvora.android1216;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.hjq.toast.ToastUtils;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.NetType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.android1216.bean.InitRequestBean;
import com.zenvora.android1216.bean.ResponseBean;
import com.zenvora.android1216.utils.DeviceIDUtils;
import com.zenvora.android1216.utils.HttpUtils.HttpUtils;
import com.zenvora.android1216.utils.InitInfoUtils;
import com.zenvora.android1216.utils.MiitHelper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity{

    /**
     * Retries left for the init request. onFailure reruns initData while this is above zero and
     * then decrements it, so 3 allows three retries (four requests in all) before the error toast.
     */
    private int repeatRequest=3;
    private WebView mWebView;
    /**
     * Page URL decoded from the reply's agreement field, with "&idfa=" and the chosen identifier
     * appended. It stays empty until a 200 reply arrives, and the error dialog's retry button
     * reloads it.
     */
    private String mUrl ="";
    //需要交给系统打开的链接前缀，逗号分隔
    private String mPayUrl ="";
    private ProgressBar progressBar;
    private AlertDialog alertDialog;

    private static final String ttAid = "YOUR_TT_APP_ID";
    private static final String ttChannel = "test01";

    /**
     * ttDeviceID is read from AppLog.getDid() in initData, oaid is set by the MSA callback, and
     * ttOaid is set by the AppLog OAID observer.
     */
    private String ttDeviceID = "";

    public static void setIsSupportOaid(boolean isSupport) {
    }

    private String oaid = "";

    private String ttOaid = "";

    /**
     * Identifier sent as idfa and written to localStorage. It holds "notFound" only until initData
     * runs, where it is overwritten and can end up empty if every source is empty.
     */
    private String jyIdfa = "notFound";

    private String bundleId = "notFound";

    private String versionName = "notFound";

    /**
     * Time of the last back press that showed the exit hint, in milliseconds. Starting at 0 makes
     * the first press always just show the hint.
     */
    private long mLastTime=0;

    /**
     * Script run as a javascript: URL after each page finishes. It stays empty until initData
     * calls createWebjsUChar.
     */
    private String webjs = "";

    /**
     * userScaleY is the last touch-down raw Y divided by the WebView height, and keyboardScaleH is
     * (keyboard height + 116) divided by the content height. Both are fractions of the screen
     * compared in keyBoardShow.
     */
    private float userScaleY = 0.0f;
    private float keyboardScaleH = 0.0f;

    private void KLog(String tag){
    }

    /**
     * Keyboard mode from the reply's be field, or "auto" when the field is absent. Only "ne" turns
     * on the WebView shift when the keyboard shows and hides.
     */
    private String bea = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //申请权限
        checkPermission();
        initWindow();
        // initWebFunction must follow setContentView because initWebView looks up the WebView and
        // progress bar in this layout.
        setContentView(R.layout.activity_main);
        //初始化web
        initWebFunction();
        Log.d("KLog","当前壳SDK版本="+InitInfoUtils.getSdkVersion());

        // Before the init reply arrives, bea is empty, so keyboard events do nothing until the
        // server selects "ne".
        SoftKeyBoardListener.setListener(MainActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if(bea.equals("ne")){
                    Rect r = new Rect();//存放矩形的四个顶点
                    //获取activity的根视图，如果有多个setContentView则取到最后一个为止，其为view树的根
                    FrameLayout parent = getWindow().getDecorView().findViewById(android.R.id.content);
                    //获取屏幕的可见区域（world区域）
                    parent.getChildAt(0).getWindowVisibleDisplayFrame(r);
                    //布局的高度（activity最大可见高度）
                    int maxH=parent.getHeight();
                    //（软键盘高度+偏移）/布局高度
                    keyboardScaleH = (float)(height + 44 + 72) / maxH;
                    //点击位置会被软键盘遮挡
                    if(userScaleY+keyboardScaleH>1 && userScaleY>(1-keyboardScaleH)){
                        //上移距离：(userScaleY - (1-keyboardScaleH)) * maxH
                        float moveH = (userScaleY - (1-keyboardScaleH)) * maxH;

                        // A negative translationY moves the WebView up by moveH pixels over 200
                        // ms, and keyBoardHide animates it back to 0.
                        ObjectAnimator animator=ObjectAnimator.ofFloat(mWebView, "translationY",-moveH);//参数1为view对象，参数二为移动的方向，数值为view将要移动的位置
                        AnimatorSet set=new AnimatorSet();//属性动画，用来实现同时播放多个动画的效果
                        set.setDuration(200);//动画时长
                        set.playTogether(animator);//同时播放多个动画
                        set.start();
                    }
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //播放隐藏动画
                if(bea.equals("ne")){
                    //恢复原位置
                    ObjectAnimator animator=ObjectAnimator.ofFloat(mWebView, "translationY",0);//参数1为view对象，参数二为移动的方向，数值为view将要移动的位置
                    //新建动画集合
                    AnimatorSet set=new AnimatorSet();//属性动画，用来实现同时播放多个动画的效果
                    set.setDuration(200);//动画时长
                    set.playTogether(animator);//同时播放多个动画
                    set.start();
                }
            }
        });
    }

    private void checkPermission(){
        if(!isFinishing()){
            // ToastUtils gets the custom layout and bottom gravity before each show, and the toast
            // appears only while the activity is not finishing.
            ToastUtils.setView(R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.BOTTOM, 0,0);
            ToastUtils.show("启动中");
        }

        //获取电话和网络权限，两者都返回后开始网络监听
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        // Each of the two requests decrements pendingPermissions whether granted or denied. The
        // answer that brings the count to 0 starts initNetworkReach, so listening begins only
        // after both answers are in.
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        pendingPermissions--;
                        if(pendingPermissions <= 0){
                            KLog.i("点击了电话权限发起网络监听");
                            initNetworkReach();
                        }
                    }
                });
        rxPermissions
                .request(Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        pendingPermissions--;
                        if(pendingPermissions <= 0){
                            KLog.i("点击了网络权限发起网络监听");
                            initNetworkReach();
                        }
                    }
                });
    }
    /**
     * 初始化msa Oaid
     */
    private void initMSA(){
        try {
            // Any exception from the MSA library entry init is swallowed, so MiitHelper still
            // makes its identifier request.
            JLibrary.InitEntry(this);
        }catch (Exception e){
        }
        MiitHelper mHelper = new MiitHelper(appIdsUpdater);
        mHelper.getDeviceIds(getApplicationContext());
    }

    /**
     * Callback from MiitHelper: stores the OAID it receives, then runs initData.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.d("KLog", "oaid="+ids);
            oaid=ids;
            //初始化完成调用
            initData();
        }
    };

    /**
     * Count of permission answers still outstanding. Field initializers run before onCreate, so
     * the count is 2 when checkPermission subscribes.
     */
    int pendingPermissions = 2;

    /**
     * 初始化ttSDk
     */
    private void initTTSDK(){
        // 可以使用如下方式初始化
        InitConfig config = new InitConfig(ttAid,ttChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        // AppLog.init runs only when no device ID is stored yet, while initOaid registers the
        // observer either way.
        if (TextUtils.isEmpty(AppLog.getDid())) {
            AppLog.init(this, config);
        }
        initOaid();
        KLog.i("initTTSDK");
    }

    private void initOaid(){
        // onIdLoaded calls initData only for a non-empty did, but onRemoteIdGet calls it
        // unconditionally, so initData can run more than once on this path.
        AppLog.addDataObserver(new IDataObserver() {
            @Override public void onIdLoaded(String did, String iid, String ssId) {
                // 获取到 did 后初始化信息
                Log.d("KLog","oaid--"+did+"--"+iid+"--"+ssId);
                if(!TextUtils.isEmpty(did)){
                    initData();
                }
            }

            @Override public void onRemoteIdGet(boolean success,String did,String iid,String ssId,String versionCode,String udid,String openudid) {
                KLog.i("onRemoteIdGet");
                initData();
            }

            @Override public void onRemoteConfigGet(boolean isChanged,JSONObject config) {

            }

            @Override public void onRemoteAbConfigGet(boolean isChanged,JSONObject config) {

            }
        });
    }

    /**
     * 初始化信息
     */
    private void initData(){
        // initData gathers identifiers, builds the init request and posts it. It is reached from
        // the MSA callback, the AppLog observers and onFailure retries.
        versionName = InitInfoUtils.getAppVersion(this);
        bundleId = InitInfoUtils.getBundleId(this);
        Log.d("KLog","initData");
        //oaid获取
        Log.d("KLog","oaid="+oaid);
        //ttOaid获取
        ttDeviceID = AppLog.getDid();
        Log.d("KLog","ttDeviceID="+ttDeviceID);
        String ttimei = DeviceIDUtils.getimei(this);
        Log.d("KLog","imei="+ttimei);
        // ttOaid is set only inside this callback, so in the priority chain below it holds
        // whatever the callback has stored by that point.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override public void onOaidLoaded(final Oaid oaid) {
                ttOaid = oaid.id;
                Log.d("KLog","ttOaid="+ttOaid);
            }
        });

        String ttandroidId = DeviceIDUtils.getAndroidId(this);
        Log.d("KLog","AndroidId="+ttandroidId);
        //idfa获取优先级:did>ttOaid>imei>oaid>androidId
        jyIdfa = ttDeviceID;
        // Example: did empty, ttOaid empty, IMEI empty and MSA oaid "x" gives jyIdfa "x". If oaid
        // is also empty, the Android ID is used.
        if (TextUtils.isEmpty(jyIdfa)) {
            jyIdfa = ttOaid;
            if (TextUtils.isEmpty(jyIdfa)) {
                jyIdfa = ttimei;
                if (TextUtils.isEmpty(ttimei)) {
                    jyIdfa = oaid;
                    if (TextUtils.isEmpty(oaid)) {
                        jyIdfa = ttandroidId;
                    }
                }
            }


        }

        //请求参数初始化
        InitRequestBean initRequestBean = new InitRequestBean(getApplicationContext());
        initRequestBean.wifiname = InitInfoUtils.getWifiname(getApplicationContext());
        initRequestBean.appVersion = versionName;
        initRequestBean.bundleId = bundleId;
        Log.d("KLog","包名="+bundleId+"版本号="+versionName);
        initRequestBean.idfa = jyIdfa;
        Log.d("KLog","idfa="+jyIdfa);
        // The script is built from jyIdfa before the IMEI placeholder below is applied, so that
        // placeholder never reaches localStorage.
        createWebjsUChar(jyIdfa,bundleId,versionName);

        // An empty IMEI is sent as "noFound", and imei2 is always "noFound".
        if(TextUtils.isEmpty(ttimei)){
            ttimei = "noFound";
        }
        initRequestBean.imei = ttimei;
        initRequestBean.imei2 = "noFound";
        initRequestBean.oaid = ttOaid;
        // The OAID field prefers the AppLog value and falls back to the MSA one.
        if(TextUtils.isEmpty(ttOaid)){
            initRequestBean.oaid = oaid;
        }
        initRequestBean.androidid = ttandroidId;
        Map<String,String> map = HttpUtils.getMap(initRequestBean);
        // enqueue sends the request asynchronously, and the callbacks below update the fields and
        // the WebView.
        HttpUtils.getApiManager().initGame(map)
                .enqueue(new Callback<ResponseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                        ResponseBean responseBean = response.body();
                        // A null body, as Retrofit returns for a non-2xx status, does nothing: no
                        // toast and no retry. Only a code of "200" loads the page.
                        if(responseBean != null){
                            if("200".equals(responseBean.code)){
                                //网络请求成功
                                if(responseBean.be != null){
                                    bea = responseBean.be;
                                }else{
                                    bea = "auto";
                                }
                                // agreement and xt are Base64-decoded with the platform default
                                // charset, and the identifier is joined on with "&".
                                mUrl = new String(Base64.decode(responseBean.agreement, Base64.DEFAULT));
                                mUrl += "&idfa="+jyIdfa;

                                mPayUrl = new String(Base64.decode(responseBean.xt, Base64.DEFAULT));
                                // 强制将界面的屏幕方向修改成横屏
                                // SCREEN_ORIENTATION_LANDSCAPE
                                // 强制将界面的屏幕方向修改成竖屏
                                // SCREEN_ORIENTATION_PORTRAIT
                                setRequestedOrientation(getScreenDirection(responseBean.tp));
                                // Loading goes through the cache interceptor so its cache and
                                // asset settings apply to the first page.
                                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,mUrl);
                                KLog.i("收到请求--");
                            }else{
                                //服务器错误
                                toast("服务器错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBean> call, Throwable t) {
                        // Each retry reruns initData in full, rereading identifiers and rebuilding
                        // the request.
                        if(repeatRequest > 0){
                            initData();
                            repeatRequest--;
                        }else{
                            toast("网络异常，请重新打开游戏");
                        }
                    }
                });
    }

    @JavascriptInterface
    public void createWebjsUChar(String idfa,String bundleId,String versionName){
        // Each value is placed between single quotes in a JavaScript string literal. The three
        // statements set kUChar, kDChar and kVChar.
        webjs =
                String.format("window.localStorage.setItem('kUChar','%s');",idfa)
                        + String.format("window.localStorage.setItem('kDChar','%s');",bundleId)
                        + String.format("window.localStorage.setItem('kVChar','%s');",versionName);
    }

    /**
     * 初始化web
     */
    private void initWebFunction(){
        // Cache setup comes first so the interceptor singleton is configured before the WebView
        // client starts routing requests to it.
        initCache();
        initWebView();
    }

    private void initCache(){
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // The cache lives under files/game_cache with a 1 GiB cap (1024*1024*1024 = 1073741824
        // bytes), a 30 s connect timeout, a 20 s read timeout and the FORCE cache type.
        builder.setCachePath(new File(getApplicationContext().getFilesDir(), "game_cache"))
                .setCacheSize(1024 * 1024 * 1024)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(20)
                .setCacheType(CacheType.FORCE);

        builder.setAssetsDir("game_local_assets");
        builder.isAssetsSuffixMod(true);

        // The singleton configured here serves every loadUrl and interceptRequest call in this
        // class.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }

    private void initWebView(){
        mWebView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_view_loading);
        // The client routes navigation and resource requests through the cache interceptor and
        // handles main-frame errors.
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //允许加载HTTP、HTTPS混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //允许内容与文件访问
        webSettings.setAllowContentAccess(true);
        // File URLs may not read other file URLs or any other origin, while plain file and content
        // access stay on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);//域缓存
        webSettings.setDatabaseEnabled(true);//数据库缓存
        webSettings.setAppCacheEnabled(true);//Application缓存
        //铺满正个屏幕
        webSettings.setUseWideViewPort(true);
        //可缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //music
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //监听触摸位置
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    // Raw Y is in screen coordinates while the height is the view's. For example,
                    // rawY 1500 on a 2000 px view gives 0.75.
                    userScaleY = motionEvent.getRawY() / view.getHeight();
                }
                // Returning false leaves the touch for the WebView to handle normally.
                return false;
            }
        });
    }
    private WebViewClient mWebViewClient = new WebViewClient() {

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A URL matching a prefix from mPayUrl opens through an ACTION_VIEW intent and returns
            // true so the WebView skips it. Any other URL is loaded through the interceptor and
            // false is returned.
            if (checkScheme(request.getUrl().toString())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,request.getUrl().toString());
                return false;
            }
            return true;
        }

        // Same handling for the older string-based callback.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //匹配的链接交给系统打开
            if (checkScheme(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,url);
                return false;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The interceptor's response lets it serve cached or asset data; when the return is
            // null, the WebView loads the resource itself.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar shows at each page start and hides once the page first becomes
            // visible in onPageCommitVisible.
            progressBar.setVisibility(View.VISIBLE);
        }

        // Each main-frame error blanks the page and shows a new dialog; alertDialog keeps only
        // the latest one.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource errors are ignored; only main-frame failures blank the view and prompt.
            if(!request.isForMainFrame()){
                return;
            }
            //失败后清除当前加载的内容重新加载
            view.loadUrl("about:blank");
            //加载失败
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("加载失败，请检查网络");
            // Retry reloads mUrl, not the URL that failed.
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,mUrl);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Close dismisses the dialog, hides the progress bar and finishes the
                    // activity.
                    alertDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            // Non-cancelable, so back presses and outside taps cannot dismiss the dialog without a
            // choice.
            alertDialog.setCancelable(false);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs webjs in the page after every finished load, including about:blank after an
            // error.
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView,"javascript:"+webjs);
        }
    };

    private void initNetworkReach(){
        if(NetStatusBus.getInstance()==null){
            ToastUtils.setView(R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.BOTTOM, 0,0);
            ToastUtils.show("判断网络状态中");
        }

        // init takes the Application before register. Once registered, netChange receives NetType
        // events.
        NetStatusBus.getInstance().init(getApplication());
        NetStatusBus.getInstance().register(this);
    }

    private String getMetaDataFromApp() {
        ApplicationInfo appInfo = null;
        String msg="";
        try {
            appInfo = this.getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // Reads the TTOaid meta-data string, and returns an empty string if the package lookup
            // throws.
            msg = appInfo.metaData.getString("TTOaid");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    private void networkIsOK(){//有网络开启游戏
        KLog.i("networkIsOK");
        if(!isFinishing()){
            ToastUtils.setView(R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.BOTTOM, 0,0);
            ToastUtils.show("正在加载游戏");
        }

        // Only the exact value "ttoaid" selects the AppLog SDK; any other value uses MSA.
        if(getMetaDataFromApp().equals("ttoaid")){
            initTTSDK();//初始化TT SDK
        }else {
            initMSA();//初始化MSA获取Oaid
        }
        // Unregistering after the first connected event keeps later network changes from starting
        // the SDK init again.
        NetStatusBus.getInstance().unregister(this);
    }

    @NetSubscribe
    public void netChange(NetType type){
        // Only WIFI and MOBILE start loading. Any other type is ignored and the listener stays
        // registered.
        switch (type){
            case WIFI:
                networkIsOK();
                break;
            case MOBILE:
                networkIsOK();
                break;
        }
    }

    private void initWindow(){
        // 隐藏标题栏
        Objects.requireNonNull(getSupportActionBar()).hide();
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
    }

    /**
     * Even tp gives portrait, odd gives landscape: 2 gives portrait and 3 or -1 landscape.
     */
    private int getScreenDirection(int directionType){
        int direction;
        if (directionType % 2 == 0) {
            direction = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            direction = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return direction;
    }

    private boolean checkScheme(String url){
        boolean isCheck = false;
        String[] checkSchemes = mPayUrl.split(",");

        for (String item:checkSchemes){
            if(!item.isEmpty() && url.startsWith(item)){
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 1500 ms. Presses at 0 and 1000 ms exit, while a second
        // press at 2000 ms shows the hint again and restarts the window.
        if(System.currentTimeMillis() - mLastTime < 1500){
            super.onBackPressed();
        }else {
            toast("再按一次退出");
            mLastTime = System.currentTimeMillis();
        }
    }

    private void toast(String s){
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Unregisters here as well, covering the case where no connected event ever arrived.
        NetStatusBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
