package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

/** Stand-in for the cache library's interceptor settings, which no registry here serves. */
public class WebViewCacheInterceptor {

    public static class Builder {

        final Context context;
        File cachePath;
        /**
         * Unset sizes and timeouts stay 0 in this stub (OkHttp reads a zero timeout as none),
         * while the library's Builder starts them at nonzero defaults.
         */
        long cacheSize;
        long connectTimeoutSecond;
        long readTimeoutSecond;
        CacheType cacheType = CacheType.NORMAL;
        String assetsDir;
        boolean assetsSuffixMod;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setConnectTimeoutSecond(long second) {
            connectTimeoutSecond = second;
            return this;
        }

        public Builder setReadTimeoutSecond(long second) {
            readTimeoutSecond = second;
            return this;
        }

        public Builder setCacheType(CacheType type) {
            cacheType = type;
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }
    }
}
