/*
 * Keeps each bond loan row's nested tiered-rate subentry in step with that row's rate fields.
 * Changes to interest type, rate or interest start date re-run handleAutoCreateTieredRate, which
 * adds, refreshes or removes one row marked with rate source "0". A bond type change resets rates
 * on every loan row, then empties and hides the tiered-rate panel for non-fixed types. Deleting a
 * tiered-rate row is vetoed when any selected row carries the "0" marker. Every step works on the
 * focused loan row's index, so results depend on which loan row is current.
 */
package kd.tmc.bdim.formplugin.initbill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Optional;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.events.RowClickEventListener;
import kd.tmc.bdim.common.enums.BondTypeEnum;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class BondInitBillEdit extends AbstractBasePlugIn implements RowClickEventListener {

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        super.beforeDeleteRow(e);
        EntryProp entryProp = e.getEntryProp();
        // Only deletes in the tiered-rate subentry are checked; deletes in any other entry pass
        // through.
        if (entryProp.getName().equals("tieredrate")) {
            validateRateSource(e);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        String propName = property.getName();
        switch (propName) {
            case "loan_interesttype": // 利息品种及利率
            case "loanrate": // 利率%
            case "startinstdate": // 起息日期
                handleAutoCreateTieredRate();
                break;
            case "bondtype": // 债券种类
                handleBondTypeChange();
                break;
            default:
                break;
        }
    }

    private void validateRateSource(BeforeDeleteRowEventArgs e) {
        int[] rowIndexArr = e.getRowIndexs();
        // Tiered-rate rows are nested under the focused loan row, so each selected index is read
        // against that parent index.
        int parentRowIndex = getModel().getEntryCurrentRowIndex("loanentry");
        for (int i = 0; i < rowIndexArr.length; i++) {
            String rateSource = (String) getModel().getValue("rate_source", rowIndexArr[i], parentRowIndex);
            if (EmptyUtil.equals(rateSource, "0")) { // 分录行来源：自动生成
                getView().showTipNotification(ResManager.loadKDString("自动生成的分录行不允许删除。", "BondSpecialTermsEdit_0", "tmc-bdim-formplugin", new Object[0]));
                e.setCancel(true);
                return;
            }
        }
    }

    // 处理自动分录行的生成
    private void handleAutoCreateTieredRate() {
        DynamicObject loanEntry = this.getCurrentLoanEntry();
        if (EmptyUtil.isEmpty(loanEntry)) {
            return;
        }
        BigDecimal loanRate = loanEntry.getBigDecimal("loanrate");
        String interestType = loanEntry.getString("loan_interesttype");
        String bondType = (String) getModel().getValue("bondtype");
        DynamicObjectCollection tieredRateEntry = loanEntry.getDynamicObjectCollection("tieredrate");
        // 处理固定利率债券 / 分级利率 自动生成一条分录行
        Optional<DynamicObject> autoCreateRates = tieredRateEntry.stream().filter(v -> EmptyUtil.equals(v.getString("rate_source"), "0")).findFirst();
        // Example: a fixed-rate bond with a fixed interest type and loanrate 3.5 keeps an auto row
        // whose rate_year is 3.5. A rate of 0 or a non-fixed type removes that row instead.
        if (BondTypeEnum.isFixedRateBond(bondType) && InterestTypeEnum.isFixed(interestType) && loanRate.compareTo(BigDecimal.ZERO) > 0) {
            DynamicObject autoCreateRateRow = autoCreateRates.orElseGet(() -> {
                // 添加一条分录行
                getModel().insertEntryRow("tieredrate", 0);
                int rowIndex = getModel().getEntryCurrentRowIndex("loanentry"); // 主分录当前行索引
                return getModel().getEntryRowEntity("tieredrate", 0, rowIndex);
            });
            // Existing and new auto rows are both overwritten, so a later change to the rate or
            // start date is carried into them.
            updateAutoCreateTieredRate(autoCreateRateRow);
        } else {
            // 不需要自动生成分录行了
            autoCreateRates.ifPresent(tieredRateEntry::remove);
        }
        // The refresh runs in both branches because the collection may have been changed directly
        // on the entity.
        getView().updateView("tieredrate");
    }

    // 处理债券种类变化，更改基准利率
    private void handleBondTypeChange() {
        // 浮动利率：清空所有的利率%值
        String bondType = (String) getModel().getValue("bondtype");
        int entryRowCount = getModel().getEntryRowCount("loanentry");
        // Float types zero the rate on every loan row. Other types clear the reference rate on all
        // rows but re-check the auto row only for the focused loan row.
        if (BondTypeEnum.isFloatRate(bondType)) {
            for (int i = 0; i < entryRowCount; i++) {
                getModel().setValue("loanrate", BigDecimal.ZERO, i);
            }
        } else {
            for (int i = 0; i < entryRowCount; i++) {
                getModel().setValue("loan_referencerate", null, i);
            }
            handleAutoCreateTieredRate();
        }

        // 非固定利率：清空所有的分级利息率分录，设置不可见
        if (!BondTypeEnum.isFixedRateBond(bondType)) {
            for (int i = 0; i < entryRowCount; i++) {
                DynamicObject loanEntry = getModel().getEntryRowEntity("loanentry", i);
                DynamicObjectCollection tieredRate = loanEntry.getDynamicObjectCollection("tieredrate");
                if (null != tieredRate){
                    tieredRate.clear();
                }
            }
            getView().updateView("tieredrate");
        }
        getView().setVisible(BondTypeEnum.isFixedRateBond(bondType),"tieredratepanel");
    }

    private void updateAutoCreateTieredRate(DynamicObject autoCreateRateRow) {
        DynamicObject loanEntry = this.getCurrentLoanEntry();
        BigDecimal loanRate = loanEntry.getBigDecimal("loanrate");
        Date startInstDate = loanEntry.getDate("startinstdate");

        // Marking the row "0" lets the stream filter find it again and makes validateRateSource
        // block its deletion. The determine date and effective date both take the interest start
        // date.
        autoCreateRateRow.set("rate_source", "0");
        autoCreateRateRow.set("rate_determinedate", startInstDate);
        autoCreateRateRow.set("rate_effectivedate", startInstDate);
        autoCreateRateRow.set("rate_year", loanRate);
    }

    private DynamicObject getCurrentLoanEntry() {
        // handleAutoCreateTieredRate treats an empty result from here as nothing to do.
        int rowIndex = getModel().getEntryCurrentRowIndex("loanentry");
        return getModel().getEntryRowEntity("loanentry", rowIndex);
    }
}
