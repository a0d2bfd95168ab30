// Host platform stand-in: property: one line of the form metadata (see DESIGN.md).
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final LocaleString displayName;
    /** The metadata type: text, combo, date, boolean, long, decimal, amount, entry, basedata or billlist. */
    public final String type;
    /** The entity a basedata field or a bill list refers to. */
    public final String entity;
    public final Object defaultValue;
    /** The entry whose rows hold this property; null on the header. */
    public final EntryProp parent;

    public DynamicProperty(String name, String type, String entity, String defaultText, String displayName, EntryProp parent) {
        this.name = name;
        this.type = type;
        this.entity = entity;
        this.parent = parent;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
        switch (type) {
            case "amount", "decimal" -> defaultValue = new BigDecimal(defaultText == null ? "0" : defaultText);
            case "boolean" -> defaultValue = Boolean.valueOf(defaultText);
            case "long" -> defaultValue = defaultText == null ? null : Long.valueOf(defaultText);
            default -> defaultValue = defaultText;
        }
    }

    @Override
    public String getName() { return name; }

    @Override
    public LocaleString getDisplayName() { return displayName; }
}
