/*
 * Builds the age-appropriateness notice text and shows it in an EligibleAgeAlert on the UI thread.
 * The text comes from the asset EligibleAgeContent.txt, with _age_ replaced by the limit level. A
 * nonempty online value "underage_limit_tips" overrides that text. The level is taken from the
 * online value "underage_limit_level" when it is 0, 8, 12 or 16, and otherwise from the constant
 * "UnderageLimitLevel", which defaults to 8.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {

    // 从asset文件夹获取文本内容
    private static String getEligibleAgeStringFromAsset(Activity ctx) {
        try {
            // A level of 0 disables the _age_ substitution below.
            int limitLevel = getUnderAgeLimitLevelStatic();
            InputStream in = ctx.getAssets().open("EligibleAgeContent.txt");
            if (in != null) {
                String result =getEligibleAgeString(in);
                if (limitLevel != 0 && result != null && result.contains("_age_")) {
                    // replaceAll takes _age_ as a regex, which here has no special characters;
                    // with level 12, "under _age_" becomes "under 12".
                    return result.replaceAll("_age_",String.valueOf(limitLevel));
                }
                in.close();
                // Level 0, or a text without _age_, keeps the text as it was read.
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取文本内容
    private static String getEligibleAgeString(InputStream in) {
        InputStreamReader inputStreamReader = null;
        try {
            // The asset is decoded as UTF-8. If that encoding is unsupported, null is returned
            // before anything is read.
            inputStreamReader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            // Every line, the last one included, gets a trailing newline. An empty file yields "".
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            in.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null, and the caller then treats the content as empty.
            return null;
        }
        return sb.toString();
    }

    public static void showEligibleAgeAlert(Activity ctx) {
        showEligibleAgeAlert(ctx, null);
    }

    public static void showEligibleAgeAlert(Activity ctx, EligibleAgeAlert.OnEligibleDismissListener listener) {
        String content = getEligibleAgeStringFromAsset(ctx);
        String ageTipsStr = BaseActivityHelper.getOnlineConfigParams("underage_limit_tips");
        if (!TextUtils.isEmpty(ageTipsStr)) {
            // The online text, when nonempty, replaces the asset text entirely rather than being
            // merged with it.
            content = ageTipsStr;
        }
        // If both sources are null or empty, no alert is shown.
        if (!TextUtils.isEmpty(content)) {
            showEligibleAgeAlert(ctx, null, content, listener);
        }
    }

    public static void showEligibleAgeAlert(final Activity ctx, final String title, final String content, final EligibleAgeAlert.OnEligibleDismissListener listener) {
        // The alert is created and shown on the UI thread, so callers may invoke this from any
        // thread.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EligibleAgeAlert newEligibleAgeAlert = new EligibleAgeAlert(ctx, title, content, new CustomBPWindow.ItemClickListener() {
                    @Override
                    public void viewDismiss() {
                        // The listener is optional; the one-argument overload passes null.
                        if (listener != null) {
                            listener.onEligibleDismiss();
                        }
                    }

                    @Override
                    public boolean itemClick(int which, int position) {
                        // Item clicks are ignored; only the dismiss callback is forwarded.
                        return false;
                    }
                });
                newEligibleAgeAlert.showPopupWindow();
            }
        });
    }


    /**
     * 获取适龄提醒等级
     */
    public static int getUnderAgeLimitLevelStatic() {
        int defaultLevel = ConstantReader.getAdsContantValueInt("UnderageLimitLevel", 8);
        String levelStr = BaseActivityHelper.getOnlineConfigParams("underage_limit_level");
        // A missing or unparsable value becomes -1 and falls through to the constant default.
        int ageLimitLevel = TypeUtil.ObjectToIntDef(levelStr, -1);
        if (ageLimitLevel != -1 ) {
            // Only 0, 8, 12 and 16 are accepted. For example, "12" returns 12, while "10" returns
            // the configured default.
            if (ageLimitLevel == 0 || ageLimitLevel == 8 || ageLimitLevel == 12 || ageLimitLevel == 16) {
                return ageLimitLevel;
            }
        }
        return defaultLevel;
    }

}
