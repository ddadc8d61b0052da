/*
 * Application subclass that, at startup, records the device id, version code and name, and screen
 * size in pixels and dp. It then publishes shared helpers (logger, thread pool, dialog, resources,
 * main-thread handler, file IO, preferences, image loader) through public static fields that stay
 * null until onCreate runs. It also keeps a stack of open activities that activities must register
 * and unregister themselves. The finish methods remove entries and call finish, toXCActivity
 * unwinds to the XCMainTabActivity, and AppExit finishes everything before ending the process.
 */
package com.sytetix.android.fw.general.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetix.android.fw.general.dialog.XCdialog;
import com.sytetix.android.fw.general.helper.XCExecutorHelper;
import com.sytetix.android.fw.general.imageloader.XCImageLoaderHelper;
import com.sytetix.android.fw.general.io.XCIOAndroid;
import com.sytetix.android.fw.general.io.XCLog;
import com.sytetix.android.fw.general.io.XCSP;
import com.sytetix.android.fw.general.util.UtilImage;
import com.sytetix.android.fw.general.util.UtilSystem;

import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ExecutorService;

public class XCApplication extends Application {// 全局变量 管理activity

    public static ExecutorService base_cache_threadpool;
    public static Handler base_handler;
    public static ImageLoader base_imageloader;
    public static XCLog base_log;
    public static Resources base_resource;
    public static XCSP base_sp;
    public static XCIOAndroid base_io;
    public static XCdialog base_dialog;

    private Context  applictionContext;
    private String   deviceId;// 设备id，每台手机都唯一对应的一个串号
    private int      versionCode; // 版本号
    private String   versionName;
    // 下面三组数据，和屏幕有关
    public  int      screenHeightPx, screenWidthPx;
    public  float    density;
    public  int      screenHeightDP, screenWidthDP;

    /**
     * Ordered oldest to newest by registration; the last element is treated as the current
     * activity, and entries stay referenced until removed.
     */
    private Stack<Activity> stack;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDeviceId_2() {
        return deviceId;
    }

    /**
     * Returns the live stack, not a copy, so callers' changes alter the tracking.
     */
    public Stack<Activity> getStack() {
        return stack;
    }

    @Override
    public void onCreate() {
        // 基础类的初始化
        super.onCreate();
        applictionContext = getApplicationContext();
        // The stack exists only once onCreate has run; registering an activity earlier would hit a
        // null field.
        stack = new Stack<Activity>();

        // 初始化系统参数
        deviceId = UtilSystem.getDeviceId(applictionContext);
        // The two version lookups fall back to -1 and "-1" when the package is not found.
        versionCode = getCurrentVersionCode(applictionContext.getPackageName(), applictionContext);
        versionName = getCurrentVersionName(applictionContext.getPackageName(), applictionContext);

        // 下面三组数据，和屏幕有关
        screenHeightPx = UtilImage.getScreenSize(applictionContext)[0];
        screenWidthPx = UtilImage.getScreenSize(applictionContext)[1];
        density = applictionContext.getResources().getDisplayMetrics().density;
        screenHeightDP = UtilImage.px2dip(applictionContext, screenHeightPx);
        screenWidthDP = UtilImage.px2dip(applictionContext, screenWidthPx);

        // 初始化一些公用方法
        base_log = new XCLog(applictionContext);
        base_cache_threadpool = XCExecutorHelper.getExecutorHelperInstance().getCache();
        base_dialog = XCdialog.getXCDialogInstance();
        base_resource = applictionContext.getResources();
        // Created during onCreate on the main thread, so posted work runs on the main looper.
        base_handler = new Handler();
        base_io = new XCIOAndroid(applictionContext);
        base_sp = new XCSP(applictionContext, XCConfig.SP_SETTING, MODE_APPEND);
        // The directory returned by createDirInSDCard becomes the image cache location, so base_io
        // must be built before this line.
        base_imageloader = XCImageLoaderHelper.getInitedImageLoader(XCImageLoaderHelper.getImageLoaderConfiguration(applictionContext, base_io.createDirInSDCard(XCConfig.CACHE_DIRECTORY, applictionContext)));

        base_log.i(XCConfig.TAG_SYSTEM_OUT, deviceId + "--deviceId , " + versionCode + "--versionCode , " + versionName + "--versionName , " + screenHeightPx + "--screenHeightPx , " + screenWidthPx + "--screenWidthPx , " + density + "--density , " + screenHeightDP + "--screenHeightDP , " + screenWidthDP + "--screenWidthDP"); // 输出屏幕信息

        base_io.createDirInSDCard(XCConfig.TEMP_DIRECTORY, applictionContext);
        base_io.createDirInSDCard(XCConfig.CAMERA_DIRECTORY, applictionContext);
    }

    public void addActivityToStack(Activity act) {
        stack.add(act);
    }

    public void delActivityFromStack(Activity act) {
        stack.remove(act);
    }

    /**
     * Stack.lastElement throws NoSuchElementException when no activity is registered;
     * finishCurrentActivity shares this.
     */
    public Activity getCurrentActivity() {
        return stack.lastElement();
    }

    public void finishCurrentActivity() {
        finishActivity(stack.lastElement());
    }

    /**
     * Null is ignored; the first equal entry is removed before the activity is finished.
     */
    public void finishActivity(Activity act) {
        if (act != null) {
            stack.remove(act);
            act.finish();
        }
    }

    /**
     * Matches the exact class only, not subclasses, and finishes every matching instance.
     */
    public void finishActivity(Class<?> acls) {
        // removing through the iterator keeps the loop valid while the stack shrinks
        Iterator<Activity> it = stack.iterator();
        while (it.hasNext()) {
            Activity item = it.next();
            if (item.getClass().equals(acls)) {
                it.remove();
                item.finish();
            }
        }
    }

    /**
     * Null entries are skipped; clearing after the loop keeps the for-each iteration from being
     * disturbed.
     */
    public void finishAllActivity() {
        for (Activity item : stack) {
            if (item != null) {
                item.finish();
            }
        }
        stack.clear();
    }

    /**
     * Finishes and removes every activity that is not an XCMainTabActivity; if several exist, all
     * are kept and the last one is returned, and null when none.
     */
    public XCMainTabActivity toXCActivity() {
        XCMainTabActivity main_activity = null;
        Iterator<Activity> it = stack.iterator();
        while (it.hasNext()) {
            Activity item = it.next();
            if (item instanceof XCMainTabActivity) {
                main_activity = (XCMainTabActivity) item;
            } else {
                item.finish();
                it.remove();
            }

        }
        return main_activity;
    }

    /**
     * Any exception is printed and swallowed, so System.exit runs only if the calls before it
     * succeed.
     */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 0 asks for basic package info; -1 is returned if the name is unknown.
     */
    public int getCurrentVersionCode(String packageName, Context context) {
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public String getCurrentVersionName(String packageName, Context context) {
        String versionName = "-1";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
