/*
 * Gives fixed int identifiers readable names, grouped by prefix (t, b, c, i), plus a few named for
 * specific screens such as dialogs, launch and news masks. Every field is a static final int with
 * a constant initializer, so Java inlines the value into each class that reads it, and a changed
 * number here only reaches callers after they are recompiled.
 */
package app.ui.base;

public final class ColorRes {

    /**
     * Values do not follow name order: t5 is 2131100609, above t1_day at 2131100607, so never
     * compute one constant from another by adding offsets.
     */
    public static final int t1 = 2131100597;

    /**
     * t1_day and t1_night are distinct from t1 and from each other, so a caller that wants a day
     * or night variant has to name it explicitly.
     */
    public static final int t1_day = 2131100607;

    public static final int t1_night = 2131100608;

    public static final int t2 = 2131100600;

    public static final int t3 = 2131100601;

    public static final int t4 = 2131100602;

    public static final int t5 = 2131100609;

    public static final int t6 = 2131100604;

    public static final int t7 = 2131100610;

    public static final int b1_txt_color = 2131099773;

    public static final int b1_1_txt_color = 2131099772;

    public static final int b2_1_txt_color = 2131099774;

    public static final int b3_txt_color = 2131099775;

    public static final int b5_txt_color = 2131099778;

    public static final int b5_2_txt_color = 2131099776;

    public static final int b5_4_txt_color = 2131099777;

    public static final int c1 = 2131099796;

    public static final int c1_1 = 2131099798;

    /**
     * c2 is 2131099805, greater than c3 at 2131099800, another case where numeric order and name
     * order differ.
     */
    public static final int c2 = 2131099805;

    public static final int c3 = 2131099800;

    public static final int c4 = 2131099801;

    public static final int c5 = 2131099802;

    public static final int c5_1 = 2131099803;

    public static final int c5_2 = 2131099807;

    public static final int c5_3 = 2131099808;

    public static final int c5_4 = 2131099809;

    public static final int c5_5 = 2131099810;

    public static final int c5_6 = 2131099811;

    public static final int c5_7 = 2131099812;

    public static final int c5_8 = 2131099813;

    public static final int c6 = 2131099814;

    public static final int c6_3 = 2131099815;

    public static final int c6_5 = 2131099816;

    public static final int c6_6 = 2131099817;

    public static final int c7_1 = 2131099818;

    public static final int c7_2 = 2131099819;

    public static final int c7_3 = 2131099820;

    public static final int c7_4 = 2131099821;

    public static final int c7_5 = 2131099822;

    public static final int c7_6 = 2131099823;

    public static final int c7_7 = 2131099824;

    public static final int c7_8 = 2131099825;

    public static final int c3_base = 2131099806;

    public static final int bg_listen_news_dialog_cover = 2131099784;

    public static final int dialog_bg = 2131099909;

    public static final int local_weather_low = 2131100001;

    public static final int i1 = 2131099981;

    public static final int i1_1 = 2131099986;

    public static final int i1_2 = 2131099987;

    public static final int i1_3 = 2131099988;

    public static final int i1_4 = 2131099989;

    public static final int i1_5 = 2131099990;

    /**
     * i1_day and i1_night mirror the t1_day and t1_night pair, each with its own value.
     */
    public static final int i1_day = 2131099991;

    public static final int i1_night = 2131099992;

    public static final int content_cover_end = 2131099866;

    public static final int content_cover_start = 2131099867;

    public static final int launch_end = 2131099995;

    public static final int launch_start = 2131099996;

    public static final int bg_push = 2131099782;

    /**
     * Like every constant here, white and transparent are plain ints, so the compiler cannot tell
     * them apart from the numbers in IdRes or StyleRes, and passing another class's constant still
     * compiles.
     */
    public static final int white = 2131100680;

    public static final int transparent = 2131100619;

    public static final int translucent50 = 2131100632;

    public static final int translucent20 = 2131100631;

    public static final int free_ad_dialog_bg = 2131099945;

    public static final int mask_news_top = 2131100321;

    public static final int mask_news_bottom = 2131100320;

    public static final int update_dialog_bg = 2131100650;
}
