/*
 * Keeps the app's settings and cached results in three private SharedPreferences files: general
 * settings and the Wx cache in "Riset", sun tag lists in "RisetSun", and moon rise/set times in
 * "RisetMoon". Each setter writes with apply(), which updates the in-memory values at once and
 * persists them in the background. Each getter returns a fixed default when its key is absent. Sun
 * tags are stored as JSON text and parsed back into SunTag objects, and Wx data as one
 * comma-joined string. getWxData computes and caches fresh values through WxAnswer when nothing
 * usable is stored.
 */
package com.zaldanor.riset.HUAWEI;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldanor.riset.HUAWEI.Answer.WxAnswer;
import com.zaldanor.riset.HUAWEI.Answer.WxData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class XmlData {

    private Context context;

    private SharedPreferences prefs;

    private SharedPreferences sunPrefs;

    private SharedPreferences moonPrefs;

    /**
     * Uses the application context so this object does not hold on to an Activity; the three
     * preference files are opened once here.
     */
    public XmlData(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("Riset" , Context.MODE_PRIVATE);
        sunPrefs = this.context.getSharedPreferences("RisetSun" , Context.MODE_PRIVATE);
        moonPrefs = this.context.getSharedPreferences("RisetMoon" , Context.MODE_PRIVATE);
    }

    //记录经度
    public void setNowJing(double nowJing) {
        // Stored as a float, so only about seven significant digits survive; the getter widens it
        // back to double.
        prefs.edit().putFloat("NowJing" , (float) nowJing).apply();
    }

    public double  getNowJing() {
        // This default longitude, like the latitude below, applies until a location is saved.
        return prefs.getFloat("NowJing" , 116.41F);
    }

    //记录纬度
    public void setNowWei(double nowWei) {
        prefs.edit().putFloat("NowWei" , (float) nowWei).apply();
    }

    public double  getNowWei() {
        return prefs.getFloat("NowWei" , 39.9F);
    }

    //保存 Wx 数据
    public void setWxData(WxData wxData) {
        // The nine fields are joined in a fixed order that getWxData splits back by index, so both
        // must change together; wxtag records when this was saved.
        String s = wxData.jl1+","+wxData.jl2+","+wxData.jl3+","+wxData.gd1+","+wxData.gd2+","
                +wxData.gd3+","+wxData.fw1+","+wxData.fw2+","+wxData.fw3;
        prefs.edit().putString("wxdata" , s).putLong("wxtag" , System.currentTimeMillis())
                .apply();
    }

    //读取 Wx 数据，无缓存时重新计算
    public WxData getWxData(){
        WxData wxData = new WxData();
        String s = prefs.getString("wxdata" , "");
        // A missing or empty value has length 0 and triggers a recompute; nine fields need at
        // least eight commas, so a shorter string cannot hold them.
        if (s.length() < 9){
            // Recomputed from the stored coordinates and saved, so the next call reads the cache.
            wxData = WxAnswer.getData(getNowJing() , getNowWei());
            setWxData(wxData);
        }else{
            String[] d = s.split(",");
            wxData.jl1 = d[0]; wxData.jl2 = d[1]; wxData.jl3 = d[2];
            wxData.gd1 = d[3]; wxData.gd2 = d[4]; wxData.gd3 = d[5];
            wxData.fw1 = d[6]; wxData.fw2 = d[7]; wxData.fw3 = d[8];
        }
        return wxData;
    }

    //Wx tag 最后一次计算时间
    public long getWxTag() {
        // The default is the current time, so when no tag was ever stored the data looks freshly
        // computed.
        return prefs.getLong("wxtag" , System.currentTimeMillis());
    }


    //==============  时区设置
    public void setTimeZone(int timeZone) {
        prefs.edit().putInt("TimeZone" , timeZone).apply();
    }

    public int getTimeZone() {
        // Default time zone offset when none is saved.
        return prefs.getInt("TimeZone" , 8);
    }


    //============  星空 第一页的 选中状态
    public void setState(int state) {
        prefs.edit().putInt("State" , state).apply();
    }

    public int getState() {
        return prefs.getInt("State" , 0);
    }

    //============  用户
    public void setUser(String u) {
        prefs.edit().putString("u" , u).apply();
    }
    public String getUser() {
        return prefs.getString("u" , "");
    }


    //==================  记录 太阳页刷新计数
    public void setSunF5Flag(String str) {
        prefs.edit().putString("SunFlag2" , str).apply();
    }

    public String getSunF5Flag() {
        // The counter is kept as a string; "0" when unset.
        return prefs.getString("SunFlag2" , "0");
    }


    //==================  记录 月亮页刷新计数
    public void setMoonF5Flag(String str) {
        prefs.edit().putString("MoonFlag" , str).apply();
    }

    public String getMoonF5Flag() {
        return prefs.getString("MoonFlag" , "0");
    }

    //==================  记录 是否付费用户
    public void setVip(int new_vip) {
        prefs.edit().putInt("Vip" , new_vip).apply();
    }

    public int getVip() {
        return prefs.getInt("Vip" , 0);
    }
    //==================  记录 付费 日期
    public void setVipDate(long new_date) {
        prefs.edit().putLong("Date" , new_date).apply();
    }

    public long getVipDate() {
        // 0L means no date has been recorded.
        return prefs.getLong("Date" , 0L);
    }

    //==================  记录洛书页
    public void setLuo(int luo) {
        prefs.edit().putInt("Luo" , luo).apply();
    }

    public int getLuo() {
        return prefs.getInt("Luo" , 0);
    }


    //==================  记录 Wx 页
    public void setWx(int wx) {
        prefs.edit().putInt("Wx" , wx).apply();
    }

    public int getWx() {
        return prefs.getInt("Wx" , 1);
    }


    //==================  记录太阳 频率
    public void setSunPinLv(int sunPinLv) {
        prefs.edit().putInt("SunPinLv" , sunPinLv).apply();
    }

    public int getSunPinLv() {
        // Defaults: 5 for the sun and, below, 60 for the moon.
        return prefs.getInt("SunPinLv" , 5);
    }

    //==================  记录月亮 频率
    public void setMoonPinLv(int moonPinLv) {
        prefs.edit().putInt("MoonPinLv" , moonPinLv).apply();
    }

    public int getMoonPinLv() {
        return prefs.getInt("MoonPinLv" , 60);
    }



    //==================  记录自动定位刷新
    public void setAddressF5(int addressF5) {
        prefs.edit().putInt("AddressF5" , addressF5).apply();
    }

    public int getAddressF5() {
        return prefs.getInt("AddressF5" , 1);
    }

    //==================  记录手动旋转托盘
    public void setPanClick(int panClick) {
        prefs.edit().putInt("PanClick" , panClick).apply();
    }

    public int getPanClick() {
        return prefs.getInt("PanClick" , 1);
    }


    //==================  记录启动画面
    public void setStartPage(int startPage) {
        prefs.edit().putInt("StartPage" , startPage).apply();
    }

    public int getStartPage() {
        return prefs.getInt("StartPage" , 1);
    }



    //==================  记录 hs
    public void setHS(int hs) {
        prefs.edit().putInt("hs" , hs).apply();
    }

    public int getHS() {
        return prefs.getInt("hs" , 2);
    }


    //==================  记录背景颜色
    public void setTowBack(int tow_back) {
        prefs.edit().putInt("TowBack" , tow_back).apply();
    }

    public int getTowBack() {
        return prefs.getInt("TowBack" , 1);
    }

    //==================  记录音乐播放
    public void setMusic(int music) {
        prefs.edit().putInt("Music" , music).apply();
    }

    public int getMusic() {
        return prefs.getInt("Music" , 1);
    }


    //==================  星空 太阳 tag
    public void setSunTags(String sunTags){
        // Takes already-serialized JSON; getSunTags expects an array of arrays in the form [tag,
        // hour, minute, second, gdj?].
        sunPrefs.edit().putString("sunTags", sunTags).apply();
    }
    public List<SunTag> getSunTags(){
        List<SunTag> sunTags= new ArrayList<>();
        try {
            String json = sunPrefs.getString("sunTags", "[]");
            JSONArray jsonArray = new JSONArray(json);
            // Reads at most 20 entries; a shorter array makes getJSONArray throw at the first
            // missing index, and the catch returns what was parsed before it, so the default "[]"
            // yields an empty list.
            for (int i= 0 ; i< 20 ; i++){
                JSONArray ar = jsonArray.getJSONArray(i);
                SunTag sunTag = new SunTag();
                sunTag.tag = ar.getInt(0);
                sunTag.hour = ar.getInt(1);
                sunTag.minute = ar.getInt(2);
                sunTag.second = ar.getInt(3);
                // Only entries with tag 0 carry the fifth element gdj; other tags leave that field
                // at its default.
                if (sunTag.tag == 0 ){
                    sunTag.gdj = (float) ar.getDouble(4);
                }
                sunTags.add(sunTag);
            }
        }catch (Exception ignored){}
        return sunTags;
    }



    //==================  星空 明天的 tag
    public void setSunTomorrowTags(String sunTomorrowTags){
        sunPrefs.edit().putString("sunTomorrowTags", sunTomorrowTags).apply();
    }
    /**
     * Same entry format and 20-entry limit as getSunTags, read from the tomorrow key.
     */
    public List<SunTag> getSunTomorrowTags(){
        List<SunTag> sunTags= new ArrayList<>();
        try {
            String json = sunPrefs.getString("sunTomorrowTags", "[]");
            JSONArray jsonArray = new JSONArray(json);
            for (int i= 0 ; i< 20 ; i++){
                JSONArray ar = jsonArray.getJSONArray(i);
                SunTag sunTag = new SunTag();
                sunTag.tag = ar.getInt(0);
                sunTag.hour = ar.getInt(1);
                sunTag.minute = ar.getInt(2);
                sunTag.second = ar.getInt(3);
                if (sunTag.tag == 0 ){
                    sunTag.gdj = (float) ar.getDouble(4);
                }
                sunTags.add(sunTag);
            }
        }catch (Exception ignored){}
        return sunTags;
    }

    //含 "99" 的时刻视为无效
    private String getT(String t){
        // Checks for the substring anywhere, and setMoonTodayData passes nf through here as well
        // as the six times.
        if (t.contains("99")){
            return "--:--:--";
        }
        return t;
    }
    //==================  星空 月亮 数据
    public void setMoonTodayData( String tr,String ts,String nr1,
                                  String ns1,String nr2,String ns2,
                                  String nf){
        // A single editor, so all seven values are applied together.
        moonPrefs.edit().putString("tr", getT(tr))
                .putString("ts", getT(ts))
                .putString("nr1", getT(nr1))
                .putString("ns1", getT(ns1))
                .putString("nr2", getT(nr2))
                .putString("ns2", getT(ns2))
                .putString("nf", getT(nf))
                .apply();
    }
    /**
     * Returns the order tr, ts, nr1, ns1, nr2, ns2, nf, matching setMoonTodayData; nf has its own
     * dash default.
     */
    public List<String> getMoonTodayData(){
        List<String> moonTodays= new ArrayList<>();
        moonTodays.add(moonPrefs.getString("tr", "--:--:--"));
        moonTodays.add(moonPrefs.getString("ts", "--:--:--"));
        moonTodays.add(moonPrefs.getString("nr1", "--:--:--"));
        moonTodays.add(moonPrefs.getString("ns1", "--:--:--"));
        moonTodays.add(moonPrefs.getString("nr2", "--:--:--"));
        moonTodays.add(moonPrefs.getString("ns2", "--:--:--"));
        moonTodays.add(moonPrefs.getString("nf", "--------"));
        return moonTodays;
    }

    //==================  星空 黑夜天数
    public void setMoonDarkDay(int moonDarkDay) {
        // Kept in the general "Riset" file, not in moonPrefs.
        prefs.edit().putInt("MoonDarkDay" , moonDarkDay).apply();
    }

    public int getMoonDarkDay() {
        return prefs.getInt("MoonDarkDay" , 0);
    }

}
