// Host platform stand-in: entry property: its rows are of their own type.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
    private final DynamicObjectType rowType;

    public EntryProp(String name, String displayName, EntryProp parent) {
        super(name, "entry", null, null, displayName, parent);
        this.rowType = new DynamicObjectType(name);
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() { return rowType; }
}
