// 宿主平台日志工厂的替身。
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> cls) {
        return new Log(cls.getName());
    }
}
