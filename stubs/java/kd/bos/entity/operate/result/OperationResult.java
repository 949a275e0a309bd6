// 宿主平台操作结果的替身：记下一条错误信息后即不再成功。
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private boolean success = true;
    private String message;
    private List<Object> successPkIds = new ArrayList<>(10);
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>(10);

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void addErrorInfo(OperateErrorInfo errorInfo) {
        allErrorInfo.add(errorInfo);
        success = false;
    }
}
