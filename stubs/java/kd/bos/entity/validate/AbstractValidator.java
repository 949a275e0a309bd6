// 宿主平台校验器基类的替身：错误信息记入操作结果，出错的数据包退出操作。
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private OperateOption option;
    private OperationResult operationResult;
    private final ValidateContext validateContext = new ValidateContext();
    private final Set<DynamicObject> errorDataEntities = new HashSet<>(16);

    public void initialize(String operateKey, OperateOption option, OperationResult operationResult, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.option = option;
        this.operationResult = operationResult;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public Set<String> preparePropertys() {
        return new HashSet<>(16);
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public Set<DynamicObject> getErrorDataEntities() {
        return errorDataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        String prefix = validateContext.getValidatePrefix();
        OperateErrorInfo errorInfo = new OperateErrorInfo();
        errorInfo.setPkValue(dataEntity.getDataEntity().getPkValue());
        errorInfo.setMessage(prefix == null ? message : dataEntity.getDataEntity().getString(prefix) + "：" + message);
        operationResult.addErrorInfo(errorInfo);
        errorDataEntities.add(dataEntity.getDataEntity());
    }
}
