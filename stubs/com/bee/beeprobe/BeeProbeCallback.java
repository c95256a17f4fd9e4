// Stand-in for the device-probe SDK's callback (the SDK is private and not served): what the app
// hands the probe.
package com.bee.beeprobe;

public interface BeeProbeCallback {
    String fileDirectory();

    void report(String msg);

    void reportScan(String key, String value);

    String getData(String key);
}
