package launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app under Robolectric against the backend stand-in, from
 * NewsApplication and SplashActivity through the first-run country choice into MainActivity and its
 * four tabs, and writes a PNG of each screen to target/screens. With -Dscreen=<activity class>
 * (and -Dextras=key=value,...; key:int=, key:long=, key:bool= for typed values) it opens that
 * screen instead. Surefire runs it only when asked: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppLauncher {
    static final String PKG = "com.telrenia.android.localnews";
    static final String SPLASH = PKG + ".ui.splash.SplashActivity";
    static final String GUIDE = PKG + ".ui.splash.NewGuideCountryActivity";
    static final String MAIN = PKG + ".ui.MainActivity";
    static final String[][] TABS = {
        {"navigation_news", "03-news"},
        {"navigation_local", "04-local"},
        {"navigation_video", "05-video"},
        {"navigation_me", "06-me"},
    };

    static {
        Screens.startBackend();
    }

    @Test
    public void launch() {
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            openScreen(screen, System.getProperty("extras", ""));
            return;
        }
        Activity main = startToMain(true);
        for (String[] tab : TABS) {
            selectTab(main, tab[0]);
            Screens.shoot(main, tab[1]);
        }
    }

    /**
     * Opens SplashActivity and follows the app: on a first run through the country choice (confirmed
     * as offered) into MainActivity, with the news tab's list loaded. Returns MainActivity.
     */
    static Activity startToMain(boolean shoot) {
        return startToMain(intent(SPLASH), shoot);
    }

    /** The same from a given launch of SplashActivity (a shortcut's, a link's). */
    public static Activity startToMain(Intent launch) {
        return startToMain(launch, false);
    }

    static Activity startToMain(Intent launch, boolean shoot) {
        Activity splash = Screens.open(launch);
        Intent next = followSplash(splash, shoot);
        if (next == null) {
            throw new AssertionError("SplashActivity started nothing");
        }
        if (GUIDE.equals(next.getComponent().getClassName())) {
            Activity guide = Screens.open(next);
            Screens.settle(300);
            if (shoot) {
                Screens.shoot(guide, "02-country");
            }
            click(guide, "action_in");
            next = awaitStarted(guide, 20000);
            if (next == null) {
                throw new AssertionError("the country choice started nothing");
            }
        }
        if (!MAIN.equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected MainActivity, the app started " + next.getComponent());
        }
        Activity main = Screens.open(next);
        Screens.waitFor(() -> listWithItems(main.getWindow().getDecorView()) != null, 20000);
        return main;
    }

    /**
     * What the splash starts. A first run stops on a permission dialog over the splash; it is shown,
     * then declined the way the user would decline it (its close button, then the cancel of the
     * dialog that asks again).
     */
    static Intent followSplash(Activity splash, boolean shoot) {
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> (started[0] = Screens.nextStarted(splash)) != null || shownDialog(splash) != null, 20000);
        Screens.settle(300);
        if (shoot) {
            Screens.shoot(splash, "01-splash");
        }
        for (int i = 0; i < 4 && started[0] == null && shownDialog(splash) != null; i++) {
            DialogFragment dialog = shownDialog(splash);
            View root = dialog.getDialog().getWindow().getDecorView();
            for (String name : new String[] {"btn_cancle", "action_close"}) {
                View button = root.findViewById(splash.getResources().getIdentifier(name, "id", splash.getPackageName()));
                if (button != null) {
                    button.performClick();
                    break;
                }
            }
            Screens.waitFor(() -> (started[0] = Screens.nextStarted(splash)) != null || shownDialog(splash) != dialog, 5000);
        }
        return started[0] != null ? started[0] : awaitStarted(splash, 20000);
    }

    /** The topmost dialog shown over the activity, or null. */
    static DialogFragment shownDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        DialogFragment shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    static Intent intent(String className) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent().setComponent(new ComponentName(context.getPackageName(), className));
    }

    static Intent awaitStarted(Activity from, long timeoutMillis) {
        Intent[] found = new Intent[1];
        Screens.waitFor(() -> (found[0] = Screens.nextStarted(from)) != null, timeoutMillis);
        return found[0];
    }

    static View byName(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    static void click(Activity activity, String idName) {
        View view = byName(activity, idName);
        if (view == null) {
            throw new AssertionError("no view " + idName + " in " + activity.getClass().getName());
        }
        view.performClick();
    }

    /** Selects a bottom tab of MainActivity and waits until the tab shows a list or 5 s pass. */
    static void selectTab(Activity main, String itemName) {
        BottomNavigationView bar = (BottomNavigationView) byName(main, "bottom_bar");
        int item = main.getResources().getIdentifier(itemName, "id", main.getPackageName());
        bar.setSelectedItemId(item);
        Screens.waitFor(() -> listWithItems(main.getWindow().getDecorView()) != null, 5000);
        Screens.settle(300);
    }

    /** The first shown list in the view tree that holds items, or null. */
    static RecyclerView listWithItems(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                return list;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = listWithItems(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view in the tree reads exactly one of the given texts. */
    static boolean showsText(View view, java.util.Set<String> texts) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && texts.contains(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), texts)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void openScreen(String className, String extras) {
        Intent intent = intent(className);
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Screens.open(intent);
        Screens.waitFor(() -> listWithItems(activity.getWindow().getDecorView()) != null, 5000);
        Screens.settle(300);
        String simple = className.substring(className.lastIndexOf('.') + 1);
        Screens.shoot(activity, simple);
    }
}
