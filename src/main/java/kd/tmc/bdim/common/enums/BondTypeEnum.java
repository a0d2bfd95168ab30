/*
 * Names the two bond kinds, fixed and floating rate, by their stored codes. The static checks
 * compare a given code to one of them and return false for null or any other code.
 */
package kd.tmc.bdim.common.enums;

/**
 * 债券种类：固定利率债券、浮动利率债券
 */
public enum BondTypeEnum {
    FIXEDRATE("fixedrate"), FLOATRATE("floatrate");

    private final String value;

    BondTypeEnum(String value) {
        this.value = value;
    }

    public static boolean isFixedRateBond(String value) {
        return FIXEDRATE.value.equals(value);
    }

    public static boolean isFloatRate(String value) {
        return FLOATRATE.value.equals(value);
    }
}
