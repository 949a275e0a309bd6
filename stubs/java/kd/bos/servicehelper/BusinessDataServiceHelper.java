// 宿主数据库的替身：每个实体的行存于内存，并写入 store.dir（默认 target/store）下的 JSON 文件，下次运行可见。
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Path STORE_DIR = Paths.get(System.getProperty("store.dir", "target/store"));
    private static final Map<String, JSONObject> TABLES = new HashMap<>(32);

    public static Path getStoreDir() {
        return STORE_DIR;
    }

    /**
     * 文件复制到存储目录下 folder 中的新文件夹
     */
    public static Path saveFile(String folder, String name, InputStream in) throws IOException {
        Path file = Files.createDirectories(STORE_DIR.resolve(folder).resolve(UUID.randomUUID().toString())).resolve(name);
        Files.copy(in, file);
        return file;
    }

    /**
     * @return 实体的全部存储行：主键文本到行，引用存为 id，分录存为行的数组
     */
    public static synchronized JSONObject getRows(String entityNumber) {
        return TABLES.computeIfAbsent(entityNumber, name -> {
            Path file = STORE_DIR.resolve(name + ".json");
            try {
                return Files.exists(file) ? JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField) : new JSONObject(true);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
    }

    /**
     * 载入完整的数据包，引用解析为存储的行；selectProperties 为 null 时不核对所选属性
     */
    public static DynamicObject[] load(String entityNumber, String selectProperties, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        if (selectProperties != null) {
            checkSelect(type, selectProperties);
        }
        // The selectProperties are only checked against the entity here, and every stored property
        // is loaded, whereas the platform's load fills just the selected properties.
        return find(entityNumber, filters).stream().map(row -> toDynamicObject(type, row)).toArray(DynamicObject[]::new);
    }

    /**
     * 平铺查询：每行只含所选属性，引用为其 id
     */
    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        Map<String, Object> fields = new LinkedHashMap<>(8);
        checkSelect(EntityMetadataCache.getDataEntityType(entityNumber), selectFields).forEach(field -> fields.put(field, "raw"));
        EntityType rowType = new EntityType(entityNumber, fields);
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (JSONObject row : find(entityNumber, filters)) {
            DynamicObject dataEntity = new DynamicObject(rowType);
            fields.keySet().forEach(field -> dataEntity.set(field, row.get(field)));
            result.add(dataEntity);
        }
        return result;
    }

    private static List<String> checkSelect(EntityType type, String selectFields) {
        List<String> fields = Arrays.stream(selectFields.split(",")).map(String::trim).collect(Collectors.toList());
        fields.stream().filter(field -> type.getProperty(field) == null).findFirst().ifPresent(field -> {
            throw new IllegalArgumentException("实体" + type.getName() + "没有属性" + field);
        });
        return fields;
    }

    private static synchronized List<JSONObject> find(String entityNumber, QFilter[] filters) {
        return getRows(entityNumber).values().stream().map(row -> (JSONObject) row)
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.matches(row))).collect(Collectors.toList());
    }

    /**
     * 由属性值建数据包：引用给出 id，分录给出行的列表
     */
    @SuppressWarnings("unchecked")
    public static DynamicObject toDynamicObject(EntityType type, Map<String, Object> values) {
        DynamicObject dataEntity = new DynamicObject(type);
        values.forEach((name, value) -> {
            String reference = type.getReference(name);
            if (value instanceof List) {
                DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(name);
                ((List<Map<String, Object>>) value).forEach(row -> rows.add(toDynamicObject(type.getEntryType(name), row)));
            } else {
                dataEntity.set(name, reference == null ? value : loadReference(reference, value));
            }
        });
        return dataEntity;
    }

    /**
     * 引用解析为存储的行，未存储时为只含 id 的数据包
     */
    private static DynamicObject loadReference(String entityNumber, Object id) {
        if (id == null || "".equals(id) || "0".equals(id.toString())) {
            return null;
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        JSONObject row = getRows(entityNumber).getJSONObject(id.toString());
        if (row != null) {
            return toDynamicObject(type, row);
        }
        DynamicObject bare = new DynamicObject(type);
        bare.set("id", id);
        return bare;
    }

    /**
     * 保存数据包，主键为 0 的主行与分录行取得新主键
     */
    public static synchronized void save(DynamicObject[] dataEntities) {
        Set<String> entityNumbers = new LinkedHashSet<>(4);
        for (DynamicObject dataEntity : dataEntities) {
            JSONObject row = toRow(dataEntity);
            String entityNumber = dataEntity.getDataEntityType().getName();
            getRows(entityNumber).put(dataEntity.getPkValue().toString(), row);
            entityNumbers.add(entityNumber);
        }
        entityNumbers.forEach(BusinessDataServiceHelper::write);
    }

    private static JSONObject toRow(DynamicObject dataEntity) {
        EntityType type = dataEntity.getDataEntityType();
        if ("long".equals(type.getProperty("id")) && dataEntity.getLong("id") == 0) {
            dataEntity.set("id", DB.genGlobalLongIds(1)[0]);
        }
        JSONObject row = new JSONObject(true);
        type.getProperties().keySet().forEach(name -> {
            Object value = dataEntity.get(name);
            if (value instanceof DynamicObjectCollection) {
                row.put(name, ((DynamicObjectCollection) value).stream().map(BusinessDataServiceHelper::toRow).collect(Collectors.toList()));
            } else {
                row.put(name, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        });
        return row;
    }

    public static synchronized void delete(String entityNumber, QFilter[] filters) {
        getRows(entityNumber).values().removeIf(row -> Arrays.stream(filters).allMatch(filter -> filter.matches((JSONObject) row)));
        write(entityNumber);
    }

    private static void write(String entityNumber) {
        try {
            Files.createDirectories(STORE_DIR);
            Files.write(STORE_DIR.resolve(entityNumber + ".json"),
                    JSON.toJSONString(getRows(entityNumber), SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
