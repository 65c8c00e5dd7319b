package com.norlenor.carservice.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Questions about the app's process, the phone's make and installed apps.
 */
public class AppUtil {

    /**
     * Whether the top activity of the app's task has this simple class name.
     */
    public static boolean isTopActivity(String activityName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().endsWith("." + activityName);
    }

    /**
     * Whether this runs in the process named after the package (not a push or other sub-process).
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isMIUI() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    public static boolean isFlyme() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /**
     * Whether the Alipay app is installed.
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An amount in cents as yuan with two decimals, e.g. 1250 gives "12.50"; null gives "0.00".
     */
    public static String numFormatWithDot(Integer cents) {
        int value = cents == null ? 0 : cents;
        return String.format(Locale.ROOT, "%.2f", value / 100f);
    }

    /**
     * An amount in cents as "¥" plus yuan, the sign smaller: 1250 gives "¥12.50".
     */
    public static CharSequence numFormatSpan(Context context, Integer cents) {
        android.text.SpannableString s = new android.text.SpannableString("¥" + numFormatWithDot(cents));
        s.setSpan(new android.text.style.RelativeSizeSpan(0.7f), 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
