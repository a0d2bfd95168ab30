/*
 * Tests the push to a resale bond bill. The conversion plug-in sets the start interest date to
 * today, the term to the time left before expiry, the start rate and the converted draw amount.
 * Opening the pushed bill then generates its rate row from that start rate. Each case runs push
 * directly on a row, and the bonds involved are saved only as far as each case needs.
 */
package kd.tmc.bdim.formplugin.bond;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

class Loan2ReSellbBillConvertPluginTest {
    private static final Date TODAY = DateUtils.getCurrentDate();

    @Test
    void pushAdjustsTheResaleBillWhichThenShowsItsGeneratedRow() {
        // The draw 100 × convert rate 7.1 gives 710, and an expiry two years from today gives the
        // term "2y0m0d".
        DynamicObject bond = row("cfm_loanbill_bond", "id", 701L, "billstatus", "C", "interesttype", "fixed",
                "startloanrate", dec("3.6"), "startintdate", date("2026-01-01"), "drawamount", dec("100"), "convertrate", dec("7.1"),
                "expiredate", org.apache.commons.lang.time.DateUtils.addYears(TODAY, 2));
        // Of these three manual rows, only the one effective 2026-06-01 is expected to remain
        // behind the generated 3.6 row once the pushed bill is opened.
        addRow(bond, "rate_entry_t", "rate_source", "1", "rate_year", dec("4.0"), "rate_effectivedate", date("2025-12-01"));
        addRow(bond, "rate_entry_t", "rate_source", "1", "rate_year", dec("4.1"));
        addRow(bond, "rate_entry_t", "rate_source", "1", "rate_year", dec("4.2"), "rate_effectivedate", date("2026-06-01"));
        BusinessDataServiceHelper.save(bond);
        DynamicObject resale = push(BusinessDataServiceHelper.loadSingle(701L, "cfm_loanbill_bond"));
        assertEquals(TODAY, resale.getDate("startintdate"));
        assertEquals("2y0m0d", resale.getString("term"));
        assertAmount("3.6", resale.get("startloanrate"));
        assertAmount("710", resale.get("convertdrawamt"));

        FormView view = openWith("cfm_loanbill_bond", resale);
        assertEquals("[source 0 rate 3.6; source 1 rate 4.2]", rates(view, "rate_entry_t"));
        assertEquals(TODAY, view.getModel().getValue("rate_effectivedate", 0));
    }

    @Test
    void termStartRateAndConvertedAmountRules() {
        // An expiry of today gives "0y0m0d". An earlier expiry date leaves the copied term "5y"
        // unchanged.
        assertEquals("0y0m0d", push(row("cfm_loanbill_bond", "expiredate", TODAY, "term", "5y")).getString("term"));
        assertEquals("5y", push(row("cfm_loanbill_bond", "expiredate", date("2026-01-01"), "term", "5y")).getString("term"));

        DynamicObject quoted = row("bd_referencerate", "number", "Q-701");
        // The quote is matched by number to the reference rate, which is never saved itself. Q-701
        // has a 2.5 quote dated today, while Q-702 has only an older one.
        BusinessDataServiceHelper.save(row("md_referrate", "number", "Q-701", "date", TODAY, "rate", dec("2.5")),
                row("md_referrate", "number", "Q-702", "date", date("2026-01-01"), "rate", dec("2.5")));
        // 50 float points add or subtract 0.5: 2.5 + 0.5 = 3.0 and 2.5 − 0.5 = 2.0. A missing
        // quote for today or no reference rate gives 0, and a fixed bond keeps its copied 9.
        assertAmount("3.0", startRate("float", quoted, "add"));
        assertAmount("2.0", startRate("float", quoted, "subtract"));
        assertAmount("0", startRate("float", row("bd_referencerate", "number", "Q-702"), "add"));
        assertAmount("0", startRate("float", null, "add"));
        assertAmount("9", startRate("fixed", quoted, "add"));

        // A zero draw or a zero convert rate leaves the copied convertdrawamt of 55.
        assertAmount("55", push(row("cfm_loanbill_bond", "drawamount", dec("0"), "convertrate", dec("7.1"),
                "convertdrawamt", dec("55"))).get("convertdrawamt"));
        assertAmount("55", push(row("cfm_loanbill_bond", "drawamount", dec("100"), "convertrate", dec("0"),
                "convertdrawamt", dec("55"))).get("convertdrawamt"));
    }

    private static Object startRate(String interestType, DynamicObject referenceRate, String rateSign) {
        return push(row("cfm_loanbill_bond", "interesttype", interestType, "startloanrate", dec("9"), "referencerate", referenceRate,
                "ratesign", rateSign, "ratefloatpoint", dec("50"))).get("startloanrate");
    }
}
