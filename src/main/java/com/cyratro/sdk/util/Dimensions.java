/*
 * Holds named integer constants with no behavior. LEVEL_1 through LEVEL_23 hold the values 1 to
 * 23, and each DIM_ constant holds the number in its name.
 */
package com.cyratro.sdk.util;

public final class Dimensions {

    /**
     * These are compile-time constants, so code that uses them copies the value when it is
     * compiled; after a change here, callers must be recompiled.
     */
    public static final int LEVEL_1  = 1;
    public static final int LEVEL_2  = 2;
    public static final int LEVEL_3  = 3;
    public static final int LEVEL_4  = 4;
    public static final int LEVEL_5  = 5;
    public static final int LEVEL_6  = 6;
    public static final int LEVEL_7  = 7;
    public static final int LEVEL_8  = 8;
    public static final int LEVEL_9  = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;
    public static final int LEVEL_15 = 15;
    public static final int LEVEL_16 = 16;
    public static final int LEVEL_17 = 17;
    public static final int LEVEL_18 = 18;
    public static final int LEVEL_19 = 19;
    public static final int LEVEL_20 = 20;
    public static final int LEVEL_21 = 21;
    public static final int LEVEL_22 = 22;
    public static final int LEVEL_23 = 23;

    public static final int DIM_120 = 120;

    public static final int DIM_160 = 160;
    /**
     * Shares the value 160 with DIM_160, so an equality check cannot tell the two apart and a
     * switch cannot use both as case labels.
     */
    public static final int DIM_160_B = 160;

    public static final int DIM_213 = 213;

    public static final int DIM_240 = 240;

    public static final int DIM_280 = 280;

    public static final int DIM_320 = 320;

    public static final int DIM_360 = 360;

    public static final int DIM_400 = 400;
    public static final int DIM_420 = 420;

    public static final int DIM_480 = 480;

    public static final int DIM_560 = 560;
    public static final int DIM_640 = 640;
}
