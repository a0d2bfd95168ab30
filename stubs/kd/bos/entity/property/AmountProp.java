// Host platform stand-in: amount field property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class AmountProp extends DynamicProperty {
    public AmountProp(String name, String defaultText, String displayName, EntryProp parent) {
        super(name, "amount", null, defaultText, displayName, parent);
    }
}
