/*
 * Reports facts about the device (build fields, system properties) and flags emulators and rooted
 * devices, through one shared instance. The emulator check uses build strings first, then the
 * telephony device id, then the Android id. Root detection looks for a `su` binary in fixed system
 * directories. System properties are read by reflection, with the caller's default returned on any
 * failure.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

import app.util.CommonUtils;

public class DeviceInfo {
    public static DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    // An emulator build, a missing or all-zero device id, or a blank Android id counts as a simulator.
    public boolean isSimulator(Context context) {
        // Starts true, so a null or empty id, or one made only of '0' and whitespace, still counts
        // as blank: "00 0" stays true, while "0012" turns false at '1' and the loop stops.
        boolean blankDeviceId = true;
        try {
            // These build checks short-circuit before any telephony access, so an emulator build
            // returns true even without telephony permission.
            if (Build.HARDWARE.contains("goldfish") || Build.PRODUCT.contains("sdk") || Build.FINGERPRINT.contains("generic")) {
                return true;
            }
            // "phone" is the telephony service name; if the manager is null, the device id check
            // is skipped and only the Android id decides.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                if (deviceId != null) {
                    if (deviceId.length() != 0) {
                        int i = 0;
                        while (true) {
                            if (i < deviceId.length()) {
                                if (!Character.isWhitespace(deviceId.charAt(i)) && deviceId.charAt(i) != '0') {
                                    blankDeviceId = false;
                                    break;
                                }
                                i++;
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (blankDeviceId) {
                    return true;
                }
            }
            return CommonUtils.isBlank(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return false;
        }
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDisplay() {
        return Build.DISPLAY;
    }

    public String getTags() {
        return Build.TAGS;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public boolean isRooted() {
        try {
            // The first of the five directories that holds a `su` file returns true; file access
            // errors are treated as not rooted.
            for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
                if (new File(dir + "su").exists()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public String getQemuProperty() {
        // Yields "0" both when the property is unset and when the reflective read fails, so
        // callers cannot tell the two apart.
        return getSystemProperty("ro.kernel.qemu", "0");
    }

    public String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    public String getPlatform() {
        return "android";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Calls the hidden `SystemProperties.get(String, String)` statically by reflection; a missing
     * class or method, or a failed invoke, returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke((Object) null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
