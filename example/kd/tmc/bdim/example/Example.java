// Plays the host's part on the stand-in platform: saves a few rows, opens each form and the bond
// list once through the stand-in view, makes one user edit or action in each, runs the push once
// and prints one line of what each then shows; its helpers serve the tests too.
package kd.tmc.bdim.example;

import java.math.BigDecimal;
import java.util.Date;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.bdim.formplugin.bond.Loan2ReSellbBillConvertPlugin;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * Each block of main works on its own form and prints one line. The static helpers row, set, open,
 * rates and push are also imported by the tests, so changing what they build or print changes what
 * the tests compare.
 */
public class Example {
    public static void main(String[] args) {
        // The market rate row and bond 1002's expiry are both based on this date. The push test
        // expects a floating start rate only from a quote dated today, and a term counted from
        // today to expiry.
        Date today = DateUtils.getCurrentDate();
        // These are the five codes that CountryHelper splits into mainland (CN), HMT (HK, MO, TW)
        // and overseas (US).
        for (String number : new String[] {"CN", "HK", "MO", "TW", "US"}) {
            BusinessDataServiceHelper.save(row("bd_country", "number", number));
        }
        // The reference rate is saved together with its quote row, which has the same number,
        // LPR1Y. It then becomes bond 1002's referencerate, so the push can look up the 2.5 quote
        // through it.
        DynamicObject lpr = row("bd_referencerate", "number", "LPR1Y");
        BusinessDataServiceHelper.save(lpr, row("md_referrate", "number", "LPR1Y", "date", today, "rate", new BigDecimal("2.5")));
        // Bond 1001 is status "C" with a resellable amount of 500, the conditions the resell list
        // check accepts (see LoanBondPowerListTest). The list resell below selects it.
        BusinessDataServiceHelper.save(row("cfm_loanbill_bond", "id", 1001L, "billno", "BOND-001", "billstatus", "C", "interesttype", "fixed",
                "resellableamt", new BigDecimal("500")));
        // Bond 1002 is floating rate with 50 float points, a draw of 100 and a convert rate of
        // 7.1. The push should therefore give convertdrawamt 100 × 7.1 = 710, as the push test
        // expects for the same numbers.
        BusinessDataServiceHelper.save(row("cfm_loanbill_bond", "id", 1002L, "billno", "BOND-002", "billstatus", "C", "interesttype", "float",
                "referencerate", lpr, "ratefloatpoint", new BigDecimal("50"), "drawamount", new BigDecimal("100"),
                "convertrate", new BigDecimal("7.1"), "expiredate", org.apache.commons.lang.time.DateUtils.addYears(today, 3)));

        // A null pkId opens a new, unsaved form. Only the captions of the feeamtfield combo items
        // are printed, joined with ", ".
        FormView param = open("bdim_sysparam", null);
        ComboEdit feeAmtField = param.getControl("feeamtfield");
        print("bdim_sysparam feeamtfield", feeAmtField.getComboItems().stream().map(i -> i.getCaption().toString()).collect(Collectors.joining(", ")));

        FormView init = open("bdim_bondinitbill", null);
        init.getModel().setValue("bondtype", "fixedrate");
        // The loan entry needs a row before the loan_interesttype, startinstdate and loanrate
        // values below have a row to land in.
        init.getModel().insertEntryRow("loanentry", 0);
        init.getModel().setValue("loan_interesttype", "fixed");
        init.getModel().setValue("startinstdate", today);
        init.getModel().setValue("loanrate", new BigDecimal("3.5"));
        print("bdim_bondinitbill tiered rate rows", rates(init, "tieredrate"));

        FormView limit = open("bdim_bondlimit", null);
        limit.getModel().setValue("totalamt", new BigDecimal("500"));
        limit.getModel().setValue("usedamt", new BigDecimal("120"));
        limit.getModel().setValue("advanceamt", new BigDecimal("80"));
        // The available amount is expected to be 500 − 120 − 80 = 300. A new limit defaults its
        // country to the mainland code's id.
        print("bdim_bondlimit country id, availamt", limit.getModel().getValue("country") + ", " + limit.getModel().getValue("availamt"));

        FormView bill = open("cfm_loanbill_bond", 1001L);
        // postBack goes through the form's change handling as a user edit would. With a fixed
        // bond, a start date and a start rate, the tests expect a generated first rate row with
        // source 0 at 3.8.
        bill.postBack("startintdate", today);
        bill.postBack("startloanrate", new BigDecimal("3.8"));
        print("cfm_loanbill_bond rate rows", rates(bill, "rate_entry_t"));

        FormView plan = open("cfm_loancontract_bo", null);
        plan.getModel().setValue("interesttype", "fixed");
        plan.getModel().setValue("syncstartloanrate", new BigDecimal("4.0"));
        // The sync flag is set last, after the rate. The tests show that turning it on generates
        // the source 0 row from syncstartloanrate, here 4.0.
        plan.getModel().setValue("issyncdraw", true);
        print("cfm_loancontract_bo rate rows", rates(plan, "rate_entry_t"));

        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setFormId("cfm_loanbill_bond");
        FormView list = FormView.open(listParameter, null);
        list.getSelectedRows().add(1001L);
        // invokeOperation returns null when the operation is refused, and the reason is then in
        // the view's tips.
        print("cfm_loanbill_bond list resell", list.invokeOperation("resell") != null ? "accepted" : "refused " + list.tips);

        DynamicObject resale = push(BusinessDataServiceHelper.loadSingle(1002L, "cfm_loanbill_bond"));
        // stripTrailingZeros alone would give 7.1E+2 for 710.0; toPlainString prints it as 710.
        print("push to resale bill startloanrate, term, convertdrawamt", resale.getBigDecimal("startloanrate").stripTrailingZeros().toPlainString()
                + ", " + resale.getString("term") + ", " + resale.getBigDecimal("convertdrawamt").stripTrailingZeros().toPlainString());
    }

