/*
 * Maintains the rate_entry_t grid on both the bond loan bill (cfm_loanbill_bond) and the loan plan
 * (cfm_loancontract_bo). The row whose rate_source is "0" is generated automatically from the
 * start rate and the start interest date. interestTypeChanged rebuilds that row whenever the
 * interest type, a start rate, the start date or the sync flag changes. The user may not delete
 * the generated row. The form also shows each summary total only when it has a value.
 */
package kd.tmc.bdim.formplugin.bond;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.formplugin.edit.AbstractTmcBillEdit;

/**
 * @Description 债券特殊条款，利率和触发条件参数设置
 **/
public class BondSpecialTermsEdit extends AbstractTmcBillEdit {
    /**
     * After binding, this drops the generated row on a saved bill that has no start rate and
     * toggles the totals. For a resale bond bill not yet loaded from the database, such as one
     * just pushed from a loan bill, it then rebuilds the generated rate row.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        rateEntryInit();
        setBondSumInfoVisible();
        if ("cfm_loanbill_bond".equals(getModel().getDataEntityType().getName())
                && (Boolean) getModel().getValue("resellbond")
                && !TmcDataServiceHelper.isFromDatabase(getModel().getDataEntity())) {
            interestTypeChanged();
        }
    }

    /**
     * A copied plan keeps its old generated row, so that row's dates are realigned with the plan's
     * start date.
     */
    @Override
    public void afterCopyData(EventObject e) {
        super.afterCopyData(e);
        planRateEntryInit();
    }

    /**
     * Any of the four rate inputs regenerates the automatic row; the sync flag has its own
     * handling.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        switch (key) {
            case "interesttype":
            case "startloanrate":
            case "startintdate":
            case "syncstartloanrate":
                interestTypeChanged();
                break;
            case "issyncdraw":
                syncDrawChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only the deleteentryrate operation is intercepted; all other operations pass through
     * unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case "deleteentryrate":
                doDeleteentryrate(args);
                break;
            default:
                break;
        }
    }

    /**
     * redeemtotalamt is shown on its own value. buybacktotalamt decides visibility for itself and
     * the three resale totals as one group.
     */
    private void setBondSumInfoVisible() {
        IDataModel model = getModel();
        getView().setVisible(EmptyUtil.isNoEmpty(model.getValue("redeemtotalamt")), new String[]{"redeemtotalamt"});
        getView().setVisible(EmptyUtil.isNoEmpty(model.getValue("buybacktotalamt"))
                , new String[]{"buybacktotalamt", "reselltotalamt", "resellableamt", "canceltotalamt"});
    }

    /**
     * Turning sync off clears the rate grid and all three condition grids. Turning it on rebuilds
     * the generated rate row.
     */
    private void syncDrawChanged() {
        if (!(boolean) getModel().getValue("issyncdraw")) {
            getModel().deleteEntryData("rate_entry_t");
            getModel().deleteEntryData("condition_entry_t");
            getModel().deleteEntryData("condition_entry_s");
            getModel().deleteEntryData("condition_entry_b");
            return;
        }
        interestTypeChanged();
    }

