/*
 * Finds a service implementation by naming convention and creates a new instance on each call
 * through its no-argument constructor.
 */
package kd.hdtc.hrcc.business.common;

/**
 * <p>
 * Description:服务工厂，接口的实现为其所在包下 impl 包中去掉前缀 I、加后缀 Impl 的类<br/>
 * </p>
 */
public class ServiceFactory {

    public static <T> T getService(Class<T> serviceClass) {
        // For example a.b.IFooService maps to a.b.impl.FooServiceImpl; substring(1) drops the
        // first character whatever it is.
        String implClassName = serviceClass.getPackage().getName() + ".impl." + serviceClass.getSimpleName().substring(1) + "Impl";
        try {
            return serviceClass.cast(Class.forName(implClassName).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("服务实现不存在：" + implClassName, e);
        }
    }
}
