package kd.tmc.bdim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.tmc.bdim.example.Example;

public class TestValues {
    public static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    public static Date date(String isoDate) {
        return new Date(java.sql.Date.valueOf(isoDate).getTime());
    }

    public static void assertAmount(String expected, Object actual) {
        assertEquals(0, dec(expected).compareTo((BigDecimal) actual), () -> "expected " + expected + " but was " + actual);
    }

    /** Opens a form with a data entity that did not come from the store, as after a push. */
    public static FormView openWith(String formId, DynamicObject data) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter, data);
    }

    /** Adds a row with the given values to an entry of the bill; returns the bill. */
    public static DynamicObject addRow(DynamicObject bill, String entry, Object... keyValues) {
        DynamicObjectCollection rows = bill.getDynamicObjectCollection(entry);
        rows.add(Example.set(new DynamicObject(rows.getDynamicObjectType()), keyValues));
        return bill;
    }
}
