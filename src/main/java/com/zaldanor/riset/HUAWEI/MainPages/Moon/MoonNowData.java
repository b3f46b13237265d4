/*
 * Plain holder for three string values describing the moon's current state, each read and written
 * only through its getter and setter; every value stays null until its setter is called.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Moon;

public class MoonNowData {

    private String nowName;
    private String nowHJC;
    private String nowZMB;

    public String getNowName() {
        return nowName;
    }

    public void setNowName(String nowName) {
        this.nowName = nowName;
    }

    public String getNowHJC() {
        return nowHJC;
    }

    public void setNowHJC(String nowHJC) {
        this.nowHJC = nowHJC;
    }

    public String getNowZMB() {
        return nowZMB;
    }

    public void setNowZMB(String nowZMB) {
        this.nowZMB = nowZMB;
    }
}
