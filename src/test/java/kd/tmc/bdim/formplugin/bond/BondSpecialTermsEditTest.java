/*
 * Tests the rate entry rows that the bond bill and the plan form generate from a start rate. A
 * source 0 row takes the start rate and start date and stays ahead of manual source 1 rows. It
 * follows later rate changes, goes away at a zero rate or floating interest, and cannot be
 * deleted. Opening, copying or pushing a bill drops, re-dates or rebuilds it. The file also checks
 * when the running totals are shown.
 */
package kd.tmc.bdim.formplugin.bond;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BondSpecialTermsEditTest {
    /**
     * This is the expected entry when the generated 3.5 row stands before one manual 4.0 row.
     */
    private static final String RATES = "[source 0 rate 3.5; source 1 rate 4.0]";

    /**
     * Builds a new fixed-interest form whose start rate, under rateKey, generates row 0. The
     * manual row is therefore inserted at index 1 and given source 1 and 4.0.
     */
    private static FormView fixedWithManualRate(String formId, String rateKey) {
        FormView view = open(formId, null);
        IDataModel model = view.getModel();
        model.setValue("interesttype", "fixed");
        model.setValue("startintdate", date("2026-02-01"));
        model.setValue(rateKey, dec("3.5"));
        model.insertEntryRow("rate_entry_t", 1);
        model.setValue("rate_source", "1", 1);
        model.setValue("rate_year", dec("4.0"), 1);
        return view;
    }

    /**
     * Gives a bill a source 0 row at 3.5 effective 2026-01-01 and a manual source 1 row at 4.0, as
     * a bill saved with a generated row would have.
     */
    private static DynamicObject withRates(DynamicObject bill) {
        addRow(bill, "rate_entry_t", "rate_source", "0", "rate_year", dec("3.5"), "rate_effectivedate", date("2026-01-01"));
        return addRow(bill, "rate_entry_t", "rate_source", "1", "rate_year", dec("4.0"));
    }

    @Test
    void startRateGeneratesTheFirstRateRow() {
        FormView view = fixedWithManualRate("cfm_loanbill_bond", "startloanrate");
        IDataModel model = view.getModel();
        assertEquals(RATES, rates(view, "rate_entry_t"));
        // Both the effective and the determine date of the generated row take the start interest
        // date.
        assertEquals(date("2026-02-01"), model.getValue("rate_effectivedate", 0));
        assertEquals(date("2026-02-01"), model.getValue("rate_determinedate", 0));
        // A new start rate changes row 0 in place. A zero rate removes it but keeps the manual
        // row, and floating interest clears every row.
        model.setValue("startloanrate", dec("3.8"));
        assertEquals("[source 0 rate 3.8; source 1 rate 4.0]", rates(view, "rate_entry_t"));
        model.setValue("startloanrate", BigDecimal.ZERO);
        assertEquals("[source 1 rate 4.0]", rates(view, "rate_entry_t"));
        model.setValue("interesttype", "float");
        assertEquals("[]", rates(view, "rate_entry_t"));
    }

    @Test
    void planRateFollowsSyncDraw() {
        FormView view = fixedWithManualRate("cfm_loancontract_bo", "syncstartloanrate");
        IDataModel model = view.getModel();
        List<String> entries = List.of("rate_entry_t", "condition_entry_t", "condition_entry_s", "condition_entry_b");
        // Each of the four entries gets one row. Switching sync on and then off must empty all
        // four. Switching it on again rebuilds only the rate row, from the sync start rate 3.5.
        entries.forEach(e -> model.insertEntryRow(e, 0));
        model.setValue("issyncdraw", true);
        model.setValue("issyncdraw", false);
        entries.forEach(e -> assertEquals(0, model.getEntryRowCount(e), e));
        model.setValue("issyncdraw", true);
        assertEquals("[source 0 rate 3.5]", rates(view, "rate_entry_t"));
    }

    @Test
    void generatedRateRowCannotBeDeleted() {
        FormView view = fixedWithManualRate("cfm_loanbill_bond", "startloanrate");
        // Row 0, the generated row, is current, so the delete is refused with a tip and returns
        // null. After moving to row 1, the manual row, the delete goes through.
        assertNull(view.invokeOperation("deleteentryrate"));
        assertEquals(List.of("自动生成的分录行不允许删除。"), view.tips);
        view.getModel().setEntryCurrentRowIndex("rate_entry_t", 1);
        assertNotNull(view.invokeOperation("deleteentryrate"));
    }

    @Test
    void totalsAreShownOnlyWithAValue() {
        // Bill 801 has only a redeem total and 802 only a buyback total. Redeem shows only where
        // it has a value, while the four other amounts all show on 802 even though only buyback is
        // filled.
        BusinessDataServiceHelper.save(row("cfm_loanbill_bond", "id", 801L, "redeemtotalamt", dec("5")),
                row("cfm_loanbill_bond", "id", 802L, "buybacktotalamt", dec("10")));
        FormView redeemed = open("cfm_loanbill_bond", 801L);
        FormView boughtBack = open("cfm_loanbill_bond", 802L);
        assertEquals(true, redeemed.visible.get("redeemtotalamt"));
        assertEquals(false, boughtBack.visible.get("redeemtotalamt"));
        for (String key : List.of("buybacktotalamt", "reselltotalamt", "resellableamt", "canceltotalamt")) {
            assertEquals(false, redeemed.visible.get(key));
            assertEquals(true, boughtBack.visible.get(key));
        }
    }

    @Test
    void savedBillWithoutStartRateDropsItsGeneratedRow() {
        // Bill 803 is a draft without a start rate, so its generated row is dropped on opening.
        // Bill 804 is audited and 805 has a start rate, so both keep their rows.
        BusinessDataServiceHelper.save(withRates(row("cfm_loanbill_bond", "id", 803L)),
                withRates(row("cfm_loanbill_bond", "id", 804L, "billstatus", "C")),
                withRates(row("cfm_loanbill_bond", "id", 805L, "startloanrate", dec("3.5"))));
        assertEquals("[source 1 rate 4.0]", rates(open("cfm_loanbill_bond", 803L), "rate_entry_t"));
        assertEquals(RATES, rates(open("cfm_loanbill_bond", 804L), "rate_entry_t"));
        assertEquals(RATES, rates(open("cfm_loanbill_bond", 805L), "rate_entry_t"));
    }

    @Test
    void copiedPlanTakesTheStartDateIntoItsGeneratedRow() {
        // Copying a plan with sync on re-dates the generated row to the start interest date
        // 2026-05-01. Without sync, bill 807 keeps the row's saved date 2026-01-01.
        BusinessDataServiceHelper.save(withRates(row("cfm_loancontract_bo", "id", 806L, "issyncdraw", true,
                        "startintdate", date("2026-05-01"), "syncstartloanrate", dec("3.9"))),
                withRates(row("cfm_loancontract_bo", "id", 807L, "startintdate", date("2026-05-01"), "syncstartloanrate", dec("3.9"))));
        FormView synced = open("cfm_loancontract_bo", 806L);
        synced.copyData();
        assertEquals(date("2026-05-01"), synced.getModel().getValue("rate_effectivedate", 0));
        assertEquals(date("2026-05-01"), synced.getModel().getValue("rate_determinedate", 0));
        assertEquals(RATES, rates(synced, "rate_entry_t"));
        FormView notSynced = open("cfm_loancontract_bo", 807L);
        notSynced.copyData();
        assertEquals(date("2026-01-01"), notSynced.getModel().getValue("rate_effectivedate", 0));
    }

    @Test
    void resaleBillNotFromTheStoreRebuildsItsGeneratedRow() {
        DynamicObject resale = row("cfm_loanbill_bond", "id", 808L, "resellbond", true, "interesttype", "fixed", "startloanrate", dec("3.5"));
        BusinessDataServiceHelper.save(resale);
        // The bill was saved with no rows, and loading it by id adds none. Opening the same resale
        // entity directly, as after a push, builds the 3.5 row.
        assertEquals("[]", rates(open("cfm_loanbill_bond", 808L), "rate_entry_t"));
        assertEquals("[source 0 rate 3.5]", rates(openWith("cfm_loanbill_bond", resale), "rate_entry_t"));
    }
}
