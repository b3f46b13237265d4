/*
 * Plain holder for the current values that SunViewModel passes through LiveData: three doubles
 * named GDJ, FWJ and YYB plus a state name. They start at 0.0 and an empty string, and are changed
 * only through the setters.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Sun;

public class SunNowData {
    private double nowGDJ = 0.0d;
    private double nowFWJ = 0.0d;
    private double nowYYB = 0.0d;
    /*当前状态名称*/
    private String nowName = "";

    /*Constructor*/
    public SunNowData(){}

    /*GET*/
    public double getNowGDJ() {
        return nowGDJ;
    }
    public double getNowFWJ() {
        return nowFWJ;
    }
    public double getNowYYB() {
        return nowYYB;
    }
    public String getNowName(){
        return nowName;
    }



    /*SET*/
    public void setNowGDJ(double gdj) {
        nowGDJ = gdj;
    }
    public void setNowFWJ(double fwj) {
        nowFWJ = fwj;
    }
    public void setNowYYB(double yyb) {
        nowYYB = yyb;
    }
    public void setNowName(String str){
        nowName = str;
    }
}
