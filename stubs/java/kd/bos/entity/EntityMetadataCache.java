// 宿主平台元数据的替身：读取类路径上 metadata 目录下的每个元数据文件。
package kd.bos.entity;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class EntityMetadataCache {

    private static Map<String, MainEntityType> types;

    public static synchronized MainEntityType getDataEntityType(String entityNumber) {
        if (types == null) {
            types = readAll();
        }
        MainEntityType type = types.get(entityNumber);
        if (type == null) {
            throw new IllegalArgumentException("实体不存在：" + entityNumber);
        }
        return type;
    }

    private static Map<String, MainEntityType> readAll() {
        Map<String, MainEntityType> all = new HashMap<>(32);
        try {
            for (URL dir : Collections.list(EntityMetadataCache.class.getClassLoader().getResources("metadata"))) {
                try (Stream<Path> files = Files.list(Paths.get(dir.toURI()))) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        JSONObject entities = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
                        entities.forEach((name, value) -> {
                            JSONObject metadata = (JSONObject) value;
                            all.put(name, metadata.getBooleanValue("basedata") ? new BasedataEntityType(name, metadata) : new MainEntityType(name, metadata));
                        });
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return all;
    }
}
