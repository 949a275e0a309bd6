/*
 * Runs as a scheduled job for one file import task: it reloads the task by the id in its
 * parameters, walks the success entries, and for each entry loads the target record from the
 * entity named on that entry. In import mode it uploads the entry's temporary file to the file
 * service and writes the returned path into the entry's field; in delete mode it writes an empty
 * string. Each entry and the task are then marked complete, and the task is saved once at the end.
 */
package kd.hdtc.hrcc.business.application.fileimport.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileService;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.AbstractTask;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportTaskEntityService;
import kd.hdtc.hrcc.common.enums.FileImportTaskDealStatusEnum;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:文件导入作业：导入时把各成功分录的文件存入文件服务，路径写入单据的附件字段；删除时清空该字段。完成后分录与任务均为已完成<br/>
 * </p>
 */
public class FileImportJobTask extends AbstractTask {

    public static final String TASK_PK_ID = "taskPkId";
    public static final String IS_DELETE = "isDelete";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        IFileImportTaskEntityService taskEntityService = ServiceFactory.getService(IFileImportTaskEntityService.class);
        // Unboxing throws if the delete flag is missing, so any dispatcher must put IS_DELETE.
        boolean isDelete = (Boolean) params.get(IS_DELETE);
        DynamicObject[] taskDynArr = taskEntityService.loadDynamicObjectArray(new QFilter("id", "=", params.get(TASK_PK_ID)).toArray());
        for (DynamicObject taskDyn : taskDynArr) {
            for (DynamicObject subTaskDyn : taskDyn.getDynamicObjectCollection("successentryentity")) {
                IBaseEntityService dataEntityService = CommonEntityServiceFactory.getEntityService(subTaskDyn.getString("entitynumber"));
                DynamicObject[] dataDynArr = dataEntityService.loadDynamicObjectArray(new QFilter("id", "=", subTaskDyn.getLong("datapkid")).toArray());
                // A record that no longer exists is skipped, yet its entry is still marked
                // complete below.
                if (dataDynArr.length > 0) {
                    dataDynArr[0].set(subTaskDyn.getString("filednumber"), isDelete ? "" : uploadFile(subTaskDyn));
                    dataEntityService.save(dataDynArr);
                }
                subTaskDyn.set("dealstatus", FileImportTaskDealStatusEnum.COMPLETE.getStatus());
            }
            taskDyn.set("taskstatus", FileImportTaskDealStatusEnum.COMPLETE.getStatus());
        }
        // Statuses are persisted only here, after every entry ran; an exception from an upload or
        // save leaves the task unsaved, while records saved earlier keep their new field values.
        taskEntityService.save(taskDynArr);
    }

    /**
     * @return 文件在文件服务中的路径
     */
    private String uploadFile(DynamicObject subTaskDyn) {
        // Try-with-resources closes the temporary stream after the upload; an IOException is
        // rethrown unchecked, so the job fails.
        try (InputStream in = TempFileCache.getInputStream(subTaskDyn.getString("tmpurl"))) {
            return FileService.upload(subTaskDyn.getString("filename"), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