    /**
     * For a non-fixed interest type, the whole rate grid is cleared. For a fixed type, existing
     * rows with source "0" are removed and, if a start rate exists, one new row is put at index 0.
     * Its effective and determine dates are startintdate and its rate is the start rate. Manual
     * rows are kept after it. Example: [auto 3.5, manual 4.0] with the start rate changed to 3.8
     * gives [auto 3.8, manual 4.0].
     */
    private void interestTypeChanged() {
        String interestType = (String) getModel().getValue("interesttype");
        if (!InterestTypeEnum.isFixed(interestType)) {
            getModel().deleteEntryData("rate_entry_t");
            return;
        }
        // The bond bill keeps its rate in startloanrate; any other form reads syncstartloanrate.
        String entityId = this.getView().getFormShowParameter().getFormId();
        Object startRate = getModel().getValue("cfm_loanbill_bond".equals(entityId) ? "startloanrate" : "syncstartloanrate");
        Object startIntDate = getModel().getValue("startintdate");
        DynamicObjectCollection entryEntitys = getModel().getEntryEntity("rate_entry_t");
        // Removing before inserting keeps at most one generated row.
        entryEntitys.removeIf(o -> "0".equals(o.getString("rate_source")));
        if (EmptyUtil.isNoEmpty((BigDecimal) startRate)) {
            DynamicObjectType entryObjectType = entryEntitys.getDynamicObjectType();
            DynamicObject newEntry = new DynamicObject(entryObjectType);
            newEntry.set("rate_effectivedate", startIntDate);
            newEntry.set("rate_determinedate", startIntDate);
            newEntry.set("rate_year", startRate);
            newEntry.set("rate_source", "0");
            entryEntitys.add(0, newEntry);
        }
        // The collection was edited in place, so the model cache and then the view must be
        // refreshed for the client to see the change.
        getModel().updateEntryCache(entryEntitys);
        this.getView().updateView("rate_entry_t");
    }

    /**
     * 借款单为暂存状态且起始利率为空时，删除利率列表中自动生成的分录行
     */
    private void rateEntryInit() {
        // Applies to the bond loan bill form only.
        if (!"cfm_loanbill_bond".equals(this.getView().getFormShowParameter().getFormId())) {
            return;
        }
        // Only when the bill is in saved status and startloanrate is empty are the generated rows
        // removed; manual rows stay.
        if (BillStatusEnum.isSave((String) getModel().getValue("billstatus"))
                && !EmptyUtil.isNoEmpty((Object) getModel().getValue("startloanrate"))) {
            DynamicObjectCollection entryEntitys = getModel().getEntryEntity("rate_entry_t");
            entryEntitys.removeIf(o -> "0".equals(o.getString("rate_source")));
            getModel().updateEntryCache(entryEntitys);
            this.getView().updateView("rate_entry_t");
            return;
        }
    }

    /**
     * Checks only the grid's current row. If it was generated, the delete is cancelled with a tip.
     */
    private void doDeleteentryrate(BeforeDoOperationEventArgs args) {
        int currentRowIndex = getModel().getEntryCurrentRowIndex("rate_entry_t");
        if ("0".equals(getModel().getValue("rate_source", currentRowIndex))) {
            args.setCancel(true);
            getView().showTipNotification(ResManager.loadKDString("自动生成的分录行不允许删除。",
                    "BondSpecialTermsEdit_0", "tmc-bdim-formplugin", new Object[]{}));
        }
    }


    /**
     * 计划单中，如果同步放款信息为true，则修改初始利率条目
     */
    private void planRateEntryInit() {
        // Applies to the plan form only.
        if (!"cfm_loancontract_bo".equals(this.getView().getFormShowParameter().getFormId())) {
            return;
        }

        boolean isSyncDraw = (Boolean) getModel().getValue("issyncdraw");
        Date startIntdate = (Date) getModel().getValue("startintdate");
        BigDecimal startRate = (BigDecimal) getModel().getValue("syncstartloanrate");
        // All three are required: sync on, a start date and a start rate; otherwise the copied
        // grid is left as it is.
        if (!isSyncDraw || EmptyUtil.isEmpty(startIntdate) || EmptyUtil.isEmpty(startRate)) {
            return;
        }
        DynamicObjectCollection entryEntitys = getModel().getEntryEntity("rate_entry_t");
        // Only the first generated row is touched, and only its two dates change; its rate is not
        // updated here.
        DynamicObject entry = entryEntitys.stream().filter(o -> "0".equals(o.getString("rate_source"))).findFirst().orElse(null);
        if (EmptyUtil.isEmpty(entry)) {
            return;
        }
        entry.set("rate_effectivedate", startIntdate);
        entry.set("rate_determinedate", startIntdate);
        getModel().updateEntryCache(entryEntitys);
        this.getView().updateView("rate_entry_t");
    }
}
