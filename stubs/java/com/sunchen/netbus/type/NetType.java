package com.sunchen.netbus.type;

/** Stand-in for the netbus library's network types. */
public enum NetType {
    WIFI, MOBILE, NONE
}
