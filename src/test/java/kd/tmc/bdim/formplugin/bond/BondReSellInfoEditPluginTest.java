/*
 * Tests the bond bill form's resale behaviour on saved rows: locking and hiding fields on a resale
 * bill, the cap on draw plus close amounts, the list of an original bond's resale bills, and that
 * list's links. All tests share the rows saved once in saveBills. The link test deletes receipt
 * 606 at its end, so no other test may rely on it.
 */
package kd.tmc.bdim.formplugin.bond;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BondReSellInfoEditPluginTest {

    @BeforeAll
    static void saveBills() {
        DynamicObject original = row("cfm_loanbill_bond", "id", 601L);
        DynamicObject other = row("cfm_loanbill_bond", "id", 604L);
        // Bill 602 is a resale of 601 with 100 not yet drawn and 30 already closed. Bill 603 is a
        // resale of a different bond. Bill 605 points at 601 but is not a resale. Receipt 606 has
        // 602 as its source bill.
        BusinessDataServiceHelper.save(original, other, row("cfm_loanbill_bond", "id", 602L, "resellbond", true,
                        "initbondnof7", original, "notdrawamount", dec("100"), "closeamt", dec("30")),
                row("cfm_loanbill_bond", "id", 603L, "resellbond", true, "initbondnof7", other),
                row("cfm_loanbill_bond", "id", 605L, "initbondnof7", original),
                row("cas_recbill", "id", 606L, "sourcebilltype", "cfm_loanbill_bond", "sourcebillid", 602L));
    }

    @Test
    void resaleBillIsLockedAndItsOriginalBondFieldsHidden() {
        FormView resale = open("cfm_loanbill_bond", 602L);
        // On a resale bill, billno and the guarantee tab are locked. drawamount gets no enabled
        // entry at all, so it is left editable.
        assertEquals(false, resale.enabled.get("billno"));
        assertNull(resale.enabled.get("drawamount"));
        assertEquals(false, resale.enabled.get("tabpage_guarantee"));
        List.of("drawway", "contractcny", "convertrate", "amount", "convertdrawamt", "resellableamt", "buybacktotalamt",
                "reselltotalamt", "canceltotalamt", "redeemtotalamt", "resellbondtab").forEach(k -> assertEquals(false, resale.visible.get(k), k));
        FormView original = open("cfm_loanbill_bond", 601L);
        // A bond that is not a resale gets no lock changes, and its drawway visibility is left
        // untouched.
        assertTrue(original.enabled.isEmpty());
        assertNull(original.visible.get("drawway"));
    }

    @Test
    void drawAndCloseAmountsStayWithinTheNotDrawnAmount() {
        FormView resale = open("cfm_loanbill_bond", 602L);
        // The limit is 100 not drawn. A draw of 80 plus the 30 closed is 110, so it is refused
        // with a tip and the draw is reset to 0. A draw of 70 plus 30 is exactly 100 and is
        // accepted.
        resale.postBack("drawamount", dec("80"));
        assertEquals(List.of("转售金额+注销金额应小于或等于可转售金额，请确认。"), resale.tips);
        assertAmount("0", resale.getModel().getValue("drawamount"));
        resale.postBack("drawamount", dec("70"));
        // A close amount of 40 plus the draw of 70 is 110, so it is refused and the close amount
        // stays 30. Clearing it to null raises no tip, leaving two tips in all.
        resale.postBack("closeamt", dec("40"));
        assertAmount("70", resale.getModel().getValue("drawamount"));
        assertAmount("30", resale.getModel().getValue("closeamt"));
        resale.postBack("closeamt", null);
        assertNull(resale.getModel().getValue("closeamt"));
        assertEquals(2, resale.tips.size());
        FormView original = open("cfm_loanbill_bond", 601L);
        // The original bond has no cap, so a draw of 1000 is kept.
        original.postBack("drawamount", dec("1000"));
        assertAmount("1000", original.getModel().getValue("drawamount"));
    }

    @Test
    void resaleListHoldsOnlyThisBondsResaleBills() {
        // 603 belongs to another bond and 605 is not a resale, so only 602 is listed.
        assertEquals(List.of(602L), open("cfm_loanbill_bond", 601L).loadList("resellbondlistap").stream().map(DynamicObject::getPkValue).toList());
    }

    @Test
    void resaleListLinksOpenTheBillAndItsReceipt() {
        FormView original = open("cfm_loanbill_bond", 601L);
        // The list must be loaded before the clicks so that row 0 is bill 602.
        original.loadList("resellbondlistap");
        original.hyperLinkClick("resellbondlistap", "billno", 0);
        original.hyperLinkClick("resellbondlistap", "resell_recvbillnumber", 0);
        BillShowParameter bill = (BillShowParameter) original.shownForms.get(0);
        BillShowParameter receipt = (BillShowParameter) original.shownForms.get(1);
        // The billno link opens 602 for viewing in a new main tab. The receipt link opens
        // cas_recbill 606, found by its source bill 602, for viewing.
        assertEquals(List.of("cfm_loanbill_bond", 602L, BillOperationStatus.VIEW, ShowType.MainNewTabPage, "cas_recbill", 606L, OperationStatus.VIEW),
                List.of(bill.getFormId(), bill.getPkId(), bill.getBillStatus(), bill.getOpenStyle().getShowType(),
                        receipt.getFormId(), receipt.getPkId(), receipt.getStatus()));
        BusinessDataServiceHelper.delete("cas_recbill", 606L);
        // With the receipt deleted, the click opens no form and adds one tip instead.
        original.hyperLinkClick("resellbondlistap", "resell_recvbillnumber", 0);
        assertEquals(2, original.shownForms.size());
        assertEquals(1, original.tips.size());
    }
}
