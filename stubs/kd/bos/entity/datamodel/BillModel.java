// Host platform stand-in: data model of one bill; tells the plug-ins of each changed value.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillModel implements IBillModel {
    private final MainEntityType type;
    private final Consumer<PropertyChangedArgs> listener;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject data;
    private boolean changed;

    public BillModel(MainEntityType type, Consumer<PropertyChangedArgs> listener) {
        this.type = type;
        this.listener = listener;
    }

    public void setDataEntity(DynamicObject data) {
        this.data = data;
        changed = false;
        currentRows.clear();
    }

    public void load(Object pk) { setDataEntity(BusinessDataServiceHelper.loadSingle(pk, type.getName())); }
    public DynamicObject getDataEntity() { return data; }
    public MainEntityType getDataEntityType() { return type; }
    public boolean getDataChanged() { return changed; }
    public Object getValue(String key) { return getValue(key, -1, -1); }
    public Object getValue(String key, int row) { return getValue(key, row, -1); }
    public Object getValue(String key, int row, int parentRow) { return owner(key, row, parentRow).get(key); }
    public void setValue(String key, Object value) { setValue(key, value, -1); }

    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row, -1);
        if (!Objects.equals(owner.get(key), value)) {
            owner.set(key, value);
            changed = true;
            listener.accept(new PropertyChangedArgs(property(key), new ChangeData[] {new ChangeData(value)}));
        }
    }

    public int getEntryCurrentRowIndex(String entry) { return currentRows.getOrDefault(entry, 0); }
    public void setEntryCurrentRowIndex(String entry, int row) { currentRows.put(entry, row); }
    public DynamicObject getEntryRowEntity(String entry, int row) { return getEntryRowEntity(entry, row, -1); }

    public DynamicObject getEntryRowEntity(String entry, int row, int parentRow) {
        DynamicObjectCollection rows = rows((EntryProp) property(entry), parentRow);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    public int getEntryRowCount(String entry) { return getEntryEntity(entry).size(); }

    public int insertEntryRow(String entry, int row) {
        EntryProp property = (EntryProp) property(entry);
        rows(property, -1).add(row, new DynamicObject(property.getDynamicCollectionItemPropertyType()));
        changed = true;
        return row;
    }

    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
        changed = true;
    }

    public DynamicObjectCollection getEntryEntity(String entry) { return rows((EntryProp) property(entry), -1); }

    /**
     * In the host, this call refreshes the model's entry cache after rows were changed on the
     * collection itself. The body here is empty, so code under test behaves the same whether or
     * not it makes the call.
     */
    public void updateEntryCache(DynamicObjectCollection rows) {
        // the stand-in keeps no cache beside the data entity
    }

    private DynamicObject owner(String key, int row, int parentRow) {
        EntryProp entry = property(key).parent;
        if (entry == null) { return data; }
        return getEntryRowEntity(entry.getName(), row < 0 ? getEntryCurrentRowIndex(entry.getName()) : row, parentRow);
    }

    private DynamicObjectCollection rows(EntryProp entry, int parentRow) {
        if (entry.parent == null) { return data.getDynamicObjectCollection(entry.getName()); }
        String parent = entry.parent.getName();
        return getEntryRowEntity(parent, parentRow < 0 ? getEntryCurrentRowIndex(parent) : parentRow)
                .getDynamicObjectCollection(entry.getName());
    }

    private DynamicProperty property(String key) {
        DynamicProperty property = type.keys.containsKey(key) ? type.keys.get(key) : type.getProperty(key);
        if (property == null) { throw new IllegalArgumentException(type.getName() + " has no property " + key); }
        return property;
    }
}
