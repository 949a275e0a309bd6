// 宿主平台 DynamicObject 的替身：其类型所声明属性的映射，读写未声明的属性即抛错，如宿主。
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject {

    private final EntityType dataEntityType;
    private final Map<String, Object> values = new HashMap<>(16);

    public DynamicObject(EntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
        dataEntityType.getProperties().forEach((name, type) -> values.put(name, defaultValue(type)));
    }

    private static Object defaultValue(String type) {
        switch (type) {
            case "text":
                return "";
            case "boolean":
                return false;
            case "long":
                return 0L;
            case "int":
                return 0;
            case "entry":
                return new DynamicObjectCollection();
            default:
                return null;
        }
    }

    public EntityType getDataEntityType() {
        return dataEntityType;
    }

    /**
     * "a.b" 经引用属性 a 读取 b
     */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject ref = getDynamicObject(name.substring(0, dot));
            return ref == null ? null : ref.get(name.substring(dot + 1));
        }
        checkProperty(name);
        return values.get(name);
    }

    public void set(String name, Object value) {
        checkProperty(name);
        values.put(name, value);
    }

    private void checkProperty(String name) {
        if (dataEntityType.getProperty(name) == null) {
            throw new IllegalArgumentException("实体" + dataEntityType.getName() + "没有属性" + name);
        }
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || "".equals(value) ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equals(value);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }
}
