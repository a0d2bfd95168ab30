// Host platform stand-in: main entity type, read from src/main/resources/metadata/<formId>.txt.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends DynamicObjectType {
    public final List<String> plugins = new ArrayList<>();
    public final List<String> listPlugins = new ArrayList<>();
    /** Every key of the form, header, entry and list keys alike, in metadata order. */
    public final Map<String, DynamicProperty> keys = new LinkedHashMap<>();
    public MainEntityType(String name) { super(name); }

    /** The data fields of the form at every level: entries and lists left out. */
    public Map<String, DynamicProperty> getFields() {
        Map<String, DynamicProperty> fields = new LinkedHashMap<>(keys);
        fields.values().removeIf(p -> p.type.equals("entry") || p.type.equals("billlist"));
        return fields;
    }
}
