package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * The host's part of a run under Robolectric: the backend stand-in the app talks to, the main
 * looper driven alongside the app's background threads, activities opened from their intents and
 * drawn to PNG files.
 */
public final class Screens {
    private Screens() {
    }

    private static BackendServer server;
    private static int port;

    /** Starts the backend stand-in once per JVM and points the app's base URL at it. */
    public static synchronized void startBackend() {
        if (System.getProperty("api.base.url") != null) {
            return;
        }
        try {
            server = BackendServer.startOnFreePort();
            System.setProperty("api.base.url", server.baseUrl());
            System.out.println("backend stand-in at " + server.baseUrl());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /**
     * Takes the device's network down (no active network, the backend stand-in unreachable) or
     * brings it back (the stand-in starts again on its port, with its data as at its start).
     */
    public static synchronized void network(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setDefaultNetworkActive(on);
        try {
            if (on) {
                server = BackendServer.start(port);
            } else {
                port = server.port();
                server.stop();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start again", e);
        }
    }

    /**
     * Runs the main looper in 100 ms steps, giving the app's IO threads real time in between, until
     * the condition holds or the time is up; returns whether it holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app run for the given time on the main looper and its background threads. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    private static final java.util.List<ActivityController<? extends Activity>> opened = new java.util.ArrayList<>();

    /**
     * Ends the activities that open started, the last first, as the app's process ends after a run:
     * a window left behind still lays out when the app's background work answers after its test,
     * then in the next test's start, where the application is not there yet.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }

    /** Stops an activity that open started, as a device does while another covers it, or starts it again. */
    public static void cover(Activity activity, boolean covered) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                if (covered) controller.pause().stop(); else controller.restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controller.setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * The page's back control (by its id name) shows the back picture, as media_home.xml's does,
     * with a size, and its tap closes the page.
     */
    public static void assertBackCloses(Activity page, String backName) {
        View back = AppLauncher.byName(page, backName);
        android.graphics.drawable.Drawable picture = back instanceof android.widget.ImageView
                ? ((android.widget.ImageView) back).getDrawable()
                : back instanceof android.widget.TextView ? ((android.widget.TextView) back).getCompoundDrawablesRelative()[0]
                : back.getBackground();
        org.junit.Assert.assertTrue("the back control shows", back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        org.junit.Assert.assertEquals(android.R.drawable.ic_menu_revert, Shadows.shadowOf(picture).getCreatedFromResId());
        back.performClick();
        org.junit.Assert.assertTrue("the back control closes the page", waitFor(page::isFinishing, 2000));
    }

    /**
     * The activity the given one started last, or null. It passes over the full-screen permission's
     * settings that the weather alert push opens from the background after its notification between
     * 07:00 and 23:00 while that permission is missing, as Robolectric answers (DeviceUtils.requestPermission,
     * a new task), which no test follows.
     */
    public static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = Shadows.shadowOf(from).getNextStartedActivity();
        } while (next != null && android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT.equals(next.getAction())
                && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }

    private static void hideTextures(View view, java.util.List<View> hidden) {
        if (view instanceof android.view.TextureView && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            hidden.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideTextures(group.getChildAt(i), hidden);
            }
        }
    }

    /** Draws the activity's window into target/screens/name.png and returns the file. */
    public static File shoot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // A TextureView shows the frames a producer hands it, which a software canvas can't draw
        // (drawing one blanks the whole bitmap here): it is left out of the picture.
        java.util.List<View> textures = new java.util.ArrayList<>();
        hideTextures(root, textures);
        root.draw(canvas);
        for (View texture : textures) {
            texture.setVisibility(View.VISIBLE);
        }
        // Dialogs have windows of their own; they are drawn over the activity.
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f :
                    ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof androidx.fragment.app.DialogFragment) {
                    android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) f).getDialog();
                    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                        View decor = dialog.getWindow().getDecorView();
                        int[] at = new int[2];
                        decor.getLocationOnScreen(at);
                        canvas.save();
                        canvas.translate(at[0], at[1]);
                        decor.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("could not write " + file, e);
        }
        System.out.println("opened " + activity.getClass().getName() + " -> " + file.getPath());
        return file;
    }
}
