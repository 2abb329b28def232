/*
 * Detects whether the app's current permission set has gained sensitive permissions since the last
 * saved snapshot, and builds HTML text explaining them to the user. getIsPermissionUpdated
 * compares the set from ReplaceManagerTemplate with a "="-joined list kept in shared preferences.
 * It rewrites that list when new names appear or when none was saved. On a positive result it asks
 * PrivacyManager to re-enable its permission alert and empty its frequency control.
 * getUpdatePermissionsDescBuffer sorts permissions into seven groups and appends one fixed
 * sentence per group present, choosing game or general-app wording from the HiddenYouxiBeian
 * constant.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionAdapter {
    /**
     * Snapshot entries are joined with "=" when saved and split on it when read, so the set {A, B}
     * is stored as "A=B" and read back as [A, B].
     */
    private static String Latest_Permission_Key = "Latest_Permission_Key";
    private static String Latest_Permission_Split_Key = "=";

    /**
     * Checks every permission listed by Permissions and returns only those that PermissionUtil
     * reports as denied for this activity.
     */
    public static String[] getUpdatedPermissions(Activity activity) {
        String[] permission = Permissions.getPermissions();
        return PermissionUtil.getDeniedPermissions(activity, permission);
    }


    /**
     * The PrivacyManager calls run only when the result is true, so the permission prompt is reset
     * just for a real update.
     */
    public static boolean getIsPermissionUpdated(Activity activity){
        boolean isUpdate = getIsPermissionUpdatedHard(activity);
        if(isUpdate){
            DBTClient.getManager(PrivacyManager.class).enablePermissionAlert();
            DBTClient.getManager(PrivacyManager.class).emptyPermissionFrequencyControl();
        }
        return isUpdate;
    }

    /**
     * Returns true only when a snapshot exists, at least one current permission is missing from
     * it, one of those new names is in a sensitive group, and the denied check returns non-null.
     * On first run there is no snapshot, so the current set is only saved and the result is false.
     * Example: saved "CAMERA=INTERNET" and current {CAMERA, INTERNET, READ_CONTACTS} give the
     * difference {READ_CONTACTS}, which is in the contacts group.
     */
    private static boolean getIsPermissionUpdatedHard(Activity activity){
        String per = UserAppHelper.getSharePrefParamValue(Latest_Permission_Key, null);
        Set<String> diffPermiForUpdate = new HashSet<>();
        if(per != null){
            List<String> savedPermissions = Arrays.asList(per.split(Latest_Permission_Split_Key));
            Set<String> currentPermissions = ReplaceManagerTemplate.getInstance().getPermissions();
            for (String localPermi : currentPermissions){
                if(!savedPermissions.contains(localPermi)){
                    diffPermiForUpdate.add(localPermi);
                }
            }
            if(diffPermiForUpdate.size() > 0){
                String [] permiss = diffPermiForUpdate.toArray(new String[diffPermiForUpdate.size()]);
                // The snapshot is rewritten before the sensitivity check, so a repeat call with
                // the same set finds no difference and returns false. Names that are in the
                // snapshot but gone from the current set never count as a difference.
                savePermissionToLocal(currentPermissions.toArray());
                if(checkHasUnsafePermissions(permiss)){
                    String[] requestPermissions = PermissionUtil.getDeniedPermissions(activity,permiss);
                    // Any non-null array, even an empty one, counts as an update.
                    if(requestPermissions != null){
                        return true;
                    }
                }

            }
        }else{
            savePermissionToLocal(ReplaceManagerTemplate.getInstance().getPermissions().toArray());
        }
        return false;
    }

    /**
     * Joins elements with "=" and no trailing separator, so {A, B, C} becomes "A=B=C". Each
     * element must be a String or the cast throws ClassCastException. A null argument leaves the
     * stored value unchanged.
     */
    private static void savePermissionToLocal(Object[] objects){
        if(objects != null){
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < objects.length; i++){
                String value = (String)objects[i];
                if(i == 0){
                    builder.append(value);
                }else{
                    builder.append(Latest_Permission_Split_Key);
                    builder.append(value);
                }
            }
            UserAppHelper.setSharePrefParamValue(Latest_Permission_Key, builder.toString());
        }
    }

    /**
     * Wraps the group text with a "3." numbered prefix and a closing sentence. If no group
     * applies, the empty string is returned unchanged, so callers can test its length to skip the
     * section.
     */
    public static String getUpdatePermissionsDesc(Activity activity) {
        String per = getUpdatePermissionsDescBuffer(activity);
        if (per.length() > 0) {
            per = "3.\t基于您的授权，我们会申请以下权限：" + per;
            per += "如不同意授权，以上服务有可能无法正常使用。";
        }
        return per;
    }

    /**
     * Same wrapping as getUpdatePermissionsDesc but without the numbered prefix.
     */
    public static String getUpdatePermissionsDesc2(Activity activity) {
        String per = getUpdatePermissionsDescBuffer(activity);
        if (per.length() > 0) {
            per = "基于您的授权，我们会申请以下权限：" + per;
            per += "如不同意授权，以上服务有可能无法正常使用。";
        }
        return per;
    }

    /**
     * Below API 23 all declared permissions are described. From API 23 on, only those the denied
     * check returns are described, and a null result from that check gives "".
     */
    public static String getUpdatePermissionsDescBuffer(Activity activity) {
        String[] permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = getUpdatedPermissions(activity);
        } else {
            permission = Permissions.getPermissions();
        }
        String per = "";
        if (permission != null) {
            boolean hasPhone = false;
            boolean hasStorage = false;
            boolean hasContacts = false;
            boolean hasCalendar = false;
            boolean hasSMS = false;
            boolean hasCamera = false;
            boolean hasLocation = false;
            // The branches are exclusive, so each permission sets at most one flag. Several
            // members of one group, or duplicates, still produce a single sentence, and unlisted
            // permissions are ignored.
            for (String perm : permission) {
                if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                    hasPhone = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                    hasStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(perm) || Manifest.permission.WRITE_CONTACTS.equals(perm)) {
                    hasContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(perm) || Manifest.permission.WRITE_CALENDAR.equals(perm)) {
                    hasCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(perm) || Manifest.permission.RECEIVE_SMS.equals(perm) || Manifest.permission.READ_SMS.equals(perm)) {
                    hasSMS = true;
                } else if (Manifest.permission.CAMERA.equals(perm)) {
                    hasCamera = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                    hasLocation = true;
                }
            }
            // When true, the text speaks of a user and an application rather than a player and a
            // game. The default is false.
            boolean useUserAppTips = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
            // 设备信息；读写外置存储器；通讯录信息；日历信息；短信；获取相机权限；获取位置信息；
            if (hasPhone) {
                per += "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }
            if (hasStorage) {
                if(!useUserAppTips){
                    per += "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
                }else{
                    per += "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
                }
            }
            if (hasContacts) {
                if(!useUserAppTips){
                    per += "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
                }else{
                    per += "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
                }
            }
            if (hasCalendar) {
                if(!useUserAppTips){
                    per += "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
                }else{
                    per += "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
                }
            }
            if (hasSMS) {
                per += "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }
            if (hasCamera) {
                if(!useUserAppTips){
                    per += "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
                }else{
                    per += "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
                }
            }
            if (hasLocation) {
                per += "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }
        }
        return per;
    }

    /**
     * Uses the same grouping as the description builder but only reports whether any group
     * matched. A null array, or one holding only unlisted permissions, gives false.
     */
    private static Boolean checkHasUnsafePermissions(String[] permissions) {
        if (permissions == null)
            return false;
        boolean hasPhone = false;
        boolean hasStorage = false;
        boolean hasContacts = false;
        boolean hasCalendar = false;
        boolean hasSMS = false;
        boolean hasCamera = false;
        boolean hasLocation = false;
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                hasPhone = true;
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                hasStorage = true;
            } else if (Manifest.permission.READ_CONTACTS.equals(permission) || Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                hasContacts = true;
            } else if (Manifest.permission.READ_CALENDAR.equals(permission) || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                hasCalendar = true;
            } else if (Manifest.permission.SEND_SMS.equals(permission) || Manifest.permission.RECEIVE_SMS.equals(permission) || Manifest.permission.READ_SMS.equals(permission)) {
                hasSMS = true;
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                hasCamera = true;
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                hasLocation = true;
            }
        }
        return hasPhone || hasLocation || hasSMS || hasCalendar || hasContacts || hasStorage || hasCamera;
    }
}
