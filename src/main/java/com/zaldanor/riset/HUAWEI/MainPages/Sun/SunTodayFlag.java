/*
 * Mutable holder for a single long flag that SunViewModel passes through LiveData; -1 marks the
 * value before anything is set.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Sun;

public class SunTodayFlag {
    private long flag = -1L; //-1为初始值

    public SunTodayFlag() {
    }

    /*GETTER*/
    public long getFlag() {
        return flag;
    }

    /*SETTER*/
    public void setFlag(long flag) {
        this.flag = flag;
    }
}
