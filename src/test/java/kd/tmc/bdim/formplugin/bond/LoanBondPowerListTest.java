/*
 * Tests the checks the bond list runs before the resell operation on the selected bonds. Bond 501
 * meets every condition, and each other bond fails exactly one, which the single tip must name.
 * Bond 507 is blocked only by 508, its unaudited resale. The audited resale 509 of 501 does not
 * block 501.
 */
package kd.tmc.bdim.formplugin.bond;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class LoanBondPowerListTest {

    @BeforeAll
    static void saveBonds() {
        DynamicObject blocked = bond(507L, "C", null, false, "100");
        BusinessDataServiceHelper.save(bond(501L, "C", null, false, "100"), bond(502L, "A", null, false, "100"),
                bond(503L, "C", "closeout", false, "100"), bond(504L, "C", "allpayment", false, "100"),
                bond(505L, "C", null, true, "100"), bond(506L, "C", null, false, "0"), blocked,
                row("cfm_loanbill_bond", "id", 508L, "billno", "RS-508", "resellbond", true, "initbondnof7", blocked),
                row("cfm_loanbill_bond", "id", 509L, "billno", "RS-509", "resellbond", true, "billstatus", "C",
                        "initbondnof7", BusinessDataServiceHelper.loadSingle(501L, "cfm_loanbill_bond")));
    }

    /**
     * Builds a bond bill numbered BOND-id with the given status, business state, resale flag and
     * resellable amount.
     */
    private static DynamicObject bond(Long id, String status, String drawType, boolean resellBond, String resellable) {
        return row("cfm_loanbill_bond", "id", id, "billno", "BOND-" + id, "billstatus", status, "drawtype", drawType,
                "resellbond", resellBond, "resellableamt", dec(resellable));
    }

    private static FormView resell(String operation, Long... selected) {
        ListShowParameter list = new ListShowParameter();
        list.setFormId("cfm_loanbill_bond");
        FormView view = FormView.open(list, null);
        view.getSelectedRows().addAll(List.of(selected));
        OperationResult result = view.invokeOperation(operation);
        // Success must hold exactly when no tip was raised and at least one row was selected.
        assertEquals(view.tips.isEmpty() && selected.length > 0, result != null && result.isSuccess());
        return view;
    }

    @Test
    void resellIsRefusedWithTheFirstFailedCondition() {
        // An empty selection raises no tip, yet the operation still does not succeed.
        assertTrue(resell("resell").tips.isEmpty());
        assertTip("单据状态为“已审核”", 502L);
        assertTip("业务状态非“已结清”或“已还清”", 503L);
        assertTip("业务状态非“已结清”或“已还清”", 504L);
        assertTip("“转售发行”为否", 505L);
        assertTip("“可转售金额”应大于0", 506L);
        assertTip("RS-508", 507L);
    }

    private static void assertTip(String part, Long selected) {
        List<String> tips = resell("resell", selected).tips;
        assertEquals(1, tips.size());
        assertTrue(tips.get(0).contains(part), tips.get(0));
    }

    @Test
    void auditedBondPassesAndOtherOperationsAreNotChecked() {
        assertTrue(resell("resell", 501L).tips.isEmpty());
        // The save operation runs none of these checks, even on draft bond 502.
        assertTrue(resell("save", 502L).tips.isEmpty());
    }
}
