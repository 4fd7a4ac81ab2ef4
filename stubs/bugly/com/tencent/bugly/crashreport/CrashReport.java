// Stand-in for Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): no crash is reported anywhere here.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {

    /** Nothing to start: crashes stay with the platform's own handler. */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    /** No report is sent, so no user is attached to one. */
    public static void setUserId(String userId) {
    }

    /** The settings given at init. */
    public static class UserStrategy {

        private String deviceID;
        private String deviceModel;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return crashHandleCallback;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    /** Asked for extra data to attach to a crash report (none is made here). */
    public static class CrashHandleCallback {

        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }
    }
}
