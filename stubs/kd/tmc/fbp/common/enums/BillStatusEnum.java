// Treasury library stand-in: bill status.
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SAVE("A"), AUDIT("C");

    private final String value;

    BillStatusEnum(String value) { this.value = value; }
    public String getValue() { return value; }
    public static boolean isSave(String value) { return SAVE.value.equals(value); }
}
