/*
 * Reads system properties by reflection and derives the device brand and the vivo or iQOO system
 * display id. Both results are cached in static fields, so in the usual case each lookup runs once
 * per process.
 */
package com.umeng.message.proguard;

import android.os.Build;
import android.text.TextUtils;

public abstract class DeviceInfoUtil {

    public static String vivoOsBuild;

    public static String osVersion;

    public static String brand;

    /**
     * 获取属性
     */
    public static String getSystemProperty(final String key) {
        try {
            // Any reflection failure yields an empty string rather than an exception.
            return (String) ReflectUtil.invokeStatic(
                    "android.os.SystemProperties",
                    "get",
                    new Class[]{String.class},
                    new Object[]{key});
        } catch (final Throwable e) {
            // ignored
        }
        return "";
    }

    /**
     * 获取 vivo / iQOO 系统显示版本号, 非 vivo 设备返回空串
     */
    public static String getVivoOsDisplayId() {
        // null means not computed yet; an empty string is cached for non-vivo devices and
        // failures, so those are not retried.
        if (vivoOsBuild != null) {
            return vivoOsBuild;
        }
        try {
            final String BRAND = getBrand();
            // Case-insensitive, so both vivo and VIVO count.
            final boolean isVivo = "vivo".equalsIgnoreCase(BRAND);
            if (!isVivo) {
                return (vivoOsBuild = "");
            }
            if (!TextUtils.isEmpty((vivoOsBuild = getSystemProperty("ro.vivo.os.build.display.id")))) {
                return vivoOsBuild;
            }
            // The iQOO property is tried only when the vivo one is empty.
            if (!TextUtils.isEmpty((vivoOsBuild = getSystemProperty("ro.iqoo.os.build.display.id")))) {
                return vivoOsBuild;
            }
        } catch (final Throwable e) {
            // ignored
        }
        return (vivoOsBuild = "");
    }

    public static String getBrand() {
        // Empty counts as unset, so if both BRAND and MANUFACTURER are empty the lookup repeats on
        // each call.
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = Build.MANUFACTURER;
            }
        }
        return brand;
    }
}
