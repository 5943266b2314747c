package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA SDK's loader, which no registry here serves: the stand-in has nothing to load. */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
