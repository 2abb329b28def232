/*
 * Keeps one shared account-sync session for the app: it signs the user in, either again by a
 * stored user id or through a third-party login followed by a sync-server call, and then uploads
 * and downloads keyed data with the stored token and user id. login picks the path: with a stored
 * id and a network it re-logs in by id, or, when the state is already 1 or 3, starts a switch
 * login; with no stored id it starts a first login. Both third-party paths build a delegate in
 * thirdLogin and hand it to loginCom. The user record is kept encrypted in shared preferences,
 * userId and token are cached in fields, and a separate boolean preference mirrors whether the
 * state is 3. login calls are ignored until setLoginState runs, since it is the only place that
 * clears isLogining.
 */
package com.weltaria.syncInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.login.DBTLoginShareConfig;
import com.weltaria.common.login.DBTLoginXmlUtil;
import com.weltaria.common.login.ISyncInfoCallback;
import com.weltaria.common.login.ISyncInfoLoginCallback;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.LoginUtil;
import com.weltaria.common.login.SyncInfoManager;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;
import com.tallara.dbtlogin.DBTLoginUtil;

import java.util.Map;

/***
 *账号同步管理类
 */
public class DBTSyncInfoUtil implements SyncInfoManager {
    /**
     * Key used by both saveUserInfo and getUserInfo together with the same fixed IV; changing it
     * makes records saved under the old key unreadable, after which getUserInfo gives back an
     * empty record whenever decryption yields an empty string.
     */
    private  final String PASSWORD = "AES_KEY_16_BYTES";
    /**
     * volatile so that double-checked locking in getInstance never publishes a half-built object
     * to another thread.
     */
    private static volatile DBTSyncInfoUtil instance = null;
    /**
     * Cached user id; empty means not loaded yet, and getUserId then reads it from the stored
     * record. saveUserInfo overwrites it directly.
     */
    protected String userId = "";
    /**
     * Cached token sent with every upload and download; it is refilled lazily by getToken and
     * overwritten by saveUserInfo.
     */
    private String token = "";
 
    /**
     * Set at the start of login and cleared only inside setLoginState; while it is true, login
     * returns without calling back and getLoginState reports -1.
     */
    private boolean isLogining = false;
    /**
     * Values used here are 0 (initial, and after choosing ok in the conflict dialog), 1 and 2 (a
     * signed-in account), and 3, which setLoginState keeps matched to the stored tour flag.
     */
    private int loginState = 0;