    /** Plays the host's push: a copy of the bill as a new resale bill, then the conversion plug-in. */
    public static DynamicObject push(DynamicObject source) {
        // The id is cleared so the copy is a new bill. resellbond and initbondnof7 mark it as a
        // resale of the source, the same link that BondHelper's in-progress check queries.
        DynamicObject resale = source.copy(false);
        resale.set("id", null);
        resale.set("resellbond", true);
        resale.set("initbondnof7", source);
        ExtendedDataEntitySet set = new ExtendedDataEntitySet();
        // The copy is registered under the target entity's number. The plugin is given the target
        // type and then afterConvert runs on this set.
        set.add("cfm_loanbill_bond", new ExtendedDataEntity(resale));
        Loan2ReSellbBillConvertPlugin convert = new Loan2ReSellbBillConvertPlugin();
        convert.setTgtMainType(EntityMetadataCache.getDataEntityType("cfm_loanbill_bond"));
        convert.afterConvert(new AfterConvertEventArgs(set));
        // The returned object is the same copy the plugin adjusted in place, so the caller reads
        // the converted values from it.
        return resale;
    }

    /**
     * Builds an unsaved data entity of the named entity type and fills it through set.
     */
    public static DynamicObject row(String entity, Object... keyValues) {
        return set(new DynamicObject(EntityMetadataCache.getDataEntityType(entity)), keyValues);
    }

    /** Sets key, value, key, value, ... on the row; returns the row. */
    public static DynamicObject set(DynamicObject row, Object... keyValues) {
        // Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key, a non-String key throws ClassCastException, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * A null pkId gives a new bill; otherwise the bill is loaded from the saved row with that id.
     */
    public static FormView open(String formId, Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        return FormView.open(parameter, null);
    }

    /**
     * Each entry row is shown as "source X rate Y", giving for example "[source 0 rate 3.5; source
     * 1 rate 4.0]". An empty entry gives "[]", and a missing rate prints as null.
     */
    public static String rates(FormView view, String entry) {
        return view.getModel().getEntryEntity(entry).stream()
                .map(r -> "source " + r.getString("rate_source") + " rate " + r.getBigDecimal("rate_year"))
                .collect(Collectors.joining("; ", "[", "]"));
    }

    private static void print(String what, Object shown) {
        System.out.println(what + ": " + shown);
    }
}
