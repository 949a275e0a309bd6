// HR 公共基础应用业务异常的替身。
package kd.hdtc.hrdbs.common.exception;

public class HDTCBizException extends RuntimeException {

    public HDTCBizException(String message) {
        super(message);
    }
}
