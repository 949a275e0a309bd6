// 宿主平台校验上下文的替身：错误信息前缀所取的字段。
package kd.bos.entity.validate;

public class ValidateContext {

    private String validatePrefix;

    public String getValidatePrefix() {
        return validatePrefix;
    }

    public void setValidatePrefix(String validatePrefix) {
        this.validatePrefix = validatePrefix;
    }
}
