// Host platform stand-in: in-memory data store; a loaded row is a copy marked as from the store.
package kd.bos.servicehelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();
    private static long nextId = 900_000_000L;

    public static void save(DynamicObject... rows) {
        for (DynamicObject row : rows) {
            if (row.getPkValue() == null) { row.set("id", nextId++); }
            STORE.computeIfAbsent(row.getDataEntityType().getName(), k -> new LinkedHashMap<>())
                    .put(row.getPkValue(), row.copy(true));
        }
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject row = STORE.getOrDefault(entity, Map.of()).get(pk);
        return row == null ? null : row.copy(true);
    }

    public static void delete(String entity, Object... pks) {
        for (Object pk : pks) { STORE.getOrDefault(entity, new HashMap<>()).remove(pk); }
    }

    static Collection<DynamicObject> rows(String entity) { return STORE.getOrDefault(entity, Map.of()).values(); }
}
