// Stand-in for Toaster's style interface (com.hjq.toast.config.IToastStyle, from the Toaster
// library, which no registry here serves): the view a toast shows and where it sits.
package com.hjq.toast.config;

import android.content.Context;
import android.view.View;

public interface IToastStyle<V extends View> {
    V createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();
}
