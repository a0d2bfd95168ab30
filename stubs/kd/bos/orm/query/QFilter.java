// Host platform stand-in: query filter (=, !=, in, not in, and); a data entity compares by id.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String field;
    private final String op;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        this.field = field;
        this.op = op;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** The host's own: whether a stored row passes this filter and those joined to it. */
    public boolean test(DynamicObject row) {
        Object actual = row.get(field);
        boolean pass = switch (op) {
            case "=" -> same(actual, value);
            case "!=" -> !same(actual, value);
            case "in" -> ((Collection<?>) value).stream().anyMatch(v -> same(actual, v));
            case "not in" -> ((Collection<?>) value).stream().noneMatch(v -> same(actual, v));
            // Operators other than these four throw here, while the platform's QFilter also
            // accepts others, such as the comparisons ">" and ">=" and "like".
            default -> throw new IllegalArgumentException("unsupported operator " + op);
        };
        return pass && ands.stream().allMatch(f -> f.test(row));
    }

    private static boolean same(Object a, Object b) { return String.valueOf(id(a)).equals(String.valueOf(id(b))); }

    private static Object id(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }
}
