/*
 * Turns a file import task into a background job: both public methods pass the task's primary key
 * and a delete flag to one shared dispatcher, which hands them to the platform's job client to run
 * FileImportJobTask.
 */
package kd.hdtc.hrcc.business.application.fileimport.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.JobClient;
import kd.hdtc.hrcc.business.application.fileimport.IFileImportFileOpApplicationService;

/**
 * <p>
 * Description:文件导入任务的操作应用服务<br/>
 * </p>
 */
public class FileImportFileOpApplicationServiceImpl implements IFileImportFileOpApplicationService {

    @Override
    public String generateFileImportJob(DynamicObject taskDyn) {
        return dispatchJob(taskDyn, false);
    }

    @Override
    public String generateFileDeleteJob(DynamicObject taskDyn) {
        return dispatchJob(taskDyn, true);
    }

    private String dispatchJob(DynamicObject taskDyn, boolean isDelete) {
        // The keys are the constants FileImportJobTask reads back in execute, so they must stay in
        // step; only the id is sent and the job reloads the task itself.
        Map<String, Object> params = new HashMap<>(4);
        params.put(FileImportJobTask.TASK_PK_ID, taskDyn.getLong("id"));
        params.put(FileImportJobTask.IS_DELETE, isDelete);
        return JobClient.dispatch(FileImportJobTask.class, params);
    }
}
