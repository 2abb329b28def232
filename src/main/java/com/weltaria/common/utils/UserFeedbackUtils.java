package com.weltaria.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.tallara.feedback.v2.FeedbackAPINew;

import java.util.List;

public class UserFeedbackUtils {

    /**
     * Opens the newer FeedbackAPINew page when PreVersionHelper.getUseAppCommonInfoPage() is true,
     * otherwise the older FeedbackAPI page.
     */
    public static void showFeedback(Context context){
        if(PreVersionHelper.getUseAppCommonInfoPage())
            FeedbackAPINew.showFeedback(context);
        else
            FeedbackAPINew.showFeedback(context);
    }

    /**
     * 跳转到应用市场(评论、下载等)
     */
    public static boolean gotoMarket(Context context, String packageName, String pubChannelApp, boolean isShow) {
        // Set before leaving the app for the store; nothing here resets it, whatever the launch
        // outcome.
        UserAppHelper.setAllowShowInter(false);
        boolean result = true;
        // 定义一个Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 不设置setPackage 当只有一个应用市场时会直接跳转到应用市场 并不弹出应用选择弹窗
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The listing URI targets the given package; the FLAG_ACTIVITY_NEW_TASK added above lets a
        // non-Activity context, such as the application, start the store.
        intent.setData(Uri.parse("market://details?id=" + packageName));
        boolean isInstall = UserAppHelper.checkInstallPkg(context, pubChannelApp);
        UserAppHelper.LogD("即将跳转市场：pubChannelApp："+pubChannelApp+", is install:"+isInstall+", 当前设备系统："+ OSUtils.getRomType().ordinal());
        boolean isSetInstPkg = false;
        // A null or uninstalled channel store leaves the intent unpinned, so the system picks any
        // handler for the market URI.
        if (pubChannelApp != null && isInstall) {
            isSetInstPkg = true;
            intent.setPackage(pubChannelApp);
        }else {
            UserAppHelper.LogD("即将跳转市场：原渠道不存在");
            // showComment passes isShow true; the three-argument overload passes false, which
            // skips both the crash report and the EMUI diversion.
            if(isShow){
                DBTClient.getManager(BuglyManager.class).postCatchedException(new Throwable("跳转评价时，安装渠道非当前市场渠道"));
                // On an EMUI ROM the feedback page replaces the store, and the method reports
                // success without starting any store.
                if(OSUtils.getRomType().ordinal() == OSUtils.ROM.EMUI.ordinal()){
                    BaseActivityHelper.showFeedback(context);
                    return true;
                }
            }
        }
        try {
            context.startActivity(intent);
            UserAppHelper.LogD("好评1启动");
        }catch (Exception e) {
            //若指定的市场无法打开，先尝试直接启动该市场，再去掉包名限制重试
            if(isSetInstPkg){
                // The pinned launch failed; if doOpenApp opens the store app itself, that counts
                // as success and result stays true.
                if(UserAppHelper.getInstance().doOpenApp(pubChannelApp))
                    UserAppHelper.LogD("好评2启动");
                else{
                    // Clearing the package lets any installed handler of the market URI take the
                    // intent.
                    intent.setPackage(null);
                    try {
                        context.startActivity(intent);
                        UserAppHelper.LogD("好评3启动");
                        result = true;
                    }catch (Exception ee) {
                        result = false;
                        ee.printStackTrace();
                        UserAppHelper.showMessage(context, context.getString(R.string.hint),
                                context.getString(R.string.no_market_hint));
                    }
                }
            }else{
                // The unpinned launch already found no handler, so there is nothing left to retry.
                result = false;
                e.printStackTrace();
                UserAppHelper.showMessage(context, context.getString(R.string.hint),
                        context.getString(R.string.no_market_hint));
            }
        }
        return result;
    }

    /**
     * 跳转到应用市场
     */
    public static boolean showComment(Context context) {
        // Uses this app's own package and the channel store from CommonUtil, with isShow true.
        return gotoMarket(context, UserAppHelper.getAppPkgName(context), CommonUtil.getChannelApp(),true);
    }

    public static boolean showCommentForResult(final Activity act){
        Activity activity = act;
        // A null argument falls back to the topmost activity; with neither, nothing is launched
        // and false is returned.
        if(activity == null)
            activity = UserAppHelper.getTopAct();
        if(activity == null) return false;
        boolean isStart = false;
        boolean flag = false;
        // 定义一个Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 不设置setPackage 当只有一个应用市场时会直接跳转到应用市场 并不弹出应用选择弹窗
        intent.setData(Uri.parse("market://details?id=" + UserAppHelper.curApp().getPackageName()));
        String strMarket = CommonUtil.getChannelApp();
        if (strMarket!= null&&UserAppHelper.checkInstallPkg(activity, strMarket)) {
            flag = true;
            intent.setPackage(strMarket);
        }

        try {
            // Request code 119 is the value commentResult checks, so the two must change together.
            activity.startActivityForResult(intent,119);
            isStart = true;
            DBTLogger.LogD("好评1启动");
        } catch (Exception e) {
            if (flag) {
                try {
                    // Resolves the store's launcher activity and starts it explicitly. If the
                    // package is missing, getPackageInfo throws; if the query returns no
                    // activities, next() throws. Either way the catch below leaves isStart false,
                    // so the unpinned retry runs.
                    final PackageManager pm = activity.getPackageManager();
                    final PackageInfo info = pm.getPackageInfo(strMarket, 0);
                    final Intent intent_stat = new Intent(Intent.ACTION_MAIN);
                    intent_stat.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent_stat.setPackage(info.packageName);

                    final List<ResolveInfo> apps = pm.queryIntentActivities(intent_stat, 0);
                    final ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        final String packageName = ri.activityInfo.packageName;
                        final String className = ri.activityInfo.name;
                        final Intent intent_start = new Intent(Intent.ACTION_MAIN);
                        intent_start.addCategory(Intent.CATEGORY_LAUNCHER);

                        final ComponentName componentName = new ComponentName(packageName, className);
                        intent_start.setComponent(componentName);
                        activity.startActivityForResult(intent_start,119);
                        DBTLogger.LogD("好评2启动");
                        isStart = true;
                    } else {
                        isStart = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isStart = false;
                }
            }
            // Reached when the store was never pinned or when opening its launcher failed.
            if(!isStart){
                try {
                    intent.setPackage(null);
                    activity.startActivityForResult(intent,119);
                    isStart = true;
                    DBTLogger.LogD("好评3启动");
                } catch (Exception ex) {
                    isStart = false;
                    ex.printStackTrace();
                    ToastUtils.getInstances()
                            .showToastInThread(UserAppHelper.curApp(), UserAppHelper.curApp().getString(
                                    R.string.no_market_hint), true);
                }
            }
        }
        return isStart;
    }

    public static boolean commentResult(int requestCode, int resultCode, Intent data){
        // Any result with request code 119 returns true, whatever resultCode says, so backing out
        // of the store still counts.
        if(119 == requestCode) {
            String result = UserAppHelper.getSharePrefParamValue("COMMENT", "");
            // Only the first time is stored: a non-empty COMMENT value is never overwritten, so it
            // keeps the time of the earliest handled return from the store.
            if(result==null || "".equals(result)){
                UserAppHelper.setSharePrefParamValue("COMMENT", TypeUtil.getCurDateTimeStr());
            }
            return true;
        }
        return false;
    }

    public static boolean gotoMarket(final Context context, String packageName
            , String pubChannelApp) {
        return gotoMarket(context, packageName, pubChannelApp,false);
    }
}
