/*
 * Nine display strings, three per satellite, start as placeholders and stay that way unless
 * WxAnswer.getData fills them.
 */
package com.zaldanor.riset.HUAWEI.Answer;

public class WxData {
    public String jl1 = "距离约\n-----km";
    public String jl2 = "距离约\n-----km";
    public String jl3 = "距离约\n-----km";
    public String gd1 = "----°";
    public String gd2 = "----°";
    public String gd3 = "----°";
    public String fw1 = "----°";
    public String fw2 = "----°";
    public String fw3 = "----°";
}
