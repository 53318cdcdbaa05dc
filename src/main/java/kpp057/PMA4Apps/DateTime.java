/*
 * Turns epoch-millisecond timestamps into display text in the Indonesian locale and checks time
 * windows against the device clock. convertToReadable gives a fixed day/month and time form.
 * convertToShort picks between a time, "Kemarin" or a date, depending on how the timestamp's
 * calendar day relates to today. reCheckQueueStatus formats how long ago a queue entry was
 * created. checkTime decides whether the current signed-in user may act now.
 */
package kpp057.PMA4Apps;

import android.text.format.DateUtils;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    public String tempNoAntrian;

    public DateTime() {
    }

    /**
     * Returns "" for null. 14:05 on 3 March prints "03/03 14:05".
     */
    public String convertToReadable(Long longDateTime) {
        if (longDateTime == null)
            return "";

        Locale locale = new Locale("id", "ID");
        String pattern = "dd/MM HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        return simpleDateFormat.format(longDateTime);
    }

    /**
     * A timestamp from today gives "HH:mm" (for example "09:30"), one from yesterday gives
     * "Kemarin", and anything older or in the future gives "dd/MM".
     */
    public String convertToShort(Long longDateTime) {
        Locale locale = new Locale("id", "ID");
        Long longDate = new Date().getTime();
        Integer nowDateJm;
        Integer nowDate;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", locale);
        // Whole dates are compared, so month and year count too.
        nowDate = Integer.parseInt(simpleDateFormat.format(longDate));
        nowDateJm = Integer.parseInt(simpleDateFormat.format(longDateTime));

        SimpleDateFormat time = new SimpleDateFormat("HH:mm", locale);
        SimpleDateFormat date = new SimpleDateFormat("dd/MM", locale);


        if (nowDate.equals(nowDateJm))
            return time.format(longDateTime);
        else if (Integer.parseInt(simpleDateFormat.format(longDate - DateUtils.DAY_IN_MILLIS)) == nowDateJm) {
            return "Kemarin";
        } else
            return date.format(longDateTime);
    }

    /**
     * Returns the time elapsed since createdQueueTime, with zero-padded hours and minutes.
     */
    public String reCheckQueueStatus(Long createdQueueTime) {
        Locale locale = new Locale("id", "ID");
        Long nowTime = new Date().getTime();
        Long statusTime;

        SimpleDateFormat simpleHour = new SimpleDateFormat("HH", locale);
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd", locale);

        // The test is whether it is 16:00 or later, or the queue entry was created on an earlier
        // day of the month. All three branches return the same text: the elapsed hours and minutes.
        if ((Integer.parseInt(simpleHour.format(nowTime)) >= 16) || (Integer.parseInt(simpleDate.format(nowTime)) > Integer.parseInt(simpleDate.format(createdQueueTime)))) {

            statusTime = nowTime - createdQueueTime;
            // Hours are not wrapped at 24. An elapsed 7,500,000 ms gives 7,500,000 / 3,600,000 = 2
            // hours and 7,500,000 / 60,000 = 125, 125 % 60 = 5 minutes, so "02 Jam 05 menit ".
            return String.format(locale, "%02d", statusTime / DateUtils.HOUR_IN_MILLIS) + " Jam " + String.format(locale, "%02d", statusTime / DateUtils.MINUTE_IN_MILLIS % 60) + " menit ";
        } else if ((nowTime - createdQueueTime) / DateUtils.HOUR_IN_MILLIS >= 2) {
            statusTime = nowTime - createdQueueTime;
            return String.format(locale, "%02d", statusTime / DateUtils.HOUR_IN_MILLIS) + " Jam " + String.format(locale, "%02d", statusTime / DateUtils.MINUTE_IN_MILLIS % 60) + " menit ";
        } else {
            statusTime = nowTime - createdQueueTime;
            return String.format(locale, "%02d", statusTime / DateUtils.HOUR_IN_MILLIS) + " Jam " + String.format(locale, "%02d", statusTime / DateUtils.MINUTE_IN_MILLIS % 60) + " menit ";
        }
    }


    /**
     * Returns true for one fixed user id at any time. For other users it returns true only when
     * the current hour is 8 to 13 inclusive: 13:59 passes, while 14:00 and 07:59 fail.
     */
    public Boolean checkTime() {

        Locale locale = new Locale("id", "ID");
        String pattern = "HH";
        String pattern2 = "EEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(pattern2, locale);
        String hour1 = simpleDateFormat.format(new Date().getTime());
        // The day name is used only in the log line below, not in the result.
        String day1 = simpleDateFormat2.format(new Date().getTime());
        Integer hour = Integer.parseInt(hour1);

        Log.e("Datetime", new SimpleDateFormat(pattern2, locale).format(new Date().getTime()) + (day1 != "Min" || day1 != "Sab"));

        // Needs a signed-in user, because getCurrentUser returns null when nobody is signed in.
        String currUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (currUid.equalsIgnoreCase("luJ4ZsK8ZJVMoGNTnb3QytXiSNv2"))
            return true;
        else if (hour > 7 && hour < 14)
            return true;
        else
            return false;
    }

}
