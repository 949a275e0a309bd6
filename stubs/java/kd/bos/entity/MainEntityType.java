// 宿主平台主实体类型的替身：另有分录类型及每个操作注册的插件与校验器。
package kd.bos.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MainEntityType extends EntityType {

    private final JSONObject metadata;

    public MainEntityType(String name, JSONObject metadata) {
        super(name, metadata.getJSONObject("fields"));
        this.metadata = metadata;
    }

    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>(entries);
        all.put(getName(), this);
        return all;
    }

    public List<String> getPlugIns(String operationKey) {
        return registered("plugins", operationKey);
    }

    public List<String> getValidators(String operationKey) {
        return registered("validators", operationKey);
    }

    private List<String> registered(String kind, String operationKey) {
        JSONObject byOperation = metadata.getJSONObject(kind);
        JSONArray classNames = byOperation == null ? null : byOperation.getJSONArray(operationKey);
        return classNames == null ? Collections.emptyList() : classNames.toJavaList(String.class);
    }
}
