/*
 * A local notification as the game describes it in JSON: times are "yyyy-MM-dd HH:mm";
 * repeatType 0 shows once, 1 daily, other values weekly; params go back to the game on a tap.
 */
package com.weltaria.localnotify;

public class LocalNotifyBean {
    private String notifyId;
    private String title;
    private String content;
    private String imgUrl;
    private String params;
    private String startTimeStr;
    private String endTimeStr;
    private int repeatType;

    public String getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParams() {
        return params;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getRepeatType() {
        return repeatType;
    }
}
