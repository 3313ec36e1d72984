/*
 * Static Joda-Time helpers that format epoch-millisecond timestamps as text, or move them back to
 * midnight, all in the default time zone.
 */
package sk.elneren.multimediaii.easytv.utils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DateConverter {

    public static String getShowHeaderFormat(long time) {
        return DateTimeFormat.forPattern("E, d.M.y").print(time);
    }

    public static long getTimestampOfDay(long time) {
        return new DateTime(time).withTimeAtStartOfDay().getMillis();
    }

    public static String getFormattedShowTime(long time) {
        return DateTimeFormat.forPattern("H:mm").print(time);
    }
}
