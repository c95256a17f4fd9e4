/*
 * Identifies the phone's ROM by running getprop for vendor version properties, then falls back to
 * Build.DISPLAY and then to Build.MANUFACTURER. isRom detects the ROM once and caches the result
 * in the static romType, so the isMiui-style checks reuse it. getRomName repeats the detection on
 * every call, returns a display name and overwrites romVersion along the way.
 */
package app.device2;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
	public static String romType;
	public static String romVersion;

	/**
	 * Each check passes if the cached romType equals either name; XIAOMI, HUAWEI and MEIZU can
	 * match only through the manufacturer fallback.
	 */
	public static boolean isMiui() {
		return isRom("MIUI") || isRom("XIAOMI");
	}

	public static boolean isOppo() {
		return  isRom("OPPO") || isRom("OPPO");
	}

	public static boolean isEmui() {
		return isRom("EMUI") || isRom("HUAWEI");
	}

	public static boolean isFlyme() {
		return  isRom("FLYME") || isRom("MEIZU");
	}

	public static boolean isVivo() {
		return  isRom("VIVO") || isRom("VIVO");
	}

	public static String getRomName() {

		String romName;

		//通过读取系统属性的方式来判断
		if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
			romName = "小米";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
			romName = "华为";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
			romName = "OPPO";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
			romName = "VIVO";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
			romName = "锤子";
		} else {
			//无法通过系统属性判断时，检查 Build.DISPLAY
			String versionInfo = Build.DISPLAY;
			if (versionInfo.toUpperCase().contains("FLYME")) {
				romVersion = versionInfo;
				romName = "魅族";
			} else {//其他系统使用厂商名
				romVersion = "unknown";
				// Only SAMSUNG is renamed; every other manufacturer is returned uppercased as it
				// is.
				romName = Build.MANUFACTURER.toUpperCase();
				if (TextUtils.equals(romName, "SAMSUNG"))
					romName = "三星";
			}
		}
		return romName;
	}


	/**
	 * Runs getprop as a child process and returns the first line of its output; returns null if
	 * exec or reading throws IOException, and readLine also gives null when there is no output.
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			// The finally block closes input again, which is harmless for a closed reader, and on
			// every path it closes the process's error stream and destroys the process.
			input.close();
		} catch (IOException ex) {
			Log.e("RomUtil", "Unable to read prop " + propName, ex);
			return null;
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != p) {
				try {
					p.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				p.destroy();
			}
		}
		return line;
	}

	public static boolean isRom(String checkName) {
		// Once set, romType answers all later calls, so the detection below runs only once unless
		// romType is cleared.
		if (romType != null) {
			return romType.equals(checkName);
		}

		//通过读取系统属性的方式来判断
		if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
			romType = "MIUI";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
			romType = "EMUI";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
			romType = "OPPO";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
			romType = "VIVO";
		} else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
			romType = "SMARTISAN";
		} else {
			//无法通过系统属性判断时，检查 Build.DISPLAY
			String versionInfo = Build.DISPLAY;
			if (versionInfo.toUpperCase().contains("FLYME")) {
				romType = "FLYME";
				romVersion = versionInfo;
			} else {//其他系统使用厂商名
				romVersion = "unknown";
				romType = Build.MANUFACTURER.toUpperCase();
			}
		}
		return romType.equals(checkName);
	}


}