    /**
     * Private so the only instance comes from getInstance.
     */
    private DBTSyncInfoUtil() {
    }

    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static DBTSyncInfoUtil getInstance() {
        if (instance == null) {
            synchronized (DBTSyncInfoUtil.class) {
                if (instance == null) {
                    instance = new DBTSyncInfoUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLoginState() {


        // A pending login wins over every other state, so callers see -1 until some branch reaches
        // setLoginState.
        if(isLogining) {
            return -1;
        }
 
            // Adopts state 3 from the persisted tour flag, for example after a restart when the
            // field is back at 0 but the flag is still true.
            if (loginState != 3) {
                if (getIsTour()) {
                    setLoginState(3);
                }
            }

        // Example: fresh process, field 0, tour flag false, stored record holding id "u1":
        // getUserId loads "u1", the state becomes 2, and setLoginState(2) leaves the tour flag
        // false.
        if(loginState == 0 ) {
                if (!TextUtils.isEmpty(getUserId())) {
                    setLoginState(2);
                }
        }


        log("getLoginState---loginState:" + loginState);
        return loginState;
    }

    @Override
    public void login(final ISyncInfoLoginCallback callback) {
        log("login---loginState:" + loginState + ",isLogining:" + isLogining);
        // A second call made while one is pending is dropped without any callback, so only the
        // first caller hears the result.
        if (isLogining) {
            return;
        }
        isLogining = true;


        // getUserId may read and decrypt the stored record when the cached field is empty.
        if (!TextUtils.isEmpty(getUserId())) {
            log("userId not empty");
            // 自动登录

            //先判断网络
            String netState = NetUtil.checkNetworkType(UserApp.getMainAct());
            // An empty network type is treated as offline: a failure dialog is shown and the
            // result comes from local data only, with 3 and no user when the tour flag is set,
            // otherwise 1 with the stored record.
            if(netState.equals("")) { //没网
                showLoginResultDialog(false,CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_fail_network"));
                if (getIsTour()) {
                    setLoginState(3);
                    callback.onSuccess(3, null);
                }else{
                    setLoginState(1);
                    callback.onSuccess(1, exchangeUserInfo(getUserInfo()));
                }

                return;
            }

            // States 0 and 2 re-login by the stored id; states 1 and 3 with a stored id go to
            // thirdLogin(0), the switch-login path.
            if (loginState != 1 && loginState != 3) {
                // Sends only the stored id and no third-party user info.
                DBTSyncInfoNetUtil.login(getUserId(), null,new DBTNetCallback<DBTSyncInfoLoginResponse>() {

					@Override
					public void onSuccess(String key, DBTSyncInfoLoginResponse out) {
						
						// 重复上报登录状态
						log("onSuccess---key:"+key+",out:"+out.toString());
						// 更新本地用户信息
						saveUserInfo(out.getUserInfo());
                        // The record is saved before branching so that either branch keeps the new
                        // token; a changed device still stores state 1 but reports code 2 to the
                        // caller.
                        if (out.getUserInfo().getChangeDevice() == 1) {
                            //发toast. 该账号不是当前设备
                            mainToast(CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"not_current_device"));

                            setLoginState(1);
                            callback.onSuccess(2, exchangeUserInfo(out.getUserInfo()));
                        } else {
                            setLoginState(1);
                            callback.onSuccess(1, exchangeUserInfo(out.getUserInfo()));
                        }
                    }

					@Override
					public void onFailed(String key, String code, String errorMsg) {
						// 请求失败
						log("onFailed---key:"+key+",code:"+code+",errorMsg:"+errorMsg);
						// Network and server errors keep the user signed in locally with the
						// stored record as state 1; any other error code moves to state 3, which
						// also sets the tour flag while the stored record stays as it was.
						if (code.equals(ErrorCode.NET_ERR.code) || code.equals(ErrorCode.SERVER_ERR.code)) {
		                	setLoginState(1);
		                    callback.onSuccess(1, exchangeUserInfo(getUserInfo()));
		                } else {
		                	setLoginState(3);
		                    callback.onSuccess(3, null);
		                }
					}
                });
            } else {
                // 补登
                thirdLogin(0,callback);
            }
        } else {
            // No stored id, so a first login through the third-party flow.
            log("userId is empty");
            // 第三方登录
            thirdLogin(1,callback);
        }
    }

    // inOrOut 1 登录  0  切换登录
    private void loginCom(final Activity mainActivity,final int inOrOut, final LoginDelegate delegate) {
        // Everything below runs through runOnUiThread, so when loginCom is called off the UI
        // thread it returns before the login has started.
        mainActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // 注册并初始化
                Class manager = DBTLoginManager.class;
                String managerName = manager.getName();
                // The manager must be registered under its class name plus "Imp" before getManager
                // can resolve it and init is called.
                DBTClient.registerManager(manager, managerName + "Imp");
                DBTClient.getManager(DBTLoginManager.class).init();
                // 参数
                LoginConfigBean loginConfigBean = new LoginConfigBean();
                loginConfigBean.setAppLoginType(String.valueOf(LoginUtil.getAppLoginType(mainActivity)));
                //ShareSDK
                Map<String,DBTLoginShareConfig> mapShareSDK = DBTLoginXmlUtil.getShareSDKInfo(mainActivity);
                // Each entry gets a fresh platform config, left without id and key when the value
                // is null; keys other than the three matched names are ignored.
                for(String key: mapShareSDK.keySet()) {
                    DBTLoginShareConfig value = mapShareSDK.get(key);
                    LoginConfigBean.PlatformConfigBean platformConfigBean = new LoginConfigBean.PlatformConfigBean();
                    if(value != null) {
                        platformConfigBean.setId(value.getAppId());
                        platformConfigBean.setKey(value.getAppKey());
                    }
                    if("Wechat".equals(key)) {
                        loginConfigBean.setWx(platformConfigBean);
                        continue;
                    }
                    if("QQ".equals(key)) {
                        loginConfigBean.setQq(platformConfigBean);
                        continue;
                    }
                    if("Twitter".equals(key)) {
                        loginConfigBean.setTwitter(platformConfigBean);
                        continue;
                    }
                }
                // This platform is not read from the XML map and always gets an empty config.
                loginConfigBean.setFacebook(new LoginConfigBean.PlatformConfigBean());
                // 登录
                if(inOrOut == 1) {
                    // inOrOut 1 starts a fresh login; any other value starts a switch login.
                    DBTClient.getManager(DBTLoginManager.class).login(mainActivity, loginConfigBean, delegate);
                }  else {
                    DBTClient.getManager(DBTLoginManager.class).switchLogin(mainActivity, loginConfigBean, delegate);
                }
            }
        });
    }

    /**
     * Builds the delegate that finishes a third-party login against the sync server, then starts
     * the login through loginCom. Result display is switched off through setShowResult first; the
     * messages seen here come from showLoginResultDialog and mainToast.
     */
    private void thirdLogin(final int inOrOut, final ISyncInfoLoginCallback callback) {

        DBTLoginUtil.setShowResult(false);

        final Activity mainActivity = UserAppHelper.getInstance().getMainAct();
        final LoginDelegate delegate = new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // 成功
                String uid = "";
                // A first login sends the cached userId field; a switch login sends an empty id.
                // The third-party userInfo is sent in both cases.
                if(inOrOut == 1) {
                    uid = userId;
                }
                DBTSyncInfoNetUtil.login(uid, userInfo,new DBTNetCallback<DBTSyncInfoLoginResponse>() {

                    @Override
                    public void onSuccess(String key, DBTSyncInfoLoginResponse out) {
                        // 三方登录
                        log("onSuccess---key:" + key + ",out:" + out.toString());

                        // Converted once, because the dialog button handlers below reuse it.
                        final UserInfo ui = exchangeUserInfo(out.getUserInfo());
                        // On a first login with getFsLogin() == 1, the record is saved and the
                        // success dialog shown at once; otherwise a choice dialog is shown and
                        // nothing is saved until a button is pressed.
                        if(inOrOut == 1) {
                            // 如果是登录需要弹框
                            if (out.getUserInfo().getFsLogin() == 1) {
                                // 能登录直接把弹框该为登录成功的弹框
                                saveUserInfo(out.getUserInfo());
                                setLoginState(1);
                                callback.onSuccess(1, ui);
                                showLoginResultDialog(true,CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_success"));
                            } else {
                                //写登录显示
                                Context ctx = UserApp.getMainAct();
                                // Styles, layouts, ids and strings are looked up by name in the
                                // app's package at runtime, so the app must ship resources with
                                // exactly these names.
                                int theme = ctx.getResources().getIdentifier("dbtlogin_dialog_style", "style", ctx.getPackageName());
                                final Dialog selectDialog = new Dialog(ctx, theme);
                                selectDialog.setCancelable(false);
                                selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                selectDialog.setContentView(ctx.getResources().getIdentifier("layout_syncinfo_login", "layout", ctx.getPackageName()));
                                Window window = selectDialog.getWindow();
                                WindowManager.LayoutParams params = window.getAttributes();
                                window.setGravity(Gravity.CENTER);
                                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                                DisplayMetrics dm = new DisplayMetrics();
                                Display display = wm.getDefaultDisplay();
                                display.getMetrics(dm);
                                params.width = dm.widthPixels;

                                int cancel_id = ctx.getResources().getIdentifier("dbtsyncinfo_cancel", "id", ctx.getPackageName());
                                int ok_id = ctx.getResources().getIdentifier("dbtsyncinfo_ok", "id", ctx.getPackageName());
                                int result_id = ctx.getResources().getIdentifier("dbtsyncinfo_result_ll", "id", ctx.getPackageName());
                                //登录重置的确认按钮
                                int reset_ok_id = ctx.getResources().getIdentifier("dbtsyncinfo_confirm", "id", ctx.getPackageName());
                                int iv_id = ctx.getResources().getIdentifier("dbtsyncinfo_result_iv", "id", ctx.getPackageName());
                                int tv_id = ctx.getResources().getIdentifier("dbtsyncinfo_result_tv", "id", ctx.getPackageName());
                                int result_success_id = ctx.getResources().getIdentifier("dbtlogin_result_success", "drawable", ctx.getPackageName());
                                int result_fail_id = ctx.getResources().getIdentifier("dbtlogin_result_fail", "drawable", ctx.getPackageName());
                                int continue_login_id = ctx.getResources().getIdentifier("cover_local_data_download", "string", ctx.getPackageName());
                                int login_fail_id = ctx.getResources().getIdentifier("login_fail", "string", ctx.getPackageName());

                                LinearLayout ll = (LinearLayout) selectDialog.findViewById(result_id);
                                ImageView iv = (ImageView) selectDialog.findViewById(iv_id);
                                TextView tv = (TextView) selectDialog.findViewById(tv_id);
                                // The cancel and ok buttons have the same effect: save the server
                                // record, store state 1, report code 2 with ui, then dismiss and
                                // toast.
                                selectDialog.findViewById(cancel_id).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 更新本地用户信息
                                        saveUserInfo(out.getUserInfo());
                                        setLoginState(1);
                                        callback.onSuccess(2, ui);
                                        selectDialog.dismiss();
                                        // 发toast  登录成功
                                        mainToast(CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_success"));
                                    }
                                });
                                selectDialog.findViewById(ok_id).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveUserInfo(out.getUserInfo());
                                        setLoginState(1);
                                        callback.onSuccess(2, ui);
                                        selectDialog.dismiss();

                                        // 发toast  登录成功
                                        mainToast(CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_success"));

                                    }
                                });
                                // Only dismisses the dialog; it saves nothing, leaves the state
                                // untouched and does not call the callback.
                                selectDialog.findViewById(reset_ok_id).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectDialog.dismiss();
                                    }
                                });

                                // Showing is skipped when the main activity is finishing, and any
                                // exception from show is printed and swallowed, so the response
                                // handler still returns normally.
                                try {
                                    if (!UserApp.getMainAct().isFinishing()) {
                                        selectDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Switch-login success: a changed device saves, toasts and reports
                            // code 2 with state 1.
                            if (out.getUserInfo().getChangeDevice() == 1) {
                                saveUserInfo(out.getUserInfo());
                                //发toast. 该账号不是当前设备
                                mainToast(CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"not_current_device"));
                                setLoginState(1);
                                callback.onSuccess(2, exchangeUserInfo(out.getUserInfo()));
                            } else {
                                setLoginState(1);
                                // userId一致回调1，不一致回调2
                                if(out.getUserInfo().getUserId().equals(getUserInfo().getUserId())) {
                                    saveUserInfo(out.getUserInfo());
                                    callback.onSuccess(1, exchangeUserInfo(out.getUserInfo()));
                                } else {
                                    saveUserInfo(out.getUserInfo());
                                    callback.onSuccess(2, exchangeUserInfo(out.getUserInfo()));
                                }

                            }

                            // Every successful switch login ends with the success dialog, whatever
                            // code was reported.
                            showLoginResultDialog(true,CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_success"));
                        }

                    }

                    @Override
                    public void onFailed(String key, String code, String errorMsg) {
                        // 请求失败
                        log("onFailed---key:"+key+",code:"+code+",errorMsg:"+errorMsg);
                        // A failed first login falls to state 3; a failed switch login keeps the
                        // stored account as state 1 unless the tour flag is set.
                        if (inOrOut == 1) {
                            // 登录失败
                            setLoginState(3);
                            callback.onSuccess(3, null);
                        } else {
                            if (!getIsTour()) {
                                setLoginState(1);
                                callback.onSuccess(1, exchangeUserInfo(getUserInfo()));
                            } else {
                                setLoginState(3);
                                callback.onSuccess(3, null);
                            }
                        }

                        showLoginResultDialog(false,CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_fail"));
                    }
                });
            }

            @Override
            public void onLoginFailed(int code, String errorMsg) {
                // Failure from the third-party login itself follows the same rules as a failed
                // server call.
                log("onLoginFailed---code:"+code+",errorMsg:"+errorMsg);
                // 登录失败
                if (inOrOut == 1) {
                    setLoginState(3);
                    callback.onSuccess(3, null);
                } else {
                    if (!getIsTour()) {
                        setLoginState(1);
                        callback.onSuccess(1, exchangeUserInfo(getUserInfo()));
                    } else {
                        setLoginState(3);
                        callback.onSuccess(3, null);
                    }
                }
                showLoginResultDialog(false,CtUrlHelper.getAndroidResourceString(UserApp.getMainAct(),"login_fail"));
            }
        };

        // The delegate is only invoked once the login manager started in loginCom reports back.
        loginCom(mainActivity, inOrOut, delegate);
    }

    @Override
    public void uploadInfo(String key, String info, final ISyncInfoCallback callback) {

        // Both getToken and getUserId may load from the stored record when their cached fields are
        // empty.
        DBTSyncInfoNetUtil.uploadInfo(getToken(),getUserId(), key, info, new DBTNetCallback<DBTSyncInfoLoginResponse>() {

			@Override
			public void onSuccess(String key, DBTSyncInfoLoginResponse out) {
				// 成功
				log("uploadInfo---onSuccess---key:"+key+",response:"+out.toString());
				// Upload success is reported as 1 with an empty info string.
				callback.onSuccess(1, key, "");
			}

			@Override
			public void onFailed(String key, String code, String errorMsg) {
				// 失败
				log("uploadInfo---onFailed---key:"+key+",code:"+code+",errorMsg:"+errorMsg);
				// Only "-100" opens the conflict dialog; every other code, network errors
				// included, is reported as 0.
				if (code.equals("-100")) {
					// 账号冲突
					showConflictDialog(key,callback);
				} else {
					callback.onSuccess(0, key, "");
				}
			}
        });
        return;
    }

    @Override
    public void downloadInfo(final String key,final ISyncInfoCallback callback) {
        log("downloadInfo---key:"+key);
        DBTSyncInfoNetUtil.downloadInfo(getToken(), getUserId(), key,new DBTNetCallback<DBTSyncInfoDownloadResponse>() {

			@Override
			public void onSuccess(String requestKey, DBTSyncInfoDownloadResponse out) {
				// Looks up the value for the key echoed in the response; a missing key becomes "",
				// so callers cannot tell a missing key from an empty value.
				String info = (String) out.getKvmap().get(requestKey);
				if (info == null) {
					info = "";
				}
				log("downloadInfo---onSuccess---key:"+requestKey+",info:"+info);
				callback.onSuccess(1, requestKey, info);
			}

			@Override
			public void onFailed(String requestKey, String code, String errorMsg) {
				// 失败
				log("downloadInfo---onFailed---key:"+requestKey+",code:"+code+",errorMsg:"+errorMsg);
				if (code.equals("-100")) {
					// 账号冲突
					showConflictDialog(requestKey,callback);
				} else {
					callback.onSuccess(0, requestKey, "");
				}
			}
        });
        return;
    }

    /**
     * Shows a centered, non-cancelable result dialog whose icon depends on isSuccess and whose
     * text is message; the ok view only dismisses it. Nothing is shown while the main activity is
     * finishing.
     */
    private void showLoginResultDialog(boolean isSuccess,String message) {
        //写登录显示
        Context ctx = UserApp.getMainAct();
        int theme = ctx.getResources().getIdentifier("dbtlogin_dialog_style", "style", ctx.getPackageName());
        final Dialog selectDialog = new Dialog(ctx, theme);
        selectDialog.setCancelable(false);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(ctx.getResources().getIdentifier("layout_syncinfo_login_result", "layout", ctx.getPackageName()));
        Window window = selectDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Sets the requested dialog width to the full screen width in pixels.
        params.width = dm.widthPixels;

        int iv_id = ctx.getResources().getIdentifier("dbtsyncinfo_result_iv", "id", ctx.getPackageName());
        int tv_id = ctx.getResources().getIdentifier("dbtsyncinfo_result_tv", "id", ctx.getPackageName());
        int ok_id = ctx.getResources().getIdentifier("dbtsyncinfo_ok", "id", ctx.getPackageName());
        final int result_success_id = ctx.getResources().getIdentifier("dbtlogin_result_success", "drawable", ctx.getPackageName());
        final int result_fail_id = ctx.getResources().getIdentifier("dbtlogin_result_fail", "drawable", ctx.getPackageName());

        ImageView iv = (ImageView) selectDialog.findViewById(iv_id);
        TextView tv = (TextView) selectDialog.findViewById(tv_id);
        TextView tvok = (TextView) selectDialog.findViewById(ok_id);
        if(isSuccess) {
            iv.setImageResource(result_success_id);
        } else {
            iv.setImageResource(result_fail_id);
        }
        // Replaces the text view's layout params, which takes effect only if its parent is a
        // LinearLayout.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER_HORIZONTAL;
        ll.topMargin = CommonUtil.dip2px(ctx, 16);
        tv.setLayoutParams(ll);
        tv.setText(message);

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });

        try {
            if (!UserApp.getMainAct().isFinishing()) {
                selectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a conflict reported by upload or download: it first saves an empty record, which
     * also resets the cached userId and token, then asks the user. Cancel stores state 3 and
     * reports 3; ok stores state 0 and reports 2. With state 0 and no stored id, the next login
     * call takes the first-login path.
     */
    private void showConflictDialog(final String key,final ISyncInfoCallback callback) {
    	
    	saveUserInfo(new SyncInfoUserInfo());

    
        Context ctx = UserApp.getMainAct();
        int theme = ctx.getResources().getIdentifier("dbtlogin_dialog_style", "style", ctx.getPackageName());
        final Dialog selectDialog = new Dialog(ctx, theme);
        selectDialog.setCancelable(false);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(ctx.getResources().getIdentifier("layout_syncinfo_continue_login", "layout", ctx.getPackageName()));
        Window window = selectDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        params.width = dm.widthPixels;

        int view_cancel = ctx.getResources().getIdentifier("dbtsyncinfo_continue_cancel", "id", ctx.getPackageName());
        int view_ok = ctx.getResources().getIdentifier("dbtsyncinfo_continue_ok", "id", ctx.getPackageName());
        selectDialog.findViewById(view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置状态
                setLoginState(3);
                // 回调试玩登录
                callback.onSuccess(3, key, "");
                selectDialog.dismiss();
            }
        });
        selectDialog.findViewById(view_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置状态
                setLoginState(0);
                // 回调需要登录
                callback.onSuccess(2, key, "");
                selectDialog.dismiss();
            }
        });

        try {
            if (!UserApp.getMainAct().isFinishing()) {
                selectDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isLogining, stores the state and keeps the tour flag in step: true for state 3, false
     * for every other state, written only when it differs.
     */
    private void setLoginState(int loginSta) {

        isLogining = false;
        loginState = loginSta;
        if (loginState == 3) {
            if (!getIsTour()) {
                saveIsTour(true);
            }
        } else {
            if (getIsTour()) {
                saveIsTour(false);
            }
        }

    }
    public void mainToast(final String msg) {
        // Posts to the main activity's UI thread so that callers on other threads can show toasts.
        UserApp.getMainAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserApp.showToast(msg);
            }
        });
    }

    /**
     * Loads the id lazily from the stored record. The second check turns a null id from the record
     * into "", so callers can compare it without a null check.
     */
    private String getUserId() {
        log("getUserId");
        if (TextUtils.isEmpty(userId)) {
            // 取本地用户信息
            log("userId is empty");
            userId = getUserInfo().getUserId();
        }
        if (TextUtils.isEmpty(userId)) {
            // 重置
            log("sp is empty");
            userId = "";
        }
        return userId;
    }

    /**
     * A null input gives an empty UserInfo; the nickname fills both userName and nickName.
     */
    private UserInfo exchangeUserInfo(SyncInfoUserInfo info) {
        UserInfo out = new UserInfo();

        if (info == null) {
            return  out;
        }
        out.userId = info.getUserId();
        out.userName = info.getNickName();
        out.nickName = info.getNickName();
        out.icon = info.getIcon();
        return out;
    }

    /**
     * Same lazy loading as getUserId, but for the token.
     */
    private String getToken() {
        log("getToken");
        if (TextUtils.isEmpty(token)) {
            // 取本地用户信息
            token = getUserInfo().getToken();
        }
        if (TextUtils.isEmpty(token)) {
            // 重置
            token = "";
        }

        return token;
    }

    private void saveIsTour(boolean isTour) {
        // Persisted under "syncinfo_istour" so that getLoginState can recover state 3 after a
        // restart.
        UserApp.setSharePrefParamBooleanValue("syncinfo_istour", isTour);
    }

    private boolean getIsTour() {
        // Defaults to false when the flag has never been written.
        return UserApp.getSharePrefParamBooleanValue("syncinfo_istour", false);
    }

    /**
     * Updates the cached fields before writing. If serialising, encrypting or writing throws, the
     * exception is swallowed, so the fields hold the new values while the stored copy keeps the
     * old ones.
     */
    private void saveUserInfo(SyncInfoUserInfo userInfo) {
        log("saveUserId---userInfo:"+userInfo);
        userId = userInfo.getUserId();
        token = userInfo.getToken();
        try {
            String plainText = new Gson().toJson(userInfo);
            String encryptText = AESCrypt.encrypt(plainText, PASSWORD,"0000000000000000");
            UserApp.setSharePrefParamValue(UserApp.getMainAct(),"syncinfo_userinfo",encryptText);
        } catch (Exception e) {

        }
        return;
    }

    /**
     * Reads and decrypts the stored record. An empty decryption result or JSON that cannot be
     * parsed gives a new empty SyncInfoUserInfo, so callers always receive a non-null record.
     */
    private SyncInfoUserInfo getUserInfo() {
        log("getUserInfo");
        String userInfoStr = UserApp.getSharePrefParamValue(UserApp.getMainAct(),"syncinfo_userinfo","");
        String userInfoStrDecode = AESCrypt.decrypt(userInfoStr, PASSWORD,"0000000000000000");
        // 解密后的内容含token，不写入日志
        log("userInfo:"+(TextUtils.isEmpty(userInfoStrDecode) ? "" : "***"));
        if (TextUtils.isEmpty(userInfoStrDecode)) {
            return new SyncInfoUserInfo();
        } else {
            SyncInfoUserInfo syncInfoUserInfo ;
            try {
                syncInfoUserInfo = new Gson().fromJson(userInfoStrDecode, SyncInfoUserInfo.class);
            } catch (Exception e) {
                syncInfoUserInfo =  new SyncInfoUserInfo();
            }
            log("syncInfoUserInfo:"+syncInfoUserInfo.toString());
            return syncInfoUserInfo;
        }
    }

    private void log(String msg)  {
    	 // All messages from this class share one log tag, which makes them easy to filter.
    	 UserApp.LogD("DBT-SyncInfoManager", msg);
    }

	@Override
	public void downloadInfo(String param, String key, ISyncInfoCallback callback) {
		
	}
}
