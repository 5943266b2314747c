package ren.yale.android.cachewebviewlib;

/** Stand-in for the cache library's types: NORMAL follows the server's cache headers, FORCE keeps every resource. */
public enum CacheType {
    NORMAL, FORCE
}
