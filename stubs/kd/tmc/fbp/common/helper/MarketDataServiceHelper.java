// Treasury library stand-in: reference rate quotes, saved as md_referrate rows (number, date, rate).
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MarketDataServiceHelper {
    /** The quotes of a reference rate dated from one date to another, both included. */
    public static Map<Date, BigDecimal> referRate(String number, Date from, Date to) {
        Map<Date, BigDecimal> rates = new TreeMap<>();
        for (DynamicObject quote : QueryServiceHelper.query("md_referrate", "date,rate", new QFilter("number", "=", number).toArray())) {
            Date date = quote.getDate("date");
            if (!date.before(from) && !date.after(to)) { rates.put(date, quote.getBigDecimal("rate")); }
        }
        return rates;
    }
}
