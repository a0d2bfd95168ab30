/*
 * Runs the bond limit maintenance form: it keeps the available amount, expiry date and country in
 * step with the fields they depend on, filters the country picker by issue region, and opens
 * linked bills from the entry grid. The region value drives both the default country and the
 * country lookup filter. A "fromchange" custom parameter puts the form in change mode, where
 * beforeBindData swaps toolbar buttons; otherwise base info is editable only in the saved draft
 * status, rechecked after binding and after each successful operation. Update is cancelled unless
 * data changed and the date and amount rules hold.
 */
package kd.tmc.bdim.formplugin.bondlimit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bdim.common.helper.CountryHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang.time.DateUtils;

/**
 * <p>债券额度维护编辑页面插件</p>
 */
public class BondLimitEdit extends AbstractBillPlugIn implements HyperLinkClickListener, BeforeF7SelectListener {
	
	@Override
	public void registerListener(EventObject e) {
		// The country control is treated as optional: the F7 filter is attached only when the
		// layout has that field, while the entry grid is assumed present.
		super.registerListener(e);
		EntryGrid entryGrid = this.getView().getControl("entry");
		entryGrid.addHyperClickListener(this);
		BasedataEdit control = this.getControl("country");
		if (control != null) {
			control.addBeforeF7SelectListener(this);
		}
	}
	
	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String key = ((Control) evt.getSource()).getKey();
		// Only the country lookup is filtered; any other F7 source falls through unchanged.
		switch (key) {
			
			case "country":
				//国家/地区：按发行地区过滤可选的国家/地区
				String regions = (String)this.getModel().getValue("regions");
				QFilter qFilter;
				// "mainland" maps to the China filter and "hmt" to the HMT filter; every other
				// value, including an empty region, gets the overseas filter.
				if ("mainland".equals(regions)) {
					qFilter = CountryHelper.getChinaFilter();
				} else if ("hmt".equals(regions)) {
					qFilter = CountryHelper.getHMTFilter();
				} else {
					qFilter = CountryHelper.getOverSeasFilter();
				}
				ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
				// The filter is appended to the list's existing filters, so it narrows them rather
				// than replacing them.
				showParameter.getListFilterParameter().getQFilters().add(qFilter);
				break;
			default:
				break;
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// On a new bill the default region decides whether China is preselected; other regions
		// leave country empty.
		String regions = (String)this.getModel().getValue("regions");
		
		//额度维护，国家：当发行地区选择“中国内地”时，为默认值“中国”；为下拉值；
		if ("mainland".equals(regions)) {
			// When no country matches the China filter, queryOne yields null and country is set to
			// empty instead of failing.
			DynamicObject china = QueryServiceHelper.queryOne("bd_country", "id", new QFilter[] { CountryHelper.getChinaFilter() });
			this.getModel().setValue("country", china != null ? china.get("id") : null);
		} 

	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// Rechecked on every bind so a reloaded record gets the status-based lock on base info
		// again.
		checkIsFromChange();
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
	    String property = e.getProperty().getName();
		
		switch (property) {
		 	case "totalamt"://总额度(万)
		 	case "usedamt":// 已用额度(万)
		 	case "advanceamt":// 预占额度(万)   
		 		// 总额度、已用额度、预占额度变动时，可用额度为对应值相减（总额度-已用额度-预占额度）        
	        	BigDecimal totalAmt = (BigDecimal)this.getModel().getValue("totalamt");//总额度
	        	BigDecimal usedAmt = (BigDecimal)this.getModel().getValue("usedamt");//已用额度
				BigDecimal advanceAmt = (BigDecimal)this.getModel().getValue("advanceamt"); //预占额度
				// Available = total - used - advance, recomputed whenever any of the three
				// changes; e.g. total 500, used 120, advance 80 gives 300. All three must hold
				// values when this runs.
				this.getModel().setValue("availamt", totalAmt.subtract(usedAmt).subtract(advanceAmt)); //可用额度
	   
	            break;
	        	
	        case "effectdate":
	        	// 生效日期变动时，失效日期可选范围最小值为生效日期后一天；且默认失效日期为生效日期后2年
	        	Date  effectDate = (Date)this.getModel().getValue("effectdate");
	        	if (effectDate != null) {
	        		// Expiry defaults to two years after the new effective date and the picker's
	        		// minimum becomes the day after, so expiry cannot be picked on or before the
	        		// effective date; clearing the effective date leaves both untouched.
	        		this.getModel().setValue("expirydate", DateUtils.addYears(effectDate, 2 )); // 失效日期  
	        		DateEdit expiryDate = this.getControl("expirydate");
	        		expiryDate.setMinDate(DateUtils.addDays(effectDate, 1));  //失效日期可选范围最小值
	        	}
	
	            break;
	        case "regions":
	        	//当发行地区选择“中国内地”时，国家/地区默认填充“中国”;否则发行国家为空
                String newValue = (String)e.getChangeSet()[0].getNewValue();
                if ("mainland".equals(newValue)) {
                	DynamicObject china = QueryServiceHelper.queryOne("bd_country", "id", new QFilter[] { CountryHelper.getChinaFilter() });
                	this.getModel().setValue("country", china != null ? china.get("id") : null);
                } else {
                	this.getModel().setValue("country", null);
                }
	        	break;
    			
	        default:
	        	break;
		}
	}	
	
