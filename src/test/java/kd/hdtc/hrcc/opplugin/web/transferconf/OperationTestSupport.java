/*
 * Runs operations on the stub host's engine with entity data and options given as JSON text, and
 * reads stored rows back as JSON objects keyed by primary key.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * 经宿主替身的操作引擎执行操作（数据与参数同命令行），读取存储的行
 */
final class OperationTestSupport {

    static OperationResult run(String entity, String operation, String dataJson, String optionJson) {
        return OperationServiceHelper.executeOperate(operation, entity, OperationServiceHelper.toDataEntities(entity, dataJson),
                OperationServiceHelper.toOption(optionJson));
    }

    /**
     * @return 保存成功的第一个主键
     */
    static long save(String entity, String dataJson) {
        // Casts the first success key to Long, so it serves only entities with long ids.
        return (Long) run(entity, "save", dataJson, "{}").getSuccessPkIds().get(0);
    }

    /**
     * Gives null when no row is stored under the key, which tests use to show a row was deleted or
     * never synced.
     */
    static JSONObject stored(String entity, Object pkId) {
        return BusinessDataServiceHelper.getRows(entity).getJSONObject(String.valueOf(pkId));
    }

    static List<JSONObject> storedWhere(String entity, String field, Object value) {
        // Compares as text, so a long id or number value matches the field's string form.
        return BusinessDataServiceHelper.getRows(entity).values().stream().map(row -> (JSONObject) row)
                .filter(row -> String.valueOf(value).equals(row.getString(field))).collect(Collectors.toList());
    }

    static List<String> errors(OperationResult result) {
        // Collects every error message in the engine's order, which tests compare as exact lists.
        return result.getAllErrorInfo().stream().map(OperateErrorInfo::getMessage).collect(Collectors.toList());
    }
}
