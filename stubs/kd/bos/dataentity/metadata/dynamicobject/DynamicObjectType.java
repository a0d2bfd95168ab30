// Host platform stand-in: entity or entry row type; every type has an implicit id.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
        properties.add(new DynamicProperty("id", "long", null, null, null, null));
    }

    public String getName() { return name; }
    public DataEntityPropertyCollection getProperties() { return properties; }

    public DynamicProperty getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }
}
