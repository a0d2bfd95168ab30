// Treasury library stand-in: date utilities.
package kd.tmc.fbp.common.util;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

public class DateUtils {
    /** Today, time cleared. */
    public static Date getCurrentDate() {
        return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Years, months and days from one date to another, as text such as 2y3m5d. */
    public static String getDiff_ymd(Date from, Date to) {
        Period period = Period.between(localDate(from), localDate(to));
        return period.getYears() + "y" + period.getMonths() + "m" + period.getDays() + "d";
    }

    private static LocalDate localDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
