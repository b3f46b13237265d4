package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.wearengine.StandInWatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wear engine's device service: lists the bonded stand-in watches.
 */
public class DeviceClient {

    public Task<List<Device>> getBondedDevices() {
        List<Device> devices = new ArrayList<>();
        for (StandInWatch watch : StandInWatch.all()) devices.add(watch.mDevice);
        return Tasks.fromResult(devices);
    }
}
