package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA SDK and the device's OAID service, which no registry here serves: answers
 * "supported" with an OAID made once per device and kept.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_stub", Context.MODE_PRIVATE);
        if (!prefs.contains("oaid")) {
            prefs.edit().putString("oaid", UUID.randomUUID().toString()).commit();
        }
        final String oaid = prefs.getString("oaid", "");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
