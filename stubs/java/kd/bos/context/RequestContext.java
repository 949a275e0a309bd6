// 宿主平台请求上下文的替身：不重建登录，当前用户恒为替身中唯一的用户 1。
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    /**
     * Always 1 in this stub, unlike the platform, where it is the id of the user of the current
     * request.
     */
    public long getCurrUserId() {
        return 1L;
    }
}
