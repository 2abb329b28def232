/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection. The class and its get and getInt methods are looked up once by init() and cached in
 * static fields that every reader uses.
 */
package com.weltaria.common.utils;

import java.lang.reflect.Method;

/**
 *获取系统属性的帮助类
 */
public class UserSystemProperties {

	private static final String TAG = "DBT-UserSystemProperties";
	private static Class<?> mClassType = null;
	private static Method mGetMethod = null;
	private static Method mGetIntMethod = null;
	
	public static String get(String paramString) {
		init();
		String result = null;
		try {
			result = (String) mGetMethod.invoke(mClassType, paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getInt(String key, int def) {
		init();
		int result = def;
		try {
			result = (Integer) mGetIntMethod.invoke(mClassType, key, def);
		} catch (Exception e) {
			e.printStackTrace();
			result = def;
		}
		return result;
	}
	
	public static int getSdkVersion() {
		return getInt("ro.build.version.sdk", -1);
	}
	
	public static String getCpuID(){
		String ID = get("ro.hardware.cpuid");
		// A null result or either listed literal is returned as an empty string, so callers never
		// receive null.
		if(ID==null || "0000000000000000".equals(ID) || "0".equals(ID)){
			ID = "";
		}
		return ID;
	}

	private static void init() {
		try {
			// The lookup runs only while the class is unresolved, so a failed Class.forName is
			// retried on the next call.
			if (mClassType == null) {
				mClassType = Class.forName("android.os.SystemProperties");
				mGetMethod = mClassType.getDeclaredMethod("get", String.class);
				mGetIntMethod = mClassType.getDeclaredMethod("getInt", String.class,int.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
