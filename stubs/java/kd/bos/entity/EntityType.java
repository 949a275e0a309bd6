// 宿主平台实体类型的替身：属性名到类型（text、boolean、long、int、date、entry，或所引用的实体名）。
package kd.bos.entity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityType;

public class EntityType implements IDataEntityType {

    private static final List<String> VALUE_TYPES = Arrays.asList("text", "boolean", "long", "int", "date", "entry", "raw");

    private final String name;
    private final Map<String, String> properties = new LinkedHashMap<>(16);
    protected final Map<String, EntityType> entries = new LinkedHashMap<>(4);

    /**
     * @param fields 属性名到类型；值为对象时是分录及其属性
     */
    public EntityType(String name, Map<String, Object> fields) {
        this.name = name;
        properties.put("id", "long");
        fields.forEach((field, type) -> {
            if (type instanceof JSONObject) {
                entries.put(field, new EntityType(field, (JSONObject) type));
                properties.put(field, "entry");
            } else {
                properties.put(field, (String) type);
            }
        });
    }

    @Override
    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public EntityType getEntryType(String name) {
        return entries.get(name);
    }

    /**
     * @return 引用属性所引用的实体名，否则 null
     */
    public String getReference(String name) {
        String type = getProperty(name);
        return type == null || VALUE_TYPES.contains(type) ? null : type;
    }
}
