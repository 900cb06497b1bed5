/*
 * Names fixed int style identifiers: b* button styles, text styles grouped by series and size (T1
 * to T5, White, C5, C6), and dialog, switch, ripple and card styles. All are compile-time
 * constants, so callers hold copies of the numbers and must be recompiled after any change here.
 */
package app.ui.base;

public final class StyleRes {

    /**
     * C6_24_bc is declared apart from the other C6 entries further down; it is an independent
     * value, not derived from C6_24.
     */
    public static final int C6_24_bc =2131951931;

    public static final int Theme_NoActionBar = 2131952405;

    /**
     * b1 through b5_4 are not a contiguous range: b2_1 skips 2131952887 and b5_3 skips 2131952893.
     */
    public static final int b1 = 2131952885;
    public static final int b1_1 =2131952886;
    public static final int b2_1 =2131952888;
    public static final int b3 =  2131952889;
    public static final int b4 =  2131952890;
    public static final int b5 =  2131952891;
    public static final int b5_2= 2131952892;
    public static final int b5_3= 2131952894;
    public static final int b5_4=2131952895;


    public static final int DialogTheme = 2131951941;
    public static final int DialogThemeStatus = 2131951942;

    public static final int DialogAnimation = 2131951940;

    public static final int switchStyle =2131952954;
    public static final int switch_b2 = 2131952955;

    public static final int common_dialog = 2131952939;
    public static final int common_bottom_menu_dialog = 2131952938;

    /**
     * The size suffix does not order the values: T1_8 is 2131952141, above T1_28 at 2131952136,
     * and T1_15 lies above T1_16, so always pick a size by its name.
     */
    public static final int T1_8 =2131952141;
    public static final int T1_10 =  2131952118;
    public static final int T1_12 =  2131952119;
    public static final int T1_13 =  2131952120;
    public static final int T1_14 =  2131952121;
    public static final int T1_15 =  2131952127;
    public static final int T1_16=   2131952123;
    public static final int T1_16_bc=2131952128;
    public static final int T1_17 =  2131952130;
    public static final int T1_18 =  2131952131;
    public static final int T1_19 =  2131952132;
    public static final int T1_19_bc=2131952133;
    public static final int T1_20 =  2131952129;
    public static final int T1_20_bc=2131952134;
    public static final int T1_22 =  2131952135;
    public static final int T1_22_bc=2131952137;
    public static final int T1_24 =  2131952138;
    public static final int T1_24_bc=2131952139;
    public static final int T1_24_mw=2131952140;
    public static final int T1_28 =  2131952136;
    public static final int T1_30 =  2131952142;
    public static final int T1_30_bc=2131952147;
    public static final int T1_32 =  2131952148;
    public static final int T1_42 =  2131952149;


    /**
     * T2_10 (2131952151) is larger than T2_11 to T2_14, so the T2 block is not ordered by its
     * suffix either.
     */
    public static final int T2_10 =2131952151;
    public static final int T2_11 =2131952143;
    public static final int T2_12 =2131952144;
    public static final int T2_13 =2131952145;
    public static final int T2_14 =2131952146;
    public static final int T2_16 =2131952153;
    public static final int T2_24 = 2131952154;
    public static final int T2_24_bc =2131952155;


    /**
     * T3_8 comes last and holds the largest T3 value, and T3_12 (2131952152) sits numerically
     * between T3_10 and T3_11.
     */
    public static final int T3_10 = 2131952150;
    public static final int T3_11= 2131952156;
    public static final int T3_12= 2131952152;
    public static final int T3_13= 2131952157;
    public static final int T3_14= 2131952158;
    public static final int T3_16= 2131952159;
    public static final int T3_8 = 2131952160;


    public static final int T4_14 = 2131952161;
    public static final int T4_16 = 2131952162;

    public static final int T5_12 = 2131952163;
    public static final int T5_14 = 2131952164;
    public static final int T5_16 = 2131952165;

    /**
     * The White, C5 and C6 entries mix names with and without a Text suffix; use each name exactly
     * as written.
     */
    public static final int White_12Text = 2131952518;
    public static final int White_14Text = 2131952519;
    public static final int White_16Text = 2131952520;
    public static final int C5_14Text    = 2131951925;
    public static final int C5_16        = 2131951926;
    public static final int C6_14Text    = 2131951927;
    public static final int C6_20        = 2131951928;
    public static final int C6_20_bc     = 2131951929;
    public static final int C6_24        = 2131951930;
    public static final int FgRipple = 2131951980;
    public static final int Ripple = 2131952045;

    public static final int NotifySplashStyle = 2131952027;

    public static final int card_common =2131952901;
    public static final int NoAnimation =2131952024;
}
