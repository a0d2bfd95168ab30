// Host platform stand-in: metadata cache: reads each form's metadata file once.
package kd.bos.entity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.EntryProp;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String formId) {
        return TYPES.computeIfAbsent(formId, EntityMetadataCache::read);
    }

    private static MainEntityType read(String formId) {
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + formId + ".txt");
        if (in == null) { throw new IllegalArgumentException("no metadata for " + formId); }
        MainEntityType main = new MainEntityType(formId);
        Scanner lines = new Scanner(in, StandardCharsets.UTF_8);
        while (lines.hasNextLine()) {
            String[] t = lines.nextLine().trim().split("\\s+");
            if (t.length < 2) { continue; }
            if (t[0].equals("plugins") || t[0].equals("listplugins")) {
                (t[0].equals("plugins") ? main.plugins : main.listPlugins).addAll(Arrays.asList(t).subList(1, t.length));
                continue;
            }
            // "<entry>.<key>" puts the key on the rows of that entry
            int dot = t[0].indexOf('.');
            String key = t[0].substring(dot + 1);
            EntryProp parent = dot < 0 ? null : (EntryProp) main.keys.get(t[0].substring(0, dot));
            DynamicObjectType owner = parent == null ? main : parent.getDynamicCollectionItemPropertyType();
            int i = t[1].equals("basedata") || t[1].equals("billlist") ? 3 : 2;
            String defaultText = t.length > i ? t[i] : null;
            String displayName = t.length > i + 1 ? t[i + 1] : null;
            DynamicProperty property = switch (t[1]) {
                case "amount" -> new AmountProp(key, defaultText, displayName, parent);
                case "entry" -> new EntryProp(key, displayName, parent);
                default -> new DynamicProperty(key, t[1], i == 3 ? t[2] : null, defaultText, displayName, parent);
            };
            main.keys.put(key, property);
            if (!t[1].equals("billlist")) { owner.getProperties().add(property); }
        }
        return main;
    }
}
