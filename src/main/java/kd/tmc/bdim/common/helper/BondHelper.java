/*
 * Holds two checks on a bond bill: whether it is itself a resale, and whether a resale pointing
 * back at it through initbondnof7 is still unaudited. The second returns an empty string when no
 * such bill is found, otherwise a localized message naming that bill's number.
 */
package kd.tmc.bdim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.enums.BillStatusEnum;

public class BondHelper {

    /**
     * 是否转售债券
     */
    public static boolean isResellBond(DynamicObject bondBill) {
        return bondBill.getBoolean("resellbond");
    }

    /**
     * Empty when no resale bill of this bond is in progress (not yet audited), else the message
     * naming that bill.
     */
    public static String checkOnWayDownBillByBondBill(DynamicObject bondBill) {
        // The filter matches resale bills of this bond in any status except audited. If several
        // match, queryOne yields one, and only its number goes into the message.
        QFilter filter = new QFilter("initbondnof7", "=", bondBill.getPkValue())
                .and(new QFilter("resellbond", "=", true))
                .and(new QFilter("billstatus", "!=", BillStatusEnum.AUDIT.getValue()));
        DynamicObject onWayBill = QueryServiceHelper.queryOne("cfm_loanbill_bond", "id,billno", filter.toArray());
        if (onWayBill == null) {
            return "";
        }
        return String.format(ResManager.loadKDString("存在未审核的转售单据%s，请先处理。", "BondHelper_0", "tmc-bdim-common", new Object[0]),
                onWayBill.getString("billno"));
    }
}
