/*
 * For a bond loan bill that BondHelper.isResellBond marks as a resale bond, this plugin locks most
 * header fields and hides the conversion and summary fields. Before a change to closeamt or
 * drawamount is posted back, it checks that the two amounts together do not exceed notdrawamount.
 * It also wires the embedded bill list resellbondlistap. A filter listener limits that list to
 * resale bills whose initbondnof7 is the current bill's id. A hyperlink listener opens the clicked
 * row's bond bill, or its receipt bill. Both listeners do nothing when the list control is absent
 * from the form.
 */
package kd.tmc.bdim.formplugin.bond;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.tmc.bdim.common.helper.BondHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class BondReSellInfoEditPlugin extends AbstractBasePlugIn {


    /**
     * Hooks up the hyperlink and filter listeners on the resale list; beforeBindData installs the
     * filter listener again through the same method.
     */
    @Override
    public void registerListener(final EventObject e) {
        bondReSellbillnoClick();
        initbondReSellTab();
    }



    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        IDataModel model = getModel();
        // Only resale bonds get the locking and hiding below; other bond bills keep the form's
        // default state.
        boolean resellBond = BondHelper.isResellBond(model.getDataEntity());
        if (resellBond) {// 转售债券
            setHeadPropEnabled();
            setHeadPropVisible();
        }
    }

    @Override
    public void beforeFieldPostBack(BeforeFieldPostBackEvent e) {
        Control source = (Control) e.getSource();
        String key = source.getKey();
        Object newVal = e.getValue();

        // The two amounts are checked against each other: the new value of the field being edited
        // plus the stored value of the other one.
        switch (key) {
            case "closeamt":
                closeAndDrawAmtValidate("drawamount", newVal, e, key);
                break;
            case "drawamount":
                closeAndDrawAmtValidate("closeamt", newVal, e, key);
                break;
            default:
                break;
        }
    }

    /**
     * Returns early for non-resale bonds, and an empty new value always passes. The new value is
     * turned into a BigDecimal through its string form. Example: notdrawamount 100 and closeamt
     * 30; entering drawamount 80 gives 80 + 30 = 110 > 100, so the postback is cancelled and a tip
     * is shown.
     */
    private void closeAndDrawAmtValidate(String otherAmtProp, Object newVal, BeforeFieldPostBackEvent e, String key) {
        IDataModel model = getModel();
        if(!BondHelper.isResellBond(model.getDataEntity())){
            return;
        }
        BigDecimal otherAmt = (BigDecimal) model.getValue(otherAmtProp);
        BigDecimal notDrawamount = (BigDecimal) model.getValue("notdrawamount");
        if (EmptyUtil.isNoEmpty(newVal) && new BigDecimal(newVal + "").add(otherAmt).compareTo(notDrawamount) > 0) {
            e.setCancel(true);
            getView().showTipNotification(ResManager.loadKDString("转售金额+注销金额应小于或等于可转售金额，请确认。",
                    "BondReSellInfoEditPlugin_01", "tmc-bdim-formplugin", new Object[]{}));
            // Because the cancelled value never reaches the model, refreshing this field from the
            // model makes the view show the previous value again.
            getView().updateView(key);
        }
    }


    /**
     * Hides the conversion fields, the running totals and the whole resale tab, which only apply
     * to the original bond.
     */
    private void setHeadPropVisible(){
        List<String> notVisibleFields = Arrays.asList("drawway", "contractcny", "convertrate"
                , "amount", "convertdrawamt", "resellableamt", "buybacktotalamt"
                , "reselltotalamt", "canceltotalamt", "redeemtotalamt");
        getView().setVisible(false,notVisibleFields.toArray(new String[]{}));
        getView().setVisible(false,new String []{"resellbondtab"});
    }

    /**
     * Starts from every field key of the cfm_loanbill_bond entity, removes the whitelist of
     * editable fields, and disables all the rest. The guarantee tab is disabled as well.
     */
    private void setHeadPropEnabled() {
        // 复制字段集合，避免修改缓存中的元数据
        Set<String> allHeadFields = new HashSet<>(EntityMetadataCache.getDataEntityType("cfm_loanbill_bond").getFields().keySet());
        List<String> notLockFields = Arrays.asList("loanuse", "description", "drawamount"
                , "closeamt", "bizdate", "startintdate", "publishprice", "startloanrate", "accountbank", "isrelcash", "interestsettledplan"
                , "isfeededuct", "feedeductamt", "ratesign", "ratefloatpoint"
                , "issetcond_s", "isspark_s", "recamtcond_s", "repurchasedate", "repurchaseamount"
                , "issetcond_b", "isspark_b", "redeemdate", "redeemamount", "recamtcond_b"
                , "issetcond_t", "isspark_t", "adjustcond_t", "rateceil", "ratefloor", "issetpluspoint", "ratejumpcyclekey", "ratejumpcycleval", "ratejumpperpoint");
        allHeadFields.removeAll(notLockFields);
        getView().setEnable(Boolean.FALSE,allHeadFields.toArray(new  String[]{}));
        getView().setEnable(Boolean.FALSE,new String []{"tabpage_guarantee"});
    }

    @Override
    public void beforeBindData(EventObject e) {
        initbondReSellTab();
    }

    /**
     * The filter is added each time the list loads. The bill id is read at that moment, so the
     * list always follows the bill currently bound to the model.
     */
    private void initbondReSellTab(){
        if(getControl("resellbondlistap") != null){
            BillList resellbillList = this.getControl("resellbondlistap");
            resellbillList.addSetFilterListener(evt -> {
                Long loanBillId = (Long) getModel().getValue("id");
                QFilter sourcebillidFilter = new QFilter("initbondnof7", "=",loanBillId).and(new QFilter("resellbond", "=",true));
                evt.getQFilters().add(sourcebillidFilter);
            });
        }
    }

    /**
     * A click on billno opens the focused row's bond bill. A click on resell_recvbillnumber passes
     * the focused row's id to TmcBotpHelper with the source form cfm_loanbill_bond and the target
     * cas_recbill.
     */
    private void bondReSellbillnoClick() {
        BillList resellbillList = this.getControl("resellbondlistap");
        if(EmptyUtil.isNoEmpty(resellbillList)){
            resellbillList.addHyperClickListener(evt -> {
                String fieldName = evt.getFieldName();
                BillList billList = (BillList) evt.getSource();
                if (StringUtils.equals("billno", fieldName)) {
                    Long focusRowPkId = (Long) billList.getFocusRowPkId();
                    openBondBillPage(focusRowPkId);
                } else if (StringUtils.equals("resell_recvbillnumber", fieldName)) {

                    Long focusRowPkId = (Long) billList.getFocusRowPkId();
                    TmcBotpHelper.showBillParamter("cfm_loanbill_bond",
                            focusRowPkId,getView(),"cas_recbill");
                }
            });
        }

    }

    /**
     * Opens the given cfm_loanbill_bond record read-only in a new main tab.
     */
    private void openBondBillPage(Long bondId) {
        BillShowParameter param = new BillShowParameter();
        param.setPkId(bondId);
        param.setFormId("cfm_loanbill_bond");
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setBillStatus(BillOperationStatus.VIEW);
        getView().showForm(param);
    }
}
