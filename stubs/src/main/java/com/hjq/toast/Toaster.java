// Stand-in for Toaster (com.hjq.toast.Toaster, a toast library that no registry here serves):
// called members only. It hands each message, from any thread, to Android's own Toast on the main
// thread, with the view and the place that the style gives.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;

public final class Toaster {
    private static Application application;
    private static IToastStyle<?> style;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private Toaster() {}

    public static void init(Application app, IToastStyle<?> toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static boolean isInit() {
        return application != null && style != null;
    }

    public static void setStyle(IToastStyle<?> toastStyle) {
        style = toastStyle;
        gravity = -1;
    }

    /** Overrides the style's place until the next setStyle. */
    public static void setGravity(int toastGravity, int x, int y) {
        gravity = toastGravity;
        xOffset = x;
        yOffset = y;
    }

    public static void show(CharSequence text) {
        if (application == null || style == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        View view = style.createView(application);
        Toast toast = new Toast(application);
        toast.setView(view);
        if (view instanceof android.widget.TextView) ((android.widget.TextView) view).setText(text);
        toast.setDuration(text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        } else {
            toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        }
        toast.show();
    }
}
