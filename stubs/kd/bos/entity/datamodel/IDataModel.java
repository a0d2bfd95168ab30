// Host platform stand-in: data model interface.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    Object getValue(String key);
    Object getValue(String key, int row);
    Object getValue(String key, int row, int parentRow);
    void setValue(String key, Object value);
    void setValue(String key, Object value, int row);
    int getEntryCurrentRowIndex(String entry);
    void setEntryCurrentRowIndex(String entry, int row);
    DynamicObject getEntryRowEntity(String entry, int row);
    DynamicObject getEntryRowEntity(String entry, int row, int parentRow);
    int getEntryRowCount(String entry);
    int insertEntryRow(String entry, int row);
    void deleteEntryData(String entry);
    DynamicObjectCollection getEntryEntity(String entry);
    void updateEntryCache(DynamicObjectCollection rows);
    DynamicObject getDataEntity();
    MainEntityType getDataEntityType();
    boolean getDataChanged();
}
