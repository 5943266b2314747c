package com.zenvora.android1216;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：窗口可见高度变小超过200px为弹出，变大为收起
 */
public class SoftKeyBoardListener {

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                int lastHeight = rootViewVisibleHeight;
                if (lastHeight == 0 || Math.abs(lastHeight - visibleHeight) > 200) {
                    rootViewVisibleHeight = visibleHeight;
                }
                if (lastHeight != 0 && lastHeight - visibleHeight > 200) {
                    listener.keyBoardShow(lastHeight - visibleHeight);
                } else if (lastHeight != 0 && visibleHeight - lastHeight > 200) {
                    listener.keyBoardHide(visibleHeight - lastHeight);
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
