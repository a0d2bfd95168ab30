/*
 * Edits the cost-share system parameter: a new form is turned into an edit of an already enabled
 * parameter record when one exists, and each bind rebuilds the fee amount field dropdown from the
 * amount fields in the fee bill's entry metadata, so the choices follow that bill's metadata
 * rather than a fixed list.
 */
package kd.tmc.bdim.formplugin.costshare;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class SysParamEdit extends AbstractBasePlugIn {
	private static final String FEEAMTFIELD = "feeamtfield";
	private static final String ENTITY_SYSPARAM = "bdim_sysparam";
	private static final String ENTITY_FEEBILL = "cfm_feebill";

	@Override
	public void afterCreateNewData(EventObject e){
		IBillModel model = (IBillModel)this.getModel();
		// 已启用参数
		QFilter qFilter = new QFilter("enable", "=", Boolean.TRUE);
		// Only the first enabled record returned by the query is loaded into the model; when none
		// is enabled the blank new data stays.
		DynamicObjectCollection sysParamInits = QueryServiceHelper.query(ENTITY_SYSPARAM,"id",new QFilter[]{qFilter});
		if(sysParamInits.size()>0){
			long id = sysParamInits.get(0).getLong("id");
			DynamicObject sysParam = TmcDataServiceHelper.loadSingle(id, ENTITY_SYSPARAM);
			model.load(sysParam.getPkValue());
		}
	}

	@Override
	public void afterBindData(EventObject e){
		this.setFeeComboItems();
	}
	/**
	 * 设置“费用金额字段”的值列表：费用单分录的金额字段。
	 */
	private void setFeeComboItems(){
		// Rebuilt on each bind, replacing any earlier item list.
		ComboEdit feeAmtControl = this.getControl(FEEAMTFIELD);
		// 费用单的金额字段类型
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(ENTITY_FEEBILL);
		DynamicProperty entry = dataEntityType.getProperty("entry");// 费用分录实体
		// Items come from the entry's row type, so only fields of the fee entry are offered, never
		// header fields.
		DataEntityPropertyCollection entryProps = ((EntryProp)entry).getDynamicCollectionItemPropertyType().getProperties();
		List<ComboItem> itemList = new ArrayList<>(8);
		for (int i = 0; i < entryProps.size(); i++) {
			IDataEntityProperty property = entryProps.get(i);
			// Only amount properties qualify; each item's value is the field name and its caption
			// is the display name followed by the name in parentheses, e.g. a field amount
			// displayed as Amount shows as "Amount(amount)".
			if(property instanceof AmountProp){		// 金额字段
				String field = property.getName();
				ComboItem comboItem = new ComboItem();
				comboItem.setValue(field);
				comboItem.setCaption(new LocaleString(property.getDisplayName().toString() + "(" + field + ")"));
				itemList.add(comboItem);
			}
		}
		feeAmtControl.setComboItems(itemList);
	}

}
