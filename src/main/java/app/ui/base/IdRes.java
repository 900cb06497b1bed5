/*
 * Names fixed int identifiers for toolbar actions, title, loading and content views; as
 * compile-time constants they are inlined into callers.
 */
package app.ui.base;

public final class IdRes {

    /**
     * toolbar and the action_* menu ids appear together, but their values are not consecutive, so
     * refer to each by name.
     */
    public static final int toolbar = 2131364392;

    public static final int action_left_main_menu = 2131361882;

    public static final int action_right_main_menu = 2131361915;

    public static final int action_right_text_menu = 2131361917;

    public static final int action_right_vice_menu = 2131361918;

    public static final int title = 2131364244;

    public static final int action_back = 2131361850;

    public static final int tip = 2131364375;

    public static final int bg_title = 2131362447;

    public static final int loading = 2131363624;

    public static final int tv = 2131364417;

    public static final int main_content = 2131363648;

    public static final int update_content = 2131364845;
}
