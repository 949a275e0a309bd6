// 宿主平台操作错误信息的替身。
package kd.bos.entity.operate.result;

public class OperateErrorInfo {

    private Object pkValue;
    private String message;
    private String entityKey;

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }
}
