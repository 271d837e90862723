/*
 * Reads one application meta-data value from the manifest through the PackageManager and returns
 * its text form.
 */
package com.syrifen.liblibrary.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {

    /**
     * 获取application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getMetaData(final String key) {
        // Stays empty when the package manager, application info, meta-data bundle or key is
        // missing, or when the package lookup fails. Non-string values come back through toString,
        // so an integer 5 gives "5".
        String resultData = "";
        try {
            PackageManager packageManager = LibUtils.getContext().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(LibUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        Object object = bundle.get(key);
                        if (object != null) {
                            resultData = object.toString();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }
}
