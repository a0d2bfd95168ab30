/*
 * Drives the bdim_bondinitbill form through its data model and checks how each loan row's
 * tieredrate subentry follows that row's loanrate and interest type, the bond type and row
 * deletion. Each test starts from a new fixedrate bill with two fixed-interest loan rows and
 * loanrate 3.5 on loan row 0. Going by the assertions, that gives loan row 0 one generated tiered
 * row with source 0. Subentry reads and inserts go under whichever loan row has focus, so
 * tieredRates moves that focus before reading.
 */
package kd.tmc.bdim.formplugin.initbill;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

class BondInitBillEditTest {
    private FormView view;
    private IDataModel model;

    @BeforeEach
    void openWithTwoFixedLoanRows() {
        view = open("bdim_bondinitbill", null);
        model = view.getModel();
        model.setValue("bondtype", "fixedrate");
        for (int i = 0; i < 2; i++) {
            model.insertEntryRow("loanentry", i);
            model.setValue("loan_interesttype", "fixed", i);
        }
        // With no row given, loanrate goes to the focused loan row, which is row 0 until a test
        // moves the focus.
        model.setValue("loanrate", dec("3.5"));
    }

    /**
     * Moving the focus also changes where later loan writes without a row, and subentry inserts,
     * will go.
     */
    private String tieredRates(int loanRow) {
        model.setEntryCurrentRowIndex("loanentry", loanRow);
        return rates(view, "tieredrate");
    }

    @Test
    void fixedRateKeepsOneGeneratedRowInTheFocusedLoanRow() {
        // The start date is expected in both the determine date and the effective date of the
        // first tiered row under loan row 0.
        model.setValue("startinstdate", date("2026-01-10"));
        assertEquals(date("2026-01-10"), model.getValue("rate_determinedate", 0, 0));
        assertEquals(date("2026-01-10"), model.getValue("rate_effectivedate", 0, 0));
        // A manual row with source 1 sits beside the generated one, and rate changes are expected
        // to rewrite or drop only the generated row.
        model.insertEntryRow("tieredrate", 1);
        model.setValue("rate_source", "1", 1);
        model.setValue("loanrate", dec("3.8"));
        assertEquals("[source 0 rate 3.8; source 1 rate 0]", tieredRates(0));
        model.setValue("loanrate", BigDecimal.ZERO);
        assertEquals("[source 1 rate 0]", tieredRates(0));
        model.setValue("loanrate", dec("3.5"));
        model.setValue("loan_interesttype", "float");
        assertEquals("[source 1 rate 0]", tieredRates(0));
        // Focus moves to loan row 1, so the 4.2 rate gives that row its own generated row, while
        // loan row 0 keeps only its manual row.
        model.setEntryCurrentRowIndex("loanentry", 1);
        model.setValue("loanrate", dec("4.2"));
        assertEquals("[source 0 rate 4.2]", tieredRates(1));
        assertEquals("[source 1 rate 0]", tieredRates(0));
    }

    @Test
    void bondTypeResetsRatesAndThePanel() {
        model.setValue("bondtype", "floatrate");
        assertEquals(false, view.visible.get("tieredratepanel"));
        for (int i = 0; i < 2; i++) {
            model.setValue("loanrate", dec("3.5"), i);
            model.setValue("loan_referencerate", row("bd_referencerate"), i);
        }
        // Going back to fixedrate is expected to show the panel again and clear each loan's
        // reference rate, with no tiered rows under loan row 1.
        model.setValue("bondtype", "fixedrate");
        assertEquals(true, view.visible.get("tieredratepanel"));
        assertNull(model.getValue("loan_referencerate", 0));
        assertNull(model.getValue("loan_referencerate", 1));
        assertEquals("[]", tieredRates(1));
        // This insert lands under loan row 1, which the call above focused, so loan row 0 still
        // lists only its generated row.
        model.insertEntryRow("tieredrate", 0);
        assertEquals("[source 0 rate 3.5]", tieredRates(0));
        // Going back to floatrate is expected to hide the panel, set every loan's rate to zero and
        // empty every tiered list.
        model.setValue("bondtype", "floatrate");
        assertEquals(false, view.visible.get("tieredratepanel"));
        for (int i = 0; i < 2; i++) {
            assertAmount("0", model.getValue("loanrate", i));
            assertEquals("[]", tieredRates(i));
        }
    }

    @Test
    void generatedTieredRateRowsCannotBeDeleted() {
        model.insertEntryRow("tieredrate", 1);
        model.setValue("rate_source", "1", 1);
        // Row 0 is generated, so deleting rows 1 and 0 together is refused with one tip, and
        // neither row is removed.
        view.deleteEntryRows("tieredrate", 1, 0);
        assertEquals(List.of("自动生成的分录行不允许删除。"), view.tips);
        view.deleteEntryRows("tieredrate", 1);
        assertEquals("[source 0 rate 3.5]", tieredRates(0));
        // A whole loan row can still be deleted: the count drops from 2 to 1 and no new tip is
        // added.
        view.deleteEntryRows("loanentry", 0);
        assertEquals(1, model.getEntryRowCount("loanentry"));
        assertEquals(1, view.tips.size());
    }
}
