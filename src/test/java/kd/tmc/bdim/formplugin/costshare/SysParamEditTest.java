/*
 * Checks the bdim_sysparam form when it opens new. It should show the saved record whose enable
 * flag is set, or fresh unsaved data when no record is enabled. Its feeamtfield combo should list
 * amount and taxamount with their captions, both on opening and after copyData.
 */
package kd.tmc.bdim.formplugin.costshare;

import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class SysParamEditTest {

    @Test
    void newFormHoldsTheEnabledRecord() {
        // Only record 402 has enable set, so the form is expected to show 402 rather than 401.
        BusinessDataServiceHelper.save(row("bdim_sysparam", "id", 401L), row("bdim_sysparam", "id", 402L, "enable", true));
        DynamicObject shown = open("bdim_sysparam", null).getModel().getDataEntity();
        assertEquals(402L, shown.getPkValue());
        assertTrue(shown.isFromDatabase());

        // The test relies on this save replacing 402 without the enable flag, which leaves no
        // enabled record. The next form should then start with no id and not come from the
        // database.
        BusinessDataServiceHelper.save(row("bdim_sysparam", "id", 402L));
        shown = open("bdim_sysparam", null).getModel().getDataEntity();
        assertNull(shown.getPkValue());
        assertFalse(shown.isFromDatabase());
    }

    @Test
    void feeAmountFieldOffersTheFeeEntryAmountFields() {
        FormView view = open("bdim_sysparam", null);
        List<String> expected = List.of("amount=金额(amount)", "taxamount=税额(taxamount)");
        assertEquals(expected, items(view));
        // copyData swaps in a copy with a null id and fires afterCopyData and both bind events, so
        // the same items are checked again after those events.
        view.copyData();
        assertEquals(expected, items(view));
    }

    /**
     * Turns each combo item into value=caption, so that order and captions are compared as one
     * list.
     */
    private static List<String> items(FormView view) {
        return view.<ComboEdit>getControl("feeamtfield").getComboItems().stream()
                .map(i -> i.getValue() + "=" + i.getCaption()).collect(Collectors.toList());
    }
}
