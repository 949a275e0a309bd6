// 宿主平台 OperateOption 的替身：操作的文本变量。
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new HashMap<>(16);

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public boolean tryGetVariableValue(String name, RefObject<String> value) {
        value.setValue(variables.get(name));
        return variables.containsKey(name);
    }
}
