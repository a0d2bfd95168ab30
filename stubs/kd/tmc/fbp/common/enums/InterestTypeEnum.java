// Treasury library stand-in: interest type.
package kd.tmc.fbp.common.enums;

public enum InterestTypeEnum {
    FIXED("fixed"), FLOAT("float");

    private final String value;

    InterestTypeEnum(String value) { this.value = value; }
    public static boolean isFixed(String value) { return FIXED.value.equals(value); }
    public static boolean isFloat(String value) { return FLOAT.value.equals(value); }
}
