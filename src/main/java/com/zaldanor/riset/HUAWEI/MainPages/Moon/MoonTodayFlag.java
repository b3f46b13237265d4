/*
 * Mutable holder for a single long flag that starts at -1 until set.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Moon;

public class MoonTodayFlag {

    private long flag = -1;

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }
}
