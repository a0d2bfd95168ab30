// Treasury library stand-in: push helper; a pushed bill names its source in sourcebilltype/sourcebillid.
package kd.tmc.fbp.common.helper;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcBotpHelper {
    /** Opens, read-only in a new main tab, the target bill pushed from the given source bill. */
    public static void showBillParamter(String srcEntity, Long srcId, IFormView view, String tgtEntity) {
        QFilter filter = new QFilter("sourcebilltype", "=", srcEntity).and(new QFilter("sourcebillid", "=", srcId));
        DynamicObject target = QueryServiceHelper.queryOne(tgtEntity, "id", filter.toArray());
        if (target == null) {
            view.showTipNotification(ResManager.loadKDString("没有找到下游单据。", "TmcBotpHelper_0", "tmc-fbp-common", new Object[0]));
            return;
        }
        BillShowParameter param = new BillShowParameter();
        param.setFormId(tgtEntity);
        param.setPkId(target.getPkValue());
        param.setStatus(OperationStatus.VIEW);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(param);
    }
}
