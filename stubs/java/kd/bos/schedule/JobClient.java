// 宿主平台作业调度的替身：派发的作业入队，操作引擎在操作结束后依次执行；作业失败只记入日志，不影响操作结果。
package kd.bos.schedule;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.context.RequestContext;

public class JobClient {

    private static final Queue<Runnable> JOBS = new ArrayDeque<>(4);

    /**
     * @return 作业 id
     */
    public static synchronized String dispatch(Class<? extends AbstractTask> taskClass, Map<String, Object> params) {
        JOBS.add(() -> {
            try {
                taskClass.newInstance().execute(RequestContext.get(), params);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return UUID.randomUUID().toString();
    }

    public static void runDispatchedJobs() {
        Runnable job;
        while ((job = poll()) != null) {
            try {
                job.run();
            } catch (RuntimeException e) {
                Logger.getLogger(JobClient.class.getName()).log(Level.SEVERE, "作业失败", e);
            }
        }
    }

    private static synchronized Runnable poll() {
        return JOBS.poll();
    }
}
