/*
 * After a bond loan bill is pushed into a resale bond bill, each target entity of the target main
 * type is adjusted. Old rate rows are trimmed, the start date is reset to today and the term
 * recomputed, a floating start rate is recomputed, and the converted draw amount is set. The order
 * in dealBotpPushBiz matters. Rate rows are trimmed against the start date copied from the source
 * before setTermInfo overwrites it with today. setFloatStartRate then looks up the rate for that
 * new date.
 */
package kd.tmc.bdim.formplugin.bond;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.tmc.fbp.common.enums.InterestTypeEnum;
import kd.tmc.fbp.common.enums.RateSignEnum;
import kd.tmc.fbp.common.helper.MarketDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description 借款单下推转售单的转换插件
 **/

public class Loan2ReSellbBillConvertPlugin extends AbstractConvertPlugIn {

    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        super.afterConvert(e);
        ExtendedDataEntitySet targetExtDataEntitySet = e.getTargetExtDataEntitySet();
        ExtendedDataEntity[] extendedDataEntities = targetExtDataEntitySet.FindByEntityKey(getTgtMainType().getName());
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            // 下推后处理，业务数据处理
            dealBotpPushBiz(extendedDataEntity);
        }
    }

    private void dealBotpPushBiz(ExtendedDataEntity extendedDataEntity) {

        DynamicObject convertBondDO = extendedDataEntity.getDataEntity();

        // 处理利率条件子表数据
        dealRateEntryInfo(convertBondDO);
        // 设置期限信息
        setTermInfo(convertBondDO);
        // 设置浮动利率的起息日利率信息
        setFloatStartRate(convertBondDO);
        // 设置其他相关信息
        setOtherInfo(convertBondDO);

    }

    /**
     * convertdrawamt is set only when both values are positive; for example, drawamount 100 and
     * convertrate 7.1 give 710. Otherwise the converted value is left as it came.
     */
    private void setOtherInfo(DynamicObject convertBondDO) {
        BigDecimal convertRate = convertBondDO.getBigDecimal("convertrate");
        BigDecimal drawAmount = convertBondDO.getBigDecimal("drawamount");
        if (convertRate.compareTo(BigDecimal.ZERO) > 0 && drawAmount.compareTo(BigDecimal.ZERO) > 0) {
            convertBondDO.set("convertdrawamt", drawAmount.multiply(convertRate));
        }

    }

    /**
     * 设置浮动利率的起息日利率信息，按起息日取参考利率计算起始利率
     */
    private void setFloatStartRate(DynamicObject convertBondDO) {
        // Only floating-rate bonds are recalculated. The date used is the one setTermInfo just set
        // to today.
        if (InterestTypeEnum.isFloat(convertBondDO.getString("interesttype"))) {
            BigDecimal startRate = getLoanDateYearRate(convertBondDO, convertBondDO.getDate("startintdate"));
            convertBondDO.set("startloanrate", startRate);
        }
    }

    /**
     * 获取借款起息日的年度利率
     * 参考利率为空或者起息日为空，返回0
     */
    public static BigDecimal getLoanDateYearRate(DynamicObject loanBill, Date startIntdate) {
        DynamicObject refindex = loanBill.getDynamicObject("referencerate");
        //参考利率为空或者起息日为空 返回0
        if (EmptyUtil.isEmpty(refindex) || EmptyUtil.isEmpty(startIntdate)) {
            return BigDecimal.ZERO;
        }
        String rateSign = loanBill.getString("ratesign");
        BigDecimal rateFloatPoint = loanBill.getBigDecimal("ratefloatpoint");
        String referenceRateNum = refindex.getString("number");
        if (EmptyUtil.isNoEmpty(referenceRateNum) && EmptyUtil.isNoEmpty(startIntdate)) {
            Map<Date, BigDecimal> rateDatas = MarketDataServiceHelper.referRate(referenceRateNum, startIntdate, startIntdate);
            if (EmptyUtil.isEmpty(rateDatas) || rateDatas.size() == 0) {
                return BigDecimal.ZERO;
            } else {
                // Scaled to 10 decimals with HALF_UP before the sign is applied.
                BigDecimal rateFloat = rateFloatPoint.divide(new BigDecimal("100"), 10, RoundingMode.HALF_UP);
                if (RateSignEnum.SUBTRACT.getValue().equals(rateSign)) {
                    rateFloat = rateFloat.negate();
                }
                return rateDatas.values().stream().findFirst().get().add(rateFloat);
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * 下推的起息日为当前日期，并按到期日重新计算期限
     */
    private void setTermInfo(DynamicObject convertBondDO) {
        Date endDate = convertBondDO.getDate("expiredate");
        Date currentDate = DateUtils.getCurrentDate();
        convertBondDO.set("startintdate", currentDate);
        if (EmptyUtil.isNoEmpty(endDate) && endDate.compareTo(currentDate) >= 0) {
            convertBondDO.set("term", DateUtils.getDiff_ymd(currentDate, endDate));
        }
    }

    /**
     * 删除生效日期为空或早于起息日的利率条件子表信息；
     * 起息日为空的话，则以当前日期为准
     */
    private void dealRateEntryInfo(DynamicObject convertBondDO) {
        DynamicObjectCollection rateEntry = convertBondDO.getDynamicObjectCollection("rate_entry_t");
        Date startintDate = EmptyUtil.isEmpty(convertBondDO.getDate("startintdate")) ? DateUtils.getCurrentDate() : convertBondDO.getDate("startintdate");
        if (EmptyUtil.isNoEmpty(startintDate))
            rateEntry.removeIf(o -> EmptyUtil.isEmpty(o.getDate("rate_effectivedate")) || o.getDate("rate_effectivedate").compareTo(startintDate) < 0);
    }
}
