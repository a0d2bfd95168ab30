// Host platform stand-in: query over the in-memory store; whole rows, fields not projected.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entity));
        for (DynamicObject row : BusinessDataServiceHelper.rows(entity)) {
            if (Arrays.stream(filters).allMatch(f -> f.test(row))) { result.add(row); }
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = query(entity, fields, filters);
        return result.isEmpty() ? null : result.get(0);
    }
}
