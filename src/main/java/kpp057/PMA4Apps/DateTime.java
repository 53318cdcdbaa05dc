package kpp057.PMA4Apps;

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
     * Returns "" for null. Since hh is the 12-hour clock, 14:05 on 3 March prints "03/03 02:05".
     */
    public String convertToReadable(Long longDateTime) {
        if (longDateTime == null)
            return "";

        Locale locale = new Locale("id", "ID");
        String pattern = "dd/MM hh:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        return simpleDateFormat.format(longDateTime);
    }

    public String convertToShort(Long longDateTime) {
        Locale locale = new Locale("id", "ID");
        Long longDate = new Date().getTime();
        Integer nowDateJm;
        Integer nowDate;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd", locale);
        // Only the day of the month is compared. Month and year are ignored.
        nowDate = Integer.parseInt(simpleDateFormat.format(longDate));
        nowDateJm = Integer.parseInt(simpleDateFormat.format(longDateTime));

        SimpleDateFormat time = new SimpleDateFormat("hh:mm", locale);
        SimpleDateFormat date = new SimpleDateFormat("dd/MM", locale);


        // This compares boxed Integers with ==. It holds because day numbers 1 to 31 fall inside
        // Integer's cache of -128 to 127.
        if (nowDate == nowDateJm)
            return time.format(longDateTime);
        else if (nowDate - nowDateJm == 1) {
            return "Kemarin";
        } else
            return date.format(longDateTime);
    }

    public String reCheckQueueStatus(Long createdQueueTime) {
        Locale locale = new Locale("id", "ID");
        Long nowTime = new Date().getTime();
        Long statusTime;

        SimpleDateFormat simpleHour = new SimpleDateFormat("HH", locale);
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd", locale);
        SimpleDateFormat simpleMinute = new SimpleDateFormat("mm", locale);

        // The test is whether it is 16:00 or later, or the queue entry was created on an earlier
        // day of the month. All three branches return the same text: the elapsed milliseconds
        // formatted with HH and mm.
        if ((Integer.parseInt(simpleHour.format(nowTime)) >= 16) || (Integer.parseInt(simpleDate.format(nowTime)) > Integer.parseInt(simpleDate.format(createdQueueTime)))) {

            statusTime = nowTime - createdQueueTime;
            return simpleHour.format(statusTime) + " Jam " + simpleMinute.format(statusTime) + " menit ";
        } else if (Integer.parseInt(simpleHour.format(nowTime - createdQueueTime)) >= 2) {
            statusTime = nowTime - createdQueueTime;
            return simpleHour.format(statusTime) + " Jam " + simpleMinute.format(statusTime) + " menit ";
        } else {
            statusTime = nowTime - createdQueueTime;
            return simpleHour.format(statusTime) + " Jam " + simpleMinute.format(statusTime) + " menit ";
        }
    }


    public Boolean checkTime() {

        Locale locale = new Locale("id", "ID");
        String pattern = "HH";
        String pattern2 = "EEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(pattern2, locale);
        String hour1 = simpleDateFormat.format(new Date().getTime());
        String day1 = simpleDateFormat2.format(new Date().getTime());
        Integer hour = Integer.parseInt(hour1);

        Log.e("Datetime", new SimpleDateFormat(pattern2, locale).format(new Date().getTime()) + (day1 != "Min" || day1 != "Sab"));

        // A user must be signed in, because getCurrentUser() returns null otherwise.
        String currUid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // One fixed user id passes at any hour. Everyone else passes only from 08:00 to 13:59,
        // since the hour must be above 7 and below 14.
        if (currUid.equalsIgnoreCase("luJ4ZsK8ZJVMoGNTnb3QytXiSNv2"))
            return true;
        else if (hour > 7 && hour < 14)
            return true;
        else
            return false;
    }

}
