/*
 * Entry point for the first-use guide: the two with methods start a GuideBuilder from an activity
 * or a fragment, and resetGuide rewrites the stored state for one guide label.
 */
package com.cynelin.cosmetology.modular_function.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.cynelin.cosmetology.modular_function.guide.core.GuideBuilder;

/**
 * 新手引导的入口
 */
public class GuideHelper {


    /**
     * 默认的保存状态（未执行状态）
     */
    public static final int DEFAULT_STATE = 1;

    /**
     * 无效的保存状态（已执行状态）
     */
    public static final int INVALID_STATE = -1;

    /**
     * SharedPreferences的文件名
     */
    public static final String PREFS_NAME = "NewbieGuide";

    /**
     * 生成GuideBuilder。
     */
    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    /**
     * 生成GuideBuilder。
     */
    public static GuideBuilder with(Fragment fragment) {
        return new GuideBuilder(fragment);
    }

    /**
     * 重置引导页的保存状态，仅限对SharedPreferences的操作。
     */
    public static void resetGuide(Context context, String label) {
        // Stores 0 under the label in the private NewbieGuide file, a value equal to neither
        // DEFAULT_STATE nor INVALID_STATE; apply() writes it to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(label, 0).apply();
    }

}
