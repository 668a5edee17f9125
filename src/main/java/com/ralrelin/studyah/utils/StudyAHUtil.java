/*
 * Turns server timestamp strings into display labels. newsTimeLabel parses the string, asks getDay
 * how many UTC+8 midnights separate it from now, and chooses a today label, a yesterday label or a
 * yyyy-MM-dd date; parseDate reduces a timestamp to its date. Both methods print parse errors and
 * swallow them instead of throwing.
 */
package com.ralrelin.studyah.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StudyAHUtil {
    public static String newsTimeLabel(Context context, String strDate) {

        // Stays empty when parsing fails or when the time lies in the future, which gives a
        // negative day count.
        String timeLabel = "";

        try {
            long date = Util.parseDate(strDate);

            long day = getDay(date);

            // 0:今日 1:昨日 >1:显示日期
            if (0 == day) {
                timeLabel = "今日";
            } else if (1 == day) {
                timeLabel = "昨日";
            } else if (day > 1) {
                timeLabel = Util.getFormatDate("yyyy-MM-dd", date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeLabel;
    }

    public static long getDay(long time) {
        // Example: a time of 23:30 and a now of 00:30 the next day, both UTC+8, are one hour apart
        // but fall on consecutive day indices, so the result is 1.
        long now = System.currentTimeMillis();
        // Each timestamp is shifted forward 8 hours to China time, then cut into whole 86,400-second
        // days. The result is how many such day boundaries (local midnights) lie between time and now.
        return ((now + 8 * 60 * 60 * 1000) / 1000 / 86400) - ((time + 8 * 60 * 60 * 1000) / 1000 / 86400);
    }

    /**
     * 
     * @param createTime 接收的时间格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String parseDate(String createTime) {
        String time = null;
        
        try {
            long date = Util.parseDate(createTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long current = sdf.parse(createTime).getTime();

            Calendar c = Calendar.getInstance();
            long now = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) * 1000;

            // Both branches produce the same yyyy-MM-dd text of the parsed time; any exception,
            // including an unparsable string, leaves the result null.
            if (now > c.getTimeInMillis()) {
                time = Util.getFormatDate("yyyy-MM-dd", date);
            } else {
                time = Util.getFormatDate("yyyy-MM-dd", date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }
}
