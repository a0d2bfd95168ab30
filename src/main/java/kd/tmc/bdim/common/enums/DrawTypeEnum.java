/*
 * Holds the stored codes of the two loan business states, closed out and fully paid, read through
 * getValue.
 */
package kd.tmc.bdim.common.enums;

/**
 * 借款单业务状态：已结清、已还清
 */
public enum DrawTypeEnum {
    CLOSEOUT("closeout"), ALLPAYMENT("allpayment");

    private final String value;

    DrawTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
