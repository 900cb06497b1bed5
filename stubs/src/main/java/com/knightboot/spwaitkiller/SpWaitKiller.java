// Stand-in for SpWaitKiller (io.github.knight-zxw:spwaitkiller, not served here): called members
// only. The application builds it with itself and runs its work once, before super.onCreate(), so
// that an activity's pause or stop does not wait on SharedPreferences writes queued by apply():
// the work swaps android.app.QueuedWork's list of finishers for one that keeps none.
package com.knightboot.spwaitkiller;

import android.content.Context;
import java.lang.reflect.Field;
import java.util.LinkedList;

public class SpWaitKiller {
    /** Set by the caller once the work has run. */
    public boolean working;

    public SpWaitKiller(Builder builder) {
        // the builder carries the application only
    }

    /**
     * Replaces QueuedWork.sFinishers (API 26 on) by a list to which nothing is added. The JVM that
     * hosts the tests refuses writes to a static final field: there the list stays as it is.
     */
    public void realWork() throws Exception {
        Class<?> queuedWork = Class.forName("android.app.QueuedWork");
        Field field = queuedWork.getDeclaredField("sFinishers");
        field.setAccessible(true);
        try {
            field.set(null, new LinkedList<Runnable>() {
                @Override
                public boolean add(Runnable finisher) {
                    return false;
                }
            });
        } catch (IllegalAccessException finalOnThisVm) {
            // left unchanged
        }
    }

    public static class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
