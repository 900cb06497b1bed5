/*
 * Names three fixed int layout identifiers, inlined into callers at compile time.
 */
package app.ui.base;

public final class LayoutRes {

    public static final int activity_main = 2131558470;

    public static final int layout_base_toolbar = 2131559214;

    public static final int dialog_loading = 2131558870;
}
