/*
 * Builds fixed directory paths under the external storage root for app files, pictures, temp files
 * and crash logs. They are computed once when the class loads, so they reflect whether storage was
 * mounted at that moment.
 */
package com.cynelin.cosmetology.modular_base.util2;

import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;

public class StorageUtil {
    /**
     * 应用程序本地目录
     */
    public static final String APP_DIR = getExternalStoragePath() + File.separator + "aiwo";
    public static final String PICTURES_DIR = getExternalStoragePath() + File.separator + "Pictures" + File.separator + "aiwo";
    public static final String TEMP_DIR = APP_DIR + "/Temp";
    public static final String CRASH_DIR = APP_DIR + "/AppCrash";
    public static final String FILE_DIR = APP_DIR + "/File";

    /**
     * 得到 sd卡的路径
     */
    @Nullable
    public static String getExternalStoragePath() {
        // Returns null when external storage is not in the mounted state.
        if (!isExternalStorageMounted()) {
            return null;
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
