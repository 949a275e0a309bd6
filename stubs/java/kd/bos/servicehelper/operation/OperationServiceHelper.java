// 宿主平台操作引擎的替身：创建元数据为实体操作注册的插件与校验器，依宿主次序执行；main 为命令行入口。
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    /**
     * 校验器、事务开始、宿主自己的动作（未取消时）、成功主键、事务结束，之后执行操作中派发的作业；任何异常都使结果失败并带其信息
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
            List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>(4);
            for (String className : type.getPlugIns(operationKey)) {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class.forName(className).newInstance();
                plugIn.initialize(option, result);
                plugIns.add(plugIn);
            }
            AddValidatorsEventArgs addValidatorsArgs = new AddValidatorsEventArgs();
            plugIns.forEach(plugIn -> plugIn.onAddValidators(addValidatorsArgs));
            for (String className : type.getValidators(operationKey)) {
                addValidatorsArgs.addValidator((AbstractValidator) Class.forName(className).newInstance());
            }
            List<DynamicObject> entities = new ArrayList<>(Arrays.asList(dataEntities));
            for (AbstractValidator validator : addValidatorsArgs.getValidators()) {
                if (entities.isEmpty()) {
                    break;
                }
                validator.initialize(operationKey, option, result, entities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
                validator.validate();
                entities.removeAll(validator.getErrorDataEntities());
            }
            if (!entities.isEmpty()) {
                DynamicObject[] remaining = entities.toArray(new DynamicObject[0]);
                BeginOperationTransactionArgs beginArgs = new BeginOperationTransactionArgs(operationKey, remaining);
                plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(beginArgs));
                if (!beginArgs.isCancelOperation()) {
                    executeHostAction(operationKey, entityNumber, remaining);
                }
                result.setSuccessPkIds(entities.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
                AfterOperationArgs afterArgs = new AfterOperationArgs(operationKey, remaining);
                plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(afterArgs));
            }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        }
        JobClient.runDispatchedJobs();
        return result;
    }

    private static void executeHostAction(String operationKey, String entityNumber, DynamicObject[] dataEntities) {
        switch (operationKey) {
            case "enable":
            case "disable":
                Arrays.stream(dataEntities).forEach(dataEntity -> dataEntity.set("enable", "enable".equals(operationKey) ? "1" : "0"));
                BusinessDataServiceHelper.save(dataEntities);
                break;
            case "save":
                BusinessDataServiceHelper.save(dataEntities);
                break;
            case "delete":
                BusinessDataServiceHelper.delete(entityNumber, new QFilter("id", "in", Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray()).toArray());
                break;
            // Any other key changes no stored data here, whereas the platform carries out the
            // built-in action of each operation type that its metadata defines.
            default:
                break;
        }
    }

    /**
     * @param dataJson 一个对象或数组；id 已存储的对象先载入，再覆以所给字段；引用给出 id，分录给出行的数组
     */
    @SuppressWarnings("unchecked")
    public static DynamicObject[] toDataEntities(String entityNumber, String dataJson) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        Object data = JSON.parse(dataJson);
        List<Object> items = data instanceof List ? (List<Object>) data : Arrays.asList(data);
        return items.stream().map(item -> {
            JSONObject values = new JSONObject(true);
            JSONObject given = (JSONObject) item;
            JSONObject stored = BusinessDataServiceHelper.getRows(entityNumber).getJSONObject(given.getString("id"));
            if (stored != null) {
                values.putAll(stored);
            }
            values.putAll(given);
            return BusinessDataServiceHelper.toDynamicObject(type, values);
        }).toArray(DynamicObject[]::new);
    }

    /**
     * @param optionJson 参数对象，非文本的值以其 JSON 文本传入
     */
    public static OperateOption toOption(String optionJson) {
        OperateOption option = new OperateOption();
        JSON.parseObject(optionJson).forEach((name, value) -> option.setVariableValue(name, value instanceof String ? (String) value : JSON.toJSONString(value)));
        return option;
    }

    /**
     * 用法：ENTITY OPERATION DATA_JSON [OPTION_JSON]，见 toDataEntities 与 toOption。
     * 打印操作结果，及操作与作业之后该实体存储的全部行。
     */
    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("用法：ENTITY OPERATION DATA_JSON [OPTION_JSON]");
            System.exit(2);
        }
        DynamicObject[] dataEntities = toDataEntities(args[0], args[2]);
        OperationResult result = executeOperate(args[1], args[0], dataEntities, toOption(args.length > 3 ? args[3] : "{}"));
        JSONObject printed = new JSONObject(true);
        printed.put("success", result.isSuccess());
        printed.put("successPkIds", result.getSuccessPkIds());
        printed.put("message", result.getMessage());
        printed.put("errors", result.getAllErrorInfo().stream().map(OperateErrorInfo::getMessage).collect(Collectors.toList()));
        System.out.println(JSON.toJSONString(printed, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue));
        System.out.println(JSON.toJSONString(BusinessDataServiceHelper.getRows(args[0]).values(), SerializerFeature.PrettyFormat));
        System.exit(result.isSuccess() ? 0 : 1);
    }
}
