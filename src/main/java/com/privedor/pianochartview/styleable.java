/*
 * Attribute indexes for PianoChartView. Each index constant is a position in the PianoChartView
 * array, so index n refers to the attribute whose resource id sits at element n.
 */
package com.privedor.pianochartview;

public final class styleable {
    public static final int PianoChartView_additionalCheckedKeys = 0;
    public static final int PianoChartView_additionalCheckedKeysColor = 1;
    public static final int PianoChartView_checkedKeys = 2;
    public static final int PianoChartView_checkedKeysColor = 3;
    public static final int PianoChartView_darkKeysColor = 4;
    public static final int PianoChartView_lightKeysColor = 5;
    public static final int PianoChartView_namesOfKeys = 6;
    public static final int PianoChartView_size = 7;
    /**
     * Eight entries, matching index constants 0 through 7 above.
     */
    public static final int[] PianoChartView = new int[]{2130968613, 2130968614, 2130968666, 2130968667, 2130968721, 2130968809, 2130968882, 2130968929};
}
