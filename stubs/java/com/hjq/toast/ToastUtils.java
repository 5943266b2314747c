package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the com.hjq.toast library, which no registry here serves: shows a Toast whose
 * view is the layout set, with the text put in its android.R.id.message TextView.
 */
public final class ToastUtils {

    private static Application sApplication;
    private static int sLayout;
    private static int sGravity, sXOffset, sYOffset;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setView(int layout) {
        sLayout = layout;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(CharSequence text) {
        Toast toast = new Toast(sApplication);
        View view = LayoutInflater.from(sApplication).inflate(sLayout, null);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(sGravity, sXOffset, sYOffset);
        toast.show();
    }
}
