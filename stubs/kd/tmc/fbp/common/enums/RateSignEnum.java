// Treasury library stand-in: sign of a rate float; any other value adds.
package kd.tmc.fbp.common.enums;

public enum RateSignEnum {
    SUBTRACT("subtract");

    private final String value;

    RateSignEnum(String value) { this.value = value; }
    public String getValue() { return value; }
}
