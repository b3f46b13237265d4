package com.zaldanor.riset.HUAWEI;

/**
 * One moment of the sun's day: tag 0 is the highest point (with its altitude in gdj), 1 to 6 the
 * rising crossings of -18, -12, -6, -4, -0.833 and 6 degrees, 7 to 12 the setting crossings of
 * the same altitudes in reverse order.
 */
public class SunTag {
    public int tag;
    /**
     * MyTool pads these to two digits, and a null SunTag shows dashes.
     */
    public int hour;
    public int minute;
    public int second;
    public float gdj;
}
