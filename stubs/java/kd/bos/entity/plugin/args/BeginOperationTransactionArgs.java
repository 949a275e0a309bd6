// 宿主平台事务开始事件参数的替身：可取消宿主自己的操作动作。
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class BeginOperationTransactionArgs extends AfterOperationArgs {

    private boolean cancelOperation;

    public BeginOperationTransactionArgs(String operationKey, DynamicObject[] dataEntities) {
        super(operationKey, dataEntities);
    }

    public boolean isCancelOperation() {
        return cancelOperation;
    }

    public void setCancelOperation(boolean cancelOperation) {
        this.cancelOperation = cancelOperation;
    }
}
