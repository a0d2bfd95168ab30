// Host platform stand-in: date field control.
package kd.bos.form.field;

import java.util.Date;

import kd.bos.form.control.Control;

public class DateEdit extends Control {
    private Date minDate;

    public DateEdit(String key) { super(key); }
    public Date getMinDate() { return minDate; }
    public void setMinDate(Date minDate) { this.minDate = minDate; }
}
