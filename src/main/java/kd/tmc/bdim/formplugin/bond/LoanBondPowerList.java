/*
 * A bond loan bill list plugin that gates the resell operation. It reads the selected bill and
 * runs checks in a fixed order. The bill must be audited, not closed out or fully repaid, not
 * itself a resale bond, and must have a positive resellable amount. BondHelper must also report no
 * downstream bill in progress. The first failed check shows its tip and cancels the operation.
 */
package kd.tmc.bdim.formplugin.bond;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bdim.common.enums.DrawTypeEnum;
import kd.tmc.bdim.common.helper.BondHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.list.AbstractTmcBillBaseList;

/**
 * @Description 债券借款单列表，发起转售前校验单据条件
 **/

public class LoanBondPowerList extends AbstractTmcBillBaseList {

    /**
     * Other list operations pass through unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate op = (FormOperate) args.getSource();
        if ("resell".equals(op.getOperateKey())) {
            checkPush2ResellBill(args);
        }
    }

    private void checkPush2ResellBill(BeforeDoOperationEventArgs args) {
        // With no selected id the operation is cancelled silently, without a tip.
        Long selectedId = getSelectedId();
        if (EmptyUtil.isEmpty(selectedId)) {
            args.setCancel(true);
            return;
        }
        // Loads only the fields the checks and the helper need, for the single selected id.
        DynamicObject bondBillDO = QueryServiceHelper.queryOne("cfm_loanbill_bond"
                , "id,billno,loancontractbill,billstatus,drawtype,resellableamt,resellbond,initbondnof7,initbondnof7.number,notrepayamount"
                , new QFilter("id", "=", selectedId).toArray());
        if (!BillStatusEnum.AUDIT.getValue().equals(bondBillDO.getString("billstatus"))) {
            getView().showTipNotification(ResManager.loadKDString("可发起“转售”的单据应满足条件：单据状态为“已审核”，请确认。",
                    "LoanBondPowerList_01", "tmc-bdim-formplugin", new Object[]{}));
            args.setCancel(true);
            return;
        }
        if (DrawTypeEnum.CLOSEOUT.getValue().equals(bondBillDO.getString("drawtype"))
                || DrawTypeEnum.ALLPAYMENT.getValue().equals(bondBillDO.getString("drawtype"))) {
            getView().showTipNotification(ResManager.loadKDString("可发起“转售”的单据应满足条件：业务状态非“已结清”或“已还清”，请确认。",
                    "LoanBondPowerList_02", "tmc-bdim-formplugin", new Object[]{}));
            args.setCancel(true);
            return;
        }

        if (bondBillDO.getBoolean("resellbond")) {
            getView().showTipNotification(ResManager.loadKDString("可发起“转售”的单据应满足条件：“转售发行”为否，请确认。",
                    "LoanBondPowerList_03", "tmc-bdim-formplugin", new Object[]{}));
            args.setCancel(true);
            return;
        }
        // A zero or negative resellable amount is rejected.
        if (bondBillDO.getBigDecimal("resellableamt").compareTo(BigDecimal.ZERO) <= 0) {
            getView().showTipNotification(ResManager.loadKDString("可发起“转售”的单据应满足条件：“可转售金额”应大于0，请确认。",
                    "LoanBondPowerList_04", "tmc-bdim-formplugin", new Object[]{}));
            args.setCancel(true);
            return;
        }
        // The helper returns a message; any non-empty text blocks the push and is shown as is.
        String checkResult = BondHelper.checkOnWayDownBillByBondBill(bondBillDO);
        if (EmptyUtil.isNoEmpty(checkResult)) {
            getView().showTipNotification(checkResult);
            args.setCancel(true);
        }
    }
}
