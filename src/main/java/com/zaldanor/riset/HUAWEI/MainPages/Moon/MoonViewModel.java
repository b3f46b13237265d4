/*
 * ViewModel exposing two LiveData streams, one carrying MoonNowData and one carrying
 * MoonTodayFlag. The constructor seeds both with fresh default objects, so observers never first
 * receive null. The setters use postValue, so they may be called from any thread, and observers
 * receive the update later on the main thread.
 */
package com.zaldanor.riset.HUAWEI.MainPages.Moon;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MoonViewModel extends ViewModel {

    private MutableLiveData<MoonNowData> mMoonNowDataMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<MoonTodayFlag> mMoonTodayFlagMutableLiveData;


    public MoonViewModel() {
        // setValue is allowed here because a ViewModel is constructed on the main thread, so the
        // default value is present before anyone observes.
        mMoonNowDataMutableLiveData.setValue(new MoonNowData());
        mMoonTodayFlagMutableLiveData = new MutableLiveData<>();
        mMoonTodayFlagMutableLiveData.setValue(new MoonTodayFlag());
    }

    public LiveData<MoonNowData> getMoonNowData() {
        return mMoonNowDataMutableLiveData;
    }

    public LiveData<MoonTodayFlag> getMoonTodayFlag() {
        return mMoonTodayFlagMutableLiveData;
    }

    public void setMoonNowData(MoonNowData moonNowData) {
        // If several values are posted before the main thread runs, observers receive only the
        // last one.
        mMoonNowDataMutableLiveData.postValue(moonNowData);
    }

    public void setMoonTodayFlag(MoonTodayFlag moonTodayFlag) {
        mMoonTodayFlagMutableLiveData.postValue(moonTodayFlag);
    }
}
