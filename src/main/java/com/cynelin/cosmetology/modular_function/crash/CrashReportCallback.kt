package com.cynelin.cosmetology.modular_function.crash

import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly's crash callback for this app; the crash report keeps Bugly's own content.
 */
class CrashReportCallback : CrashReport.CrashHandleCallback()
