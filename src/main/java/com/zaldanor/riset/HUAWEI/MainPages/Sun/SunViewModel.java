/*
 * ViewModel that exposes two LiveData streams, one of SunNowData and one of SunTodayFlag. Each is
 * seeded in the constructor with a default object, so getValue returns that object before anything
 * is posted. Callers observe through the getters, which hand out the read-only type, and publish
 * through the setters.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Sun;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SunViewModel extends ViewModel {
    //私有变量
    private MutableLiveData<SunNowData> mSunNowDataMutableLiveData;
    private MutableLiveData<SunTodayFlag> mSunTodayFlagMutableLiveData;

    //构造
    public SunViewModel(){
        mSunNowDataMutableLiveData = new MutableLiveData<>();
        mSunNowDataMutableLiveData.setValue(new SunNowData());

        mSunTodayFlagMutableLiveData = new MutableLiveData<>();
        mSunTodayFlagMutableLiveData.setValue(new SunTodayFlag());
    }

    //将数据封装后，使其无法被修改
    public LiveData<SunNowData> getSunNowData() {
        return mSunNowDataMutableLiveData;
    }
    public LiveData<SunTodayFlag> getSunTodayFlag() {
        return mSunTodayFlagMutableLiveData;
    }

    //LiveData的存放
    public void setSunNowData(SunNowData sunNowData) {
        // postValue hands the value to the main thread, so these setters may be called from any
        // thread; if several posts land before it runs, only the last one is delivered.
        mSunNowDataMutableLiveData.postValue(sunNowData);
    }
    public void setSunTodayFlag(SunTodayFlag sunTodayFlag) {
        mSunTodayFlagMutableLiveData.postValue(sunTodayFlag);
    }
}
