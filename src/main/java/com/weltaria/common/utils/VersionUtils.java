/*
 * Supplies this app's version name and version code from PackageManager through a lazily created
 * singleton. The singleton caches both the raw and the formatted version name for the life of the
 * process. getVersionName formats the raw name returned by getVersionNameOrg, and setLastVer saves
 * that formatted name in shared preferences under LAST_USE_VERSION.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtils {

	public static final String TAG = "DBT-VersionUtils";

    private static VersionUtils instance;
    private String versionNameOrg = "";
	private String versionName = "";

    private VersionUtils(){

    }

    public static VersionUtils getInstance() {
        if (instance == null) {
            instance = new VersionUtils();
        }
        return instance;
    }

	public String getVersionName(Context context) {    
		String tempVer = getVersionNameOrg(context);
		if (TextUtils.isEmpty(versionName)) {
			// A three-part numeric name keeps its first part with the dot and pads the other two
			// parts to two digits each, with no dot between them. For example, "1.2.3" becomes
			// "1." + "02" + "03" = "1.0203", and "1.12.5" becomes "1.1205"; parts that already
			// have two or more digits are kept as they are.
			final Pattern pNormal = Pattern.compile("^([0-9]+\\.)([0-9]+)\\.([0-9]+)$");
			final Matcher mNormal = pNormal.matcher(tempVer);
			if(mNormal.find()){
				String strPre = mNormal.group(1);
				String strMid = mNormal.group(2);
				if(strMid.length()==1){
					strMid = "0"+strMid;
				}
				String strLast = mNormal.group(3);
				if(strLast.length()==1){
					strLast = "0"+strLast;
				}
				versionName = strPre+strMid+strLast;
			}else{
				// Four or more numeric parts only raise a warning; such names, and any other
				// non-matching name such as "1.2", are cached unchanged.
				final Pattern p3 = Pattern.compile("^[0-9]+\\.[0-9]+(\\.[0-9]+){2,}$");
				final Matcher m3 = p3.matcher(tempVer);
				if(m3.find()){
					ToastUtils.getInstances().showToast("版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！");
					DBTLogger.LogE("版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！");
				}
				versionName = tempVer;
			}
		}
		return versionName;
	}

	public String getVersionNameOrg(Context context) {    
		// An empty cache triggers a new lookup, so a failed lookup that stored "" is retried on
		// the next call.
		if (TextUtils.isEmpty(versionNameOrg)) {

			// 获取packagemanager的实例
			if(context==null)
				context = UserAppHelper.curApp();
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名，0代表是获取版本信息
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
				versionNameOrg = packInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				versionNameOrg = "";
			}
		}
		return versionNameOrg;
	}

	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public int getVersionCode(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		// Returns -1 when the package lookup fails; unlike the name, the code is read fresh on
		// every call.
		int versionCode = -1;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void setLastVer(Context act) {
		String tempVer = getVersionName(act);
		SharedPreferencesUtil.getInstance().setString(act, "LAST_USE_VERSION", tempVer);
	}
}
