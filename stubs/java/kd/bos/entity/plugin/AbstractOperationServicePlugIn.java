// 宿主平台操作插件基类的替身：引擎交给插件操作参数与结果，并依次调用各事件。
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    private OperateOption option;
    private OperationResult operationResult;

    public void initialize(OperateOption option, OperationResult operationResult) {
        this.option = option;
        this.operationResult = operationResult;
    }

    public OperateOption getOption() {
        return option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
    }
}
