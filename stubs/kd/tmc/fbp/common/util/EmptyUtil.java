// Treasury library stand-in: null, blank text, empty collections and zero BigDecimal or Long are empty.
package kd.tmc.fbp.common.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public class EmptyUtil {
    public static boolean isEmpty(Object value) {
        if (value instanceof String) { return ((String) value).trim().isEmpty(); }
        if (value instanceof BigDecimal) { return ((BigDecimal) value).signum() == 0; }
        if (value instanceof Long) { return (Long) value == 0L; }
        if (value instanceof Collection) { return ((Collection<?>) value).isEmpty(); }
        if (value instanceof Map) { return ((Map<?, ?>) value).isEmpty(); }
        return value == null;
    }

    public static boolean isNoEmpty(Object value) { return !isEmpty(value); }
    public static boolean isAnyoneEmpty(Object... values) { return Arrays.stream(values).anyMatch(EmptyUtil::isEmpty); }
    public static boolean equals(Object a, Object b) { return Objects.equals(a, b); }
}
