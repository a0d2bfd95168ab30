// Host platform stand-in: data entity; an unset key gives its property's default.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private boolean fromDatabase;

    public DynamicObject(DynamicObjectType type) { this.type = type; }
    public DynamicObjectType getDataEntityType() { return type; }

    public Object get(String key) {
        DynamicProperty property = property(key);
        if (!values.containsKey(key) && property instanceof EntryProp) {
            values.put(key, new DynamicObjectCollection(((EntryProp) property).getDynamicCollectionItemPropertyType()));
        }
        return values.containsKey(key) ? values.get(key) : property.defaultValue;
    }

    public void set(String key, Object value) {
        property(key);
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String key) { return Boolean.TRUE.equals(get(key)); }
    public BigDecimal getBigDecimal(String key) { return (BigDecimal) get(key); }
    public Date getDate(String key) { return (Date) get(key); }
    public DynamicObject getDynamicObject(String key) { return (DynamicObject) get(key); }
    public DynamicObjectCollection getDynamicObjectCollection(String key) { return (DynamicObjectCollection) get(key); }
    public Object getPkValue() { return get("id"); }
    public boolean isFromDatabase() { return fromDatabase; }

    /** The host's own deep copy: entry rows are copied, referenced objects are shared. */
    public DynamicObject copy(boolean fromDatabase) {
        DynamicObject copy = new DynamicObject(type);
        copy.fromDatabase = fromDatabase;
        values.forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy(fromDatabase)));
                value = rows;
            }
            copy.values.put(key, value);
        });
        return copy;
    }

    private DynamicProperty property(String key) {
        DynamicProperty property = type.getProperty(key);
        if (property == null) { throw new IllegalArgumentException(type.getName() + " has no property " + key); }
        return property;
    }
}
