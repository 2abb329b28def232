/*
 * Handles one app download. If the target package is already installed, it launches that package.
 * Otherwise it downloads the APK through the system DownloadManager into the app's external
 * downloads folder and starts installing it. Progress is reported through the tracking map as
 * download_begin, download_access, download_fail, download_open and download_install events. Two
 * broadcast receivers continue the flow: one checks the enqueued task whenever a download
 * completes, and the other matches each newly installed package against the name read from the
 * APK. A shared-preference value keyed by the file name marks a file as fully downloaded, so a
 * later call installs it instead of downloading again.
 */
package com.valdarix.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class DownLoadUtils {
    /**
     * Reset to 0 on every download broadcast; nothing in this class reads it.
     */
    private final String KEY_LOAD_SUM = "key_load_sum";

    private Context ctx;
    private String url;
    private String fileName;
    /**
     * Package that is checked for and launched if already installed; packageName is read from the
     * downloaded archive instead.
     */
    private String mDlpkg;
    private String packageName;
    private Map<String, Object> mTrackMap;
    private TrackUtils trackUtils;
    /**
     * ID returned by enqueue; checkDownloadStatus queries only this task.
     */
    private long mTaskId;
    private DownloadManager downloadManager;
    /**
     * These flags record whether each receiver is registered, so unregistering never targets a
     * receiver that was not registered.
     */
    private boolean mHasRegisterDownload;
    private boolean mHasRegisterInstall;

    /**
     * Static, so all instances share it and each constructor call overwrites it; isInDownloadDir
     * resolves paths against it.
     */
    private static String downloadRootDir;

    public DownLoadUtils(Context context, String url, ResponseData data, TrackUtils utils) {
        this.ctx = context;
        this.url = url;
        this.trackUtils = utils;

        // Without data, the package, tracking map and file name stay null until setValue is
        // called.
        if (data != null) {
            setValue(data.getDownloadPackageName(), data.getTracking(), data.getAtuFileName());
        }

        Logger.LogD("API", "installAPK url: " + url);
        Logger.LogD("API", "installAPK fileName : " + fileName);

        // Ends with a separator so a file name can be appended directly, as in .../Download/ plus
        // app.apk.
        downloadRootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;

        Logger.LogD("API", "installAPK downloadRootDir : " + downloadRootDir);
    }

    /**
     * Must run, here or through the constructor, before downloadAPK, because its install check,
     * file path and tracking all use these values.
     */
    public void setValue(String pkg, Map<String, Object> trackMap, String tFileName) {
        Logger.LogD("API", "setValue dlpkg: " + pkg);
        mDlpkg = pkg;
        mTrackMap = trackMap;
        fileName = tFileName;
    }

    public void downloadAPK() {
        // 点击下载

        Logger.LogD("API", "installAPK mDlpkg: " + mDlpkg);
        //如果有应用安装了，就直接启动应用, 否则才下载
        if (UserAppHelper.checkInstallPkg(ctx, mDlpkg)) {
            // Reported before the launch attempt, so it is recorded even when no launch intent
            // exists.
            track("download_open");
            /** 通过目标应用包名打开其指定activity */
            // 根据包名去查找启动的activity
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(mDlpkg);
            if (intent == null) {
                return;
            }
            // 开启新的栈来启动应用
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            if (ctx != null) {
                ctx.startActivity(intent);
            }
        } else {
            String filePath = downloadRootDir + fileName;
            File updateFile = new File(filePath);
            // Rejects names such as ../x.apk that would resolve outside the download folder.
            if (!isInDownloadDir(updateFile)) {
                Logger.LogD("API", "invalid fileName : " + fileName);
                return;
            }

            Logger.LogD("API", "file.exists() : " + updateFile.exists());
            if (updateFile.exists()) {
                Logger.LogD("API", "fileName : " + fileName);
                // A non-empty value, written as 1 when a download completes, marks the file as
                // whole; without it the existing file counts as still downloading.
                String loadNum = UserApp.getSharePrefParamValue(ctx, fileName, null);
                Logger.LogD("API", "loadNum : " + loadNum);
                if (TextUtils.isEmpty(loadNum)) {
                    // With false, installAPK only shows a downloading toast.
                    installAPK(updateFile, false);
                } else {
                    installAPK(updateFile, true);
                }
            } else {
                try {
                    Toast.makeText(ctx, "开始下载", 200).show();
                    track("download_begin");
                    // Registered before enqueue so the completion broadcast cannot arrive while
                    // nothing is listening.
                    registerDownLoadReceiver();

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setAllowedOverRoaming(false);//漫游网络是否可以下载
                    request.setDestinationUri(Uri.fromFile(updateFile));

                    //设置文件类型
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    // The MIME type is looked up from the extension at the end of the URL.
                    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    request.setMimeType(mimeString);

                    //下载管理记录可见
                    request.setVisibleInDownloadsUi(true);
                    downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

                    //设置下载中通知栏提示的标题
                    request.setTitle(fileName);
                    //设置下载中通知栏提示的介绍
                    request.setDescription("");
                    //获取下载任务ID
                    mTaskId = downloadManager.enqueue(request);
                } catch (Exception e) {
                    track("download_fail");
                    // Unregisters directly as well, because track only does so when the tracker
                    // and map are both set.
                    unregisterDownLoadReceiver();
                }
            }
        }
    }

    /**
     * 检查下载的状态
     */
    private void checkDownloadStatus(Context ctx) {
        //通过ID向下载管理查询下载情况，返回一个cursor
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        // Uses the manager stored by downloadAPK, so this only works after a download has been
        // enqueued.
        Cursor c = downloadManager.query(query);

        // An ID the manager does not know gives an empty cursor, and nothing happens.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));


            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    //STATUS_PAUSED - Value of COLUMN_STATUS when the download is waiting to retry or resume.
                    Logger.LogD("API", ">>>下载暂停");
                    track("download_fail");
                case DownloadManager.STATUS_PENDING:
                    //STATUS_PENDING - Value of COLUMN_STATUS when the download is waiting to start.
                    Logger.LogD("API", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    //STATUS_RUNNING - Value of COLUMN_STATUS when the download is currently running.
                    Logger.LogD("API", ">>>正在下载");
                    // The in-progress states end here without installing.
                    return;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //STATUS_SUCCESSFUL - Value of COLUMN_STATUS when the download has successfully completed.
                    Logger.LogD("API", ">>>下载完成");
                    //下载完成安装APK
                    String newFilePath = downloadRootDir + fileName;
                    File newFile = new File(newFilePath);
                    // Re-checks containment because the static folder may have been replaced by
                    // another instance since the download started.
                    if (!isInDownloadDir(newFile)) {
                        Logger.LogD("API", "invalid fileName : " + fileName);
                        return;
                    }

                    track("download_access");

                    Logger.LogD("API", "STATUS_SUCCESSFUL  fileName : " + fileName);
                    // Marks the file as complete before installing, so a later downloadAPK call on
                    // the existing file installs it instead of showing the downloading toast.
                    UserApp.setSharePrefParamValue(ctx, fileName, "1");
                    installAPK(newFile, true);
                    return;
                case DownloadManager.STATUS_FAILED:
                    //STATUS_FAILED - Value of COLUMN_STATUS when the download has failed.
                    Logger.LogD("API", ">>>下载失败");
                    track("download_fail");
                    return;
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The file's path must start
     * with the folder path plus a separator, so /x/Download2/a.apk does not pass as inside
     * /x/Download. An IOException while resolving counts as outside.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(downloadRootDir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * With dl false the file counts as still downloading, and only a toast is shown. With true,
     * the package name is read from the archive and the install receiver is registered before the
     * installer starts, so the added-package broadcast is not missed.
     */
    protected void installAPK(File apk, boolean dl) {
        if (ctx == null) {
            Logger.LogD("API", "ctx为空");
            return;
        }

        if (!apk.exists()) {
            Logger.LogD("API", "文件不存在:" + apk.getPath());
            return;
        }
        if (!dl) {
            Toast.makeText(ctx,"正在下载", 200).show();
            return;
        }
        // 安装APK文件
        try {
            Logger.LogD("API", "installAPK : " + apk.getPath());
            // Null if the archive cannot be parsed, and then no install broadcast will match it.
            packageName = getInstallPackageName(ctx, apk.getPath());
            registerInstallReceiver();
            BaseActivityHelper.installApk(ctx, apk);
        } catch (Exception e) {
            Logger.LogD("API", "安装异常" + e.getMessage());
        }
    }

    /**
     * 获取apk包名
     */
    public String getInstallPackageName(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        // Reads the APK's manifest without installing it; the method returns null when the file is
        // not a valid package.
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * @param clickEvent download_fail 下载失败
     *                   download_access  下载成功
     *                   download_open 点击打开
     *                   download_install 用户安装完毕
     */
    private void track(String clickEvent) {
        // Reporting needs both the tracker and the map. Only then do end events also unregister a
        // receiver: download_fail and download_access unregister the download receiver, and
        // download_install unregisters the install receiver.
        if (trackUtils != null && mTrackMap != null) {
            Logger.LogD("API", "下载类App上报：" + clickEvent);
            trackUtils.doTrack(mTrackMap, clickEvent, null);
            if ("download_fail".equals(clickEvent) || "download_access".equals(clickEvent)) {
                unregisterDownLoadReceiver();
            } else if ("download_install".equals(clickEvent)) {
                unregisterInstallReceiver();
            }
        } else {
            Logger.LogD("API", "下载类上报对象错误，请程序员检查代码.");
        }
    }

    /**
     * Runs for every download-complete broadcast, not only this task's, and always re-checks the
     * stored task ID.
     */
    private BroadcastReceiver receiverDownload = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.LogD("API", " receiverDownload  ");

            // Reset before the intent is examined, so even a null intent resets it.
            SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(), KEY_LOAD_SUM, 0);

            if (intent == null) {
                return;
            }
            if (intent.getAction() != null) {

                if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
                    checkDownloadStatus(context);
                }
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerDownLoadReceiver() {
        // After unregistering, this field is null, so later calls on the same instance register
        // nothing.
        if (receiverDownload != null) {
            Logger.LogD("API", "注册下载广播");
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (ctx != null) {
                ctx.registerReceiver(receiverDownload, filter);
                mHasRegisterDownload = true;
            }
        }
    }

    /**
     * 解绑广播
     */
    private void unregisterDownLoadReceiver() {
        if (receiverDownload != null) {
            Logger.LogD("API", "解绑下载广播");
            // The flag prevents unregistering a receiver that was never registered, which would
            // throw.
            if (ctx != null && mHasRegisterDownload) {
                ctx.unregisterReceiver(receiverDownload);
                mHasRegisterDownload = false;
            }
            receiverDownload = null;
        }
    }


    private BroadcastReceiver receiverInstall = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() != null) {
                Logger.LogD("API", "receiverInstall intent.getAction() ： " + intent.getAction());
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {//安装应用
                    String installedPackageName = intent.getDataString();
                    // The data string has the form package:name, so package:com.example.app splits
                    // to com.example.app.
                    if (installedPackageName.split(":").length > 1) {
                        installedPackageName = installedPackageName.split(":")[1];
                    }
                    Logger.LogD("API", String.format("packageName = %s, 安装应用:%s", packageName, installedPackageName));
                    // Only the package read from the downloaded APK counts; a null packageName
                    // never matches.
                    if (TextUtils.equals(packageName, installedPackageName)) {
                        track("download_install");
                    }
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {//覆盖安装应用
                    String installedPackageName = intent.getDataString();
                    Logger.LogD("API", String.format("packageName = %s, 覆盖安装应用 = %s", packageName, installedPackageName));
                    if (installedPackageName.split(":").length > 1) {
                        installedPackageName = installedPackageName.split(":")[1];
                    }
                    if (TextUtils.equals(packageName, installedPackageName)) {
                        track("download_install");
                    }
                }
            }
        }
    };

    /**
     * 注册安装广播
     */
    private void registerInstallReceiver() {
    	
    	 Logger.LogD("API", "注册安装广播");
    	
        // The flag prevents a second registration when installAPK runs again.
        if (ctx != null && receiverInstall != null && !mHasRegisterInstall) {
            Logger.LogD("API", "注册安装广播");
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            myIntentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // Package broadcasts carry a package: data URI, so the filter must name that scheme to
            // match them.
            myIntentFilter.addDataScheme("package");
            ctx.registerReceiver(receiverInstall, myIntentFilter);
            mHasRegisterInstall = true;
        }
    }

    /**
     * 解绑安装广播
     */
    private void unregisterInstallReceiver() {
        if (ctx != null && mHasRegisterInstall && receiverInstall != null) {
            Logger.LogD("API", "解绑安装广播");
            ctx.unregisterReceiver(receiverInstall);
            mHasRegisterInstall = false;
            // Nulling the receiver means this instance will not listen for installs again.
            receiverInstall = null;
        }
    }

}
