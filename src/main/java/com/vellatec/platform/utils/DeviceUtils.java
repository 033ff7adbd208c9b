/*
 * Static helpers that report device identity: the Wi-Fi MAC address, read either from WifiManager
 * or from the wlan0 sysfs file through a shell command, plus the manufacturer and a model name
 * with whitespace removed. The private constructor throws, so the class is used only through its
 * static methods.
 */
package com.vellatec.platform.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }


    /**
     * 获取设备MAC地址
     * Mac获得的是WifiManager中的getConnectionInfo()的getMacAddress()
     *
     * @param context 上下文
     * @return MAC地址字符串
     */
    public static String getMacAddress(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mInfo = mWifiManager.getConnectionInfo();
        // Both MAC helpers strip the colons; this variant returns null when there is no connection
        // info or no address, while the no-argument one returns "".
        if (mInfo != null) {
            String mac = mInfo.getMacAddress();
            if (mac != null) {
                return mac.replace(":", "");
            }
            return null;
        }
        return null;
    }



    /**
     * 获取设备MAC地址
     * 读取 /sys/class/net/wlan0/address
     *
     * @return MAC地址字符串
     */
    public static String getMacAddress() {
        String macAddress = null;
        LineNumberReader lineNumberReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            // Starts a cat process and reads only the first line of its output; if the interface
            // file is absent, the output is empty and "" is returned.
            Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            inputStreamReader = new InputStreamReader(p.getInputStream());
            lineNumberReader = new LineNumberReader(inputStreamReader);
            String line = lineNumberReader.readLine();
            if (line != null) {
                macAddress = line.replace(":", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both readers whether reading succeeded or threw.
            FileUtils.closeIO(lineNumberReader, inputStreamReader);
        }
        return macAddress == null ? "" : macAddress;
    }

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // \\s* removes whitespace anywhere in the string, so "ABC 12 X" becomes "ABC12X"; a
            // null model is returned as "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }
}
