package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the cache library, which no registry here serves: answers the WebView's GET
 * requests from the assets dir, else through OkHttp's disk cache (FORCE keeps every resource
 * for good); anything else gives null, so that the WebView loads it itself.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder builder;
    private OkHttpClient client;
    private String[] assets;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
        assets = null;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS);
        if (builder.cacheType == CacheType.FORCE) {
            client.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request()).newBuilder().removeHeader("Pragma")
                            .header("Cache-Control", "max-age=315360000").build();
                }
            });
        }
        this.client = client.build();
    }

    public void initAssetsData() {
        try {
            if (assets == null && builder.assetsDir != null) {
                assets = builder.context.getAssets().list(builder.assetsDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This stub only loads the URL, while the library's loadUrl also keeps the WebView's URL,
     * origin and user agent for the headers of its own later requests.
     */
    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equalsIgnoreCase(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }

    /**
     * This stub sends every http(s) GET through OkHttp, while the library first checks the URL's
     * extension against its extension config and lets the WebView load whatever that config does
     * not cache.
     */
    public WebResourceResponse interceptRequest(String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return null;
        }
        String path = String.valueOf(uri.getPath());
        try {
            for (String asset : assets == null ? new String[0] : assets) {
                if (builder.assetsSuffixMod ? path.endsWith("/" + asset) : path.equals("/" + asset)) {
                    return new WebResourceResponse(URLConnection.guessContentTypeFromName(asset), "UTF-8",
                            builder.context.getAssets().open(builder.assetsDir + "/" + asset));
                }
            }
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? null : type.charset().name(), response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }
}
