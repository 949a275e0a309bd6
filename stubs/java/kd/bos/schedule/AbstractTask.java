// 宿主平台调度作业基类的替身。
package kd.bos.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;

public abstract class AbstractTask {

    public abstract void execute(RequestContext requestContext, Map<String, Object> params);
}
