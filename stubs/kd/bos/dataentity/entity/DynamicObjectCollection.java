// Host platform stand-in: row collection: a list of data entities of one row type.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType type;

    public DynamicObjectCollection(DynamicObjectType type) { this.type = type; }
    public DynamicObjectType getDynamicObjectType() { return type; }
}