	public void afterCopyData(EventObject e) {
		// A copied limit starts with no entry rows, so the bill links recorded against the source
		// limit are not carried over.
		getModel().deleteEntryData("entry");
	}
	
	
	@Override
	public void hyperLinkClick(HyperLinkClickEvent event) {	//超链接打开单据
		// Each entry row stores the target bill's form id in limitbilltype and its primary key in
		// limitbillid; the bill opens read-only in a new main tab.
		int rowIndex = event.getRowIndex();
		String billentity = (String) this.getModel().getValue("limitbilltype", rowIndex);
		BillShowParameter param = new BillShowParameter();
		param.setFormId(billentity);
		param.setPkId(this.getModel().getValue("limitbillid", rowIndex));
		param.setStatus(OperationStatus.VIEW);
		param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		this.getView().showForm(param);
		
	}
	
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		//从变更进入编辑时 更新按钮可见
		FormShowParameter showParameter = getView().getFormShowParameter();
		OperationStatus status = showParameter.getStatus();
		// Change mode needs both EDIT status and the presence of the "fromchange" key; its value
		// is not inspected. In that mode only the update button is shown, while audit, close,
		// print and refresh are hidden.
		if(OperationStatus.EDIT == status){
			Map<String, Object> paraMap = showParameter.getCustomParams();
			if(paraMap.containsKey("fromchange")){
				this.getView().setVisible(Boolean.TRUE, new String[] { "bar_update" });
				this.getView().setVisible(Boolean.FALSE, new String[] { "bar_audit" , "bar_closelimit" ,"bar_print","bar_refresh"});
			}
		}
	}
	
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		switch (operateKey) {
		    case "update": //点击更新按钮
		    	// Order matters: when nothing changed the update is cancelled with the no-change
		    	// tip and validation is skipped; otherwise updateValidate returns true on a rule
		    	// failure, which also cancels.
		    	if (!this.isDataChanged() || this.updateValidate()) { //校验数据
		    		args.setCancel(true);
		    	}
		    	break;
		    default:
		    	break;
		}
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		OperationResult res = args.getOperationResult();
		// A successful operation can change the bill status, so the base info lock is
		// re-evaluated; a failed or absent result leaves it as is.
		if(res != null && res.isSuccess()){
			checkIsFromChange();
		}
	}
	
	/**
	 * Returns true when validation fails, after showing a tip, and false when the data may be
	 * saved.
	 */
	private boolean updateValidate() {
		Date effectDate = (Date)this.getModel().getValue("effectdate"); //生效日期
		Date expiryDate = (Date)this.getModel().getValue("expirydate"); //失效日期
		// Both dates are required and expiry must be strictly later; equal dates fail.
		if(EmptyUtil.isAnyoneEmpty(effectDate, expiryDate) || expiryDate.compareTo(effectDate) <= 0) {
			getView().showTipNotification(ResManager.loadKDString("生效日期必须小于失效日期。", "BondLimitEdit_1", "tmc-bdim-formplugin", new Object[0]));
			return true;
		}
		
		boolean isNoLimit = (Boolean)this.getModel().getValue("isnolimit");//是否无限额
		// With no limit set, the amount rule is skipped entirely.
		if(isNoLimit){
			return false;
		}
		
		//总额度（总额度＞已用额度+预占额度）
		BigDecimal totalAmt = (BigDecimal)this.getModel().getValue("totalamt");//总额度
    	BigDecimal usedAmt = (BigDecimal)this.getModel().getValue("usedamt");//已用额度
		BigDecimal advanceAmt = (BigDecimal)this.getModel().getValue("advanceamt"); //预占额度
    	// Only a total below used plus advance fails; equality passes, e.g. total 100, used 60,
    	// advance 40.
    	if(totalAmt.compareTo(usedAmt.add(advanceAmt)) < 0){
    		getView().showTipNotification(ResManager.loadKDString("总额度必须大于已用额度加上预占额度。", "BondLimitEdit_2", "tmc-bdim-formplugin", new Object[0]));
    		return true;
    	}
    	return false;
	}
	
	/**
	 * 判断数据是否有改变
	 * @return 数据是否有改变
	 */
	private boolean isDataChanged() {
		// Returns false, with a tip, when the model reports no unsaved change.
		if(!this.getModel().getDataChanged()) {
			getView().showTipNotification(ResManager.loadKDString("数据没有发生变化，不需要保存。", "BondLimitEdit_3", "tmc-bdim-formplugin", new Object[0]));
			return false;
		}
		return true;
	}
	
	/**
	 * 非变更进入时，仅暂存状态可编辑基本信息
	 */
	private void checkIsFromChange(){
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		// In change mode base info is left as beforeBindData set it up; otherwise fs_baseinfo is
		// enabled only when status equals the SAVE status value.
		if(!customParams.containsKey("fromchange")){
			String status = (String)this.getModel().getValue("status");
			this.getView().setEnable(BillStatusEnum.SAVE.getValue().equals(status), "fs_baseinfo");
		}
	}
}
