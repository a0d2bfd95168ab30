/*
 * Tests the bond limit form: the available amount, expiry defaults, the default and filtering of
 * the country, copying, the entry link, change mode, and the checks on update. Country rows, limit
 * 301 (with one entry row) and audited limit 302 are saved once and shared. Tests that change
 * saved data restore it in a finally block.
 */
package kd.tmc.bdim.formplugin.bondlimit;

import static kd.tmc.bdim.TestValues.*;
import static kd.tmc.bdim.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.DateEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class BondLimitEditTest {
    /**
     * Country ids are assigned in list order, so CN is 11.
     */
    private static final Long CN = 11L;

    @BeforeAll
    static void saveRows() {
        List<String> numbers = List.of("CN", "HK", "MO", "TW", "US");
        // Each id is CN plus the list index, so HK is 12, MO 13, TW 14 and US 15.
        numbers.forEach(n -> BusinessDataServiceHelper.save(row("bd_country", "id", CN + numbers.indexOf(n), "number", n)));
        // Limit 301 runs from 2026-01-01 to 2027-01-01 with a total of 100 and 60 used. Its one
        // entry row points at bond 1001.
        DynamicObject limit = row("bdim_bondlimit", "id", 301L, "effectdate", date("2026-01-01"), "expirydate", date("2027-01-01"),
                "totalamt", dec("100"), "usedamt", dec("60"));
        addRow(limit, "entry", "limitbilltype", "cfm_loanbill_bond", "limitbillid", 1001L);
        BusinessDataServiceHelper.save(limit, row("bdim_bondlimit", "id", 302L, "status", "C"));
    }

    @Test
    void availableAmountIsTotalLessUsedAndAdvance() {
        IDataModel model = open("bdim_bondlimit", null).getModel();
        model.setValue("totalamt", dec("500"));
        model.setValue("usedamt", dec("120"));
        model.setValue("advanceamt", dec("80"));
        // The available amount is 500 − 120 − 80 = 300.
        assertAmount("300", model.getValue("availamt"));
    }

    @Test
    void effectDateSetsExpiryAndItsMinimum() {
        FormView view = open("bdim_bondlimit", null);
        view.getModel().setValue("effectdate", date("2026-03-01"));
        // An effect date of 2026-03-01 sets the expiry to two years later, 2028-03-01, and its
        // minimum to the next day. Clearing the effect date afterwards changes neither.
        view.getModel().setValue("effectdate", null);
        assertEquals(date("2028-03-01"), view.getModel().getValue("expirydate"));
        assertEquals(date("2026-03-02"), view.<DateEdit>getControl("expirydate").getMinDate());
    }

    @Test
    void countryIsChinaOnMainlandOnly() {
        IDataModel model = open("bdim_bondlimit", null).getModel();
        // A new limit defaults to the CN id. HMT clears the country and mainland sets it back.
        // Without a CN row the default is null, and the row is then saved again so other tests
        // still find CN.
        assertEquals(CN, model.getValue("country"));
        model.setValue("regions", "hmt");
        assertNull(model.getValue("country"));
        model.setValue("regions", "mainland");
        assertEquals(CN, model.getValue("country"));
        BusinessDataServiceHelper.delete("bd_country", CN);
        try {
            assertNull(open("bdim_bondlimit", null).getModel().getValue("country"));
        } finally {
            BusinessDataServiceHelper.save(row("bd_country", "id", CN, "number", "CN"));
        }
    }

    @Test
    void countryPickerIsFilteredByRegion() {
        FormView view = open("bdim_bondlimit", null);
        assertEquals("[CN]", pickable(view, "mainland"));
        assertEquals("[HK, MO, TW]", pickable(view, "hmt"));
        assertEquals("[US]", pickable(view, "overseas"));
        // A null region filters like overseas. Each region must give exactly one filter.
        assertEquals("[US]", pickable(view, null));
    }

    private static String pickable(FormView view, String regions) {
        view.getModel().setValue("regions", regions);
        List<QFilter> filters = view.openF7("country").getListFilterParameter().getQFilters();
        assertEquals(1, filters.size());
        return QueryServiceHelper.query("bd_country", "number", filters.toArray(new QFilter[0])).stream()
                .map(c -> c.getString("number")).collect(Collectors.toList()).toString();
    }

    @Test
    void copiedLimitHasNoEntryRows() {
        FormView view = open("bdim_bondlimit", 301L);
        view.copyData();
        // A copy keeps the header but drops every entry row.
        assertEquals(0, view.getModel().getEntryRowCount("entry"));
    }

    @Test
    void entryLinkShowsTheBillReadOnly() {
        FormView view = open("bdim_bondlimit", 301L);
        // The link opens the bill named in the row, 1001, for viewing in a new main tab.
        view.hyperLinkClick("entry", "limitbillid", 0);
        BillShowParameter shown = (BillShowParameter) view.shownForms.get(0);
        assertEquals(List.of("cfm_loanbill_bond", 1001L, OperationStatus.VIEW, ShowType.MainNewTabPage),
                List.of(shown.getFormId(), shown.getPkId(), shown.getStatus(), shown.getOpenStyle().getShowType()));
    }

    @Test
    void changeModeSwapsButtonsElseBaseInfoFollowsStatus() {
        BillShowParameter change = new BillShowParameter();
        change.setFormId("bdim_bondlimit");
        change.setPkId(301L);
        change.setStatus(OperationStatus.EDIT);
        // Change mode is requested with the custom parameter fromchange and edit status. It shows
        // the update button, hides the four other buttons and leaves the base info untouched.
        change.getCustomParams().put("fromchange", true);
        FormView changing = FormView.open(change, null);
        assertEquals(true, changing.visible.get("bar_update"));
        List.of("bar_audit", "bar_closelimit", "bar_print", "bar_refresh").forEach(k -> assertEquals(false, changing.visible.get(k)));
        assertNull(changing.enabled.get("fs_baseinfo"));

        FormView saved = open("bdim_bondlimit", 301L);
        // Otherwise the base info is enabled on a saved draft. It becomes disabled after an audit,
        // and it is disabled on an already audited limit.
        assertEquals(true, saved.enabled.get("fs_baseinfo"));
        saved.getModel().setValue("status", "C");
        saved.invokeOperation("audit");
        assertEquals(false, saved.enabled.get("fs_baseinfo"));
        assertEquals(false, open("bdim_bondlimit", 302L).enabled.get("fs_baseinfo"));
    }

    @Test
    void updateNeedsChangedDataValidDatesAndEnoughTotal() {
        FormView view = open("bdim_bondlimit", 301L);
        IDataModel model = view.getModel();
        String dates = "生效日期必须小于失效日期。";
        // The checks run in this order: unchanged data, then missing or non-increasing dates
        // (including equal dates), then the total.
        assertUpdate(view, "数据没有发生变化，不需要保存。");
        model.setValue("expirydate", null);
        assertUpdate(view, dates);
        model.setValue("expirydate", date("2026-01-01"));
        assertUpdate(view, dates);
        model.setValue("effectdate", null);
        model.setValue("expirydate", date("2027-01-01"));
        assertUpdate(view, dates);
        model.setValue("effectdate", date("2026-01-01"));
        model.setValue("expirydate", date("2027-01-01"));
        model.setValue("advanceamt", dec("50"));
        // The used 60 plus advance 50 is 110, which is more than the total of 100, so the update
        // is refused. With no limit the check is skipped. An advance of 40 gives 100, equal to the
        // total, and is allowed.
        assertUpdate(view, "总额度必须大于已用额度加上预占额度。");
        model.setValue("isnolimit", true);
        assertUpdate(view, null);
        model.setValue("isnolimit", false);
        model.setValue("advanceamt", dec("40"));
        assertUpdate(view, null);
    }

    private static void assertUpdate(FormView view, String tip) {
        // Tips are cleared first so that only this update's tip is compared. The update succeeds
        // exactly when no tip is expected.
        view.tips.clear();
        assertEquals(tip == null, view.invokeOperation("update") != null);
        assertEquals(tip == null ? List.of() : List.of(tip), view.tips);
    }
}
