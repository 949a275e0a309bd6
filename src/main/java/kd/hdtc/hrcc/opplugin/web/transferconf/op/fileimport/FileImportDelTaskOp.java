/*
 * When selected import tasks are deleted, copies each completed task into a new delete task and
 * later creates a delete job for each copy. beginOperationTransaction keeps only the success
 * entries whose ids are listed in the option variable successEntryPkIdList and saves the copies.
 * It passes the new task ids to afterExecuteOperationTransaction through the option variable
 * subTaskIdList, so the two methods must run in that order on the same option. After a successful
 * "deletefile", the tasks are reloaded, given a job id and set to executing.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op.fileimport;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.application.fileimport.IFileImportFileOpApplicationService;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportTaskEntityService;
import kd.hdtc.hrcc.common.enums.FileImportTaskDealStatusEnum;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;

/**
 * op:删除导入任务
 **/
public class FileImportDelTaskOp extends HDTCDataBaseOp {

    /**
     * Turns a saved delete task into a delete job and returns the job id; used only after the
     * transaction.
     */
    private IFileImportFileOpApplicationService fileImportFileOpApplicationService =
            ServiceFactory.getService(IFileImportFileOpApplicationService.class);

    /**
     * Creates empty task objects and loads and saves task records.
     */
    private IFileImportTaskEntityService fileImportTaskEntityService = ServiceFactory.getService(IFileImportTaskEntityService.class);

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        //生成删除数据任务
        List<DynamicObject> delDynList = new ArrayList<>(10);
        // Returning here on empty input also skips writing subTaskIdList.
        DynamicObject[] dataEntities = args.getDataEntities();
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        //上一个界面
        String successEntryPkIdListStr = this.getOption().getVariableValue("successEntryPkIdList");
        //选择删除的文件Id
        Set<Long> successEntryPkIdSet = new HashSet<>(JSONArray.parseArray(successEntryPkIdListStr, Long.class));
        //为每个删除任务生成新主键
        long[] newPkIdArr = DB.genGlobalLongIds(dataEntities.length);
        // Collects ids only for tasks that were actually copied; this list becomes subTaskIdList.
        List<Long> idList = new ArrayList<>(10);
        // One timestamp is shared by every copy made in this call.
        Date nowDate = DateTimeUtils.getNowDateTime();
        RequestContext requestContext = RequestContext.get();
        // Index i pairs each source task with newPkIdArr[i], so ids drawn for skipped tasks go
        // unused.
        for (int i = 0; i < dataEntities.length; i++) {
            //删除任务父任务数据，从原任务复制而来
            DynamicObject dataEntity = dataEntities[i];
            // Only completed tasks are copied; tasks in any other status are ignored.
            if (StringUtils.equals(dataEntity.getString("taskstatus"), FileImportTaskDealStatusEnum.COMPLETE.getStatus())) {
                // The source's own type supplies the entry type used for the new success rows.
                MainEntityType dataEntityType = (MainEntityType) dataEntity.getDataEntityType();
                //删除任务父任务数据,复制原任务数据
                DynamicObject delTaskDyn = fileImportTaskEntityService.generateEmptyDynamicObject();
                // Copies every field first, then the lines below overwrite type, audit fields,
                // status, number and id.
                DynamicObjectUtils.copy(dataEntity, delTaskDyn, false);
                //任务是删除任务
                delTaskDyn.set("tasktype", "1");
                delTaskDyn.set("createtime", nowDate);
                delTaskDyn.set("modifytime", nowDate);
                delTaskDyn.set("creator", requestContext.getCurrUserId());
                delTaskDyn.set("modifier", requestContext.getCurrUserId());
                //初始为未执行，生成删除作业后置为执行中
                delTaskDyn.set("taskstatus", FileImportTaskDealStatusEnum.UN_EXECUTE.getStatus());
                // For example, number "IMP001" becomes "IMP001_DEL".
                delTaskDyn.set("number", delTaskDyn.getString("number") + "_" + "DEL");
                // Replaces the id copied from the source with a freshly generated one.
                delTaskDyn.set("id", newPkIdArr[i]);

                DynamicObjectCollection successEntryCol = delTaskDyn.getDynamicObjectCollection("successentryentity");
                // Fail entries are not carried over, and success entries are rebuilt below from
                // the filtered source rows.
                delTaskDyn.getDynamicObjectCollection("failentryentity").clear();
                successEntryCol.clear();
                Map<String, EntityType> entityType = dataEntityType.getAllEntities();
                EntityType entryType = entityType.get("successentryentity");
                for (DynamicObject subTaskDyn : dataEntity.getDynamicObjectCollection("successentryentity")) {
                    //不包含在需要删除的列表中，排除
                    if (!successEntryPkIdSet.contains(subTaskDyn.getLong("id"))) {
                        continue;
                    }
                    // Each kept entry becomes a new row of the source's entry type rather than
                    // reusing the source row object.
                    DynamicObject newSubTaskDyn = new DynamicObject(entryType);
                    //将成功单据复制到删除任务中
                    DynamicObjectUtils.copy(subTaskDyn, newSubTaskDyn, false);
                    // Every copied entry restarts as unexecuted, whatever its earlier deal status.
                    newSubTaskDyn.set("dealstatus", FileImportTaskDealStatusEnum.UN_EXECUTE.getStatus());
                    successEntryCol.add(newSubTaskDyn);
                }
                delDynList.add(delTaskDyn);
                idList.add(newPkIdArr[i]);
            }
        }
        if (CollectionUtils.isNotEmpty(delDynList)) {
            // All copies are saved in one call, and only if at least one task qualified.
            fileImportTaskEntityService.save(delDynList.toArray(new DynamicObject[0]));
        }
        // Written even when no task qualified, in which case it holds an empty JSON array and the
        // after step returns early.
        this.getOption().setVariableValue("subTaskIdList", JSONArray.toJSONString(idList));
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // Only a successful "deletefile" operation creates jobs.
        if (StringUtils.equals(args.getOperationKey(), "deletefile") && getOperationResult().isSuccess()) {
            //为删除任务生成删除作业，并修改任务状态
            List<Long> subTaskIdList = JSONArray.parseArray(this.getOption().getVariableValue("subTaskIdList"), Long.class);
            if (CollectionUtils.isEmpty(subTaskIdList)) {
                return;
            }
            // Reloads the new delete tasks by the ids saved in the transaction step.
            DynamicObject[] taskDynArr = fileImportTaskEntityService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", subTaskIdList)});
            for (DynamicObject taskDyn : taskDynArr) {
                // The returned job id is stored on the task, and the status moves from unexecuted
                // to executing.
                String taskId = fileImportFileOpApplicationService.generateFileDeleteJob(taskDyn);
                taskDyn.set("taskId", taskId);
                taskDyn.set("taskstatus", FileImportTaskDealStatusEnum.EXECUTING.getStatus());
            }
            // All updated tasks are saved together after every job has been generated.
            fileImportTaskEntityService.save(taskDynArr);
        }
    }

}
