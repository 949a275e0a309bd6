/*
 * Handles the import task form's operations, keyed by "save", "startimport", "prestep" and
 * "nextstepbutton". On save, onAddValidators first extracts every zip package listed in the option
 * variable allZipFileInfoList into local folders keyed by the scene's config number, and then
 * registers FileImportSaveValidator. beginOperationTransaction reads the preview result and the
 * scene config from option variables and uploads the extracted files as temporary files. It then
 * fills the task header, one success entry per uploaded file and one fail entry per failed row.
 * "prestep" clears both entry lists of the stored task. After the transaction, a successful
 * "startimport" creates an import job per task, and a failed "nextstepbutton" deletes the local
 * extraction folders.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op.fileimport;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.application.fileimport.IFileImportFileOpApplicationService;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportConfigEntityService;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportTaskEntityService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFieldBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileFieldInfoBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileZipTaskBean;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportPreviewResultBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportValidateFailDataBean;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportValidateSuccessDataBean;
import kd.hdtc.hrcc.business.domain.fileimport.utils.FileImportUtils;
import kd.hdtc.hrcc.common.enums.FileImportTaskDealStatusEnum;
import kd.hdtc.hrcc.opplugin.web.transferconf.validate.fileimport.FileImportSaveValidator;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ObjectUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;

/**
 * 文件导入任务保存
 **/
public class FileImportSaveTaskOp extends HDTCDataBaseOp {

    /**
     * Creates the import job for a task when "startimport" succeeds.
     */
    private IFileImportFileOpApplicationService fileImportFileOpApplicationService = ServiceFactory.getService(IFileImportFileOpApplicationService.class);
    /**
     * Loads and saves stored task records, used by "prestep" and after "startimport".
     */
    private IFileImportTaskEntityService fileImportTaskEntityService = ServiceFactory.getService(IFileImportTaskEntityService.class);
    /**
     * Used only to build an empty config object whose id points the task at its scene.
     */
    private IFileImportConfigEntityService fileImportConfigEntityService = ServiceFactory.getService(IFileImportConfigEntityService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs eventArgs) {
        // The operation is chosen by the option variable operationkey, not by the event arguments.
        OperateOption option = this.getOption();
        // Serves only as the out parameter of tryGetVariableValue; the value is read again with
        // getVariableValue.
        RefObject<String> opValue = new RefObject<>();
        //当前进行的操作
        if (option.tryGetVariableValue("operationkey", opValue)
                && StringUtils.equals(option.getVariableValue("operationkey"), "save")) {
            // Extraction happens when validators are registered, which comes before validation and
            // before the transaction.
            unzipFile();
            eventArgs.addValidator(new FileImportSaveValidator());
        } else if (option.tryGetVariableValue("operationkey", opValue)
                && StringUtils.equals(option.getVariableValue("operationkey"), "startimport")) {
            eventArgs.addValidator(new FileImportSaveValidator());
        }
    }

    /**
     * 解压场景下的所有文件包
     */
    private void unzipFile() {
        //当前场景的解析后的所有子场景
        FileImportConfigBo fileImportConfigBo = JSONObject.parseObject(getOption().getVariableValue("sceneConfInfo"),
                FileImportConfigBo.class);
        // Each bean gives the zip name and the URL of one uploaded package.
        List<FileImportFileZipTaskBean> allZipFileInfoList = JSONArray.parseArray(getOption().getVariableValue("allZipFileInfoList"),
                FileImportFileZipTaskBean.class);
        for (FileImportFileZipTaskBean fileImportFileZipTaskBean : allZipFileInfoList) {
            // Removes any earlier local content for the same config number and zip name before
            // extracting again.
            FileImportUtils.deleteLocalDirFile(fileImportConfigBo.getConfigNumber(), fileImportFileZipTaskBean.getZipFileName());
            FileImportUtils.unzipFileToLocal(fileImportFileZipTaskBean.getZipFileUrl(), fileImportConfigBo.getConfigNumber(),
                    fileImportFileZipTaskBean.getZipFileName());
            getOption().setVariableValue("allZipFileInfoList", JSONArray.toJSONString(allZipFileInfoList));
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntityArr = args.getDataEntities();
        // Only the first data entity is used, so at least one entity must be passed.
        DynamicObject taskDyn = dataEntityArr[0];
        if (StringUtils.equals(args.getOperationKey(), "save")) {
            //上传文件结果
            FileImportPreviewResultBo fileImportPreviewResultBo = JSONObject.parseObject(this.getOption().getVariableValue("fileImportPreviewResultBo"),
                    FileImportPreviewResultBo.class);
            FileImportConfigBo fileImportConfigBo = JSONObject.parseObject(getOption().getVariableValue("sceneConfInfo"),
                    FileImportConfigBo.class);
            MainEntityType dataEntityType = (MainEntityType) taskDyn.getDataEntityType();
            //解析导入结果数据
            fileImportPreviewResultBo.analysisSuccessDataBeanList(fileImportPreviewResultBo, fileImportConfigBo);
            fileImportPreviewResultBo.analysisFailDataBeanList(fileImportPreviewResultBo);
            // Both lists are read only after the two analysis calls above have filled them.
            List<FileImportValidateFailDataBean> failDataList = fileImportPreviewResultBo.getFailDataList();
            List<FileImportValidateSuccessDataBean> successDataList = fileImportPreviewResultBo.getSuccessDataList();
            // With no success rows, the header fields and success entries are left untouched, but
            // fail entries are still added below.
            if (CollectionUtils.isNotEmpty(successDataList)) {
                DynamicObject mainConfigDyn = fileImportConfigEntityService.generateEmptyDynamicObject();
                // Only the id is set, which is enough to reference the scene config from the task.
                mainConfigDyn.set("id", fileImportConfigBo.getConfigId());
                DynamicObjectCollection subTaskDynCol = taskDyn.getDynamicObjectCollection("successentryentity");
                //上传子场景文件到临时路径,并存入子场景成功列表
                Map<String, FileImportFileFieldInfoBo.FileInfo> fileInfoMap = uploadSubFileToRemote(successDataList, fileImportConfigBo);

                //插入主任务数据
                taskDyn.set("config", mainConfigDyn);
                // The new task starts in status UN_EXECUTE. It is set to EXECUTING only after
                // "startimport" generates the import job.
                taskDyn.set("taskstatus", FileImportTaskDealStatusEnum.UN_EXECUTE.getStatus());
                // shownum is the number of show fields, and the same set is stored as JSON in the
                // big-text field showfield.
                taskDyn.set("shownum", fileImportConfigBo.getShowFieldSet().size());
                DynamicObjectUtils.setBigText(taskDyn, "showfield", JSONObject.toJSONString(fileImportConfigBo.getShowFieldSet()));

                //插入子任务数据
                buildSubTaskEntryDyn(successDataList, subTaskDynCol, fileInfoMap, dataEntityType);
            }
            // Fail rows are written whether or not any row succeeded.
            buildValidFailEntry(failDataList, taskDyn, dataEntityType);
        } else if (StringUtils.equals(args.getOperationKey(), "prestep")) {
            // Going back a step reloads the stored task and empties both entry lists, so rows from
            // the earlier preview are dropped before the next save.
            DynamicObject[] taskDynArr = fileImportTaskEntityService.loadDynamicObjectArray(
                    new QFilter[]{new QFilter("id", "=", taskDyn.getLong("id"))});
            taskDynArr[0].getDynamicObjectCollection("failentryentity").clear();
            taskDynArr[0].getDynamicObjectCollection("successentryentity").clear();
            fileImportTaskEntityService.save(taskDynArr);
        }
    }

    /**
     * Adds one fail row per bean with its zip name, file name and message; an empty list adds
     * nothing.
     */
    private void buildValidFailEntry(List<FileImportValidateFailDataBean> failDataList, DynamicObject taskDyn, MainEntityType dataEntityType) {
        if (CollectionUtils.isNotEmpty(failDataList)) {
            DynamicObjectCollection failEntryCol = taskDyn.getDynamicObjectCollection("failentryentity");
            Map<String, EntityType> entityType = dataEntityType.getAllEntities();
            EntityType entryType = entityType.get("failentryentity");
            for (FileImportValidateFailDataBean failDataBean : failDataList) {
                DynamicObject failDyn = new DynamicObject(entryType);
                failDyn.set("failzipname", failDataBean.getZipName());
                failDyn.set("failfilename", failDataBean.getFileName());
                failDyn.set("failmsg", failDataBean.getFailMsg());
                failEntryCol.add(failDyn);
            }
        }
    }

    /**
     * Builds one success row per bean whose file was uploaded, linking it to its sub-scene and to
     * the target record's id.
     */
    private void buildSubTaskEntryDyn(List<FileImportValidateSuccessDataBean> successDataList, DynamicObjectCollection subTaskDynCol,
                                      Map<String, FileImportFileFieldInfoBo.FileInfo> fileInfoMap, MainEntityType dataEntityType) {
        Map<String, EntityType> entityType = dataEntityType.getAllEntities();
        EntityType entryType = entityType.get("successentryentity");
        // Sub-scene configs are read from the entity hrcc_fileimpsubcfg.
        IBaseEntityService sceneEntityService = CommonEntityServiceFactory.getEntityService("hrcc_fileimpsubcfg");
        Set<Long> subSceneIdSet = successDataList.stream()
                .map(bean -> bean.getFileImportSubSceneBo().getSubSceneId())
                .collect(Collectors.toSet());
        // A single query fetches every sub-scene referenced by the success rows, with only the
        // fields needed here.
        DynamicObject[] subSceneDynArr = sceneEntityService.query("id,config,name,number,singleplugin", new QFilter[]{new QFilter("id", "in", subSceneIdSet)});
        if (subSceneDynArr == null) {
            return;
        }
        // Maps each sub-scene id to its record for lookup inside the loop.
        Map<Long, DynamicObject> subSceneIdVsDynMap = Arrays.stream(subSceneDynArr)
                .collect(Collectors.toMap(dyn -> dyn.getLong("id"), dyn -> dyn));
        // Each bean must hold a field numbered "id" whose value parses as a long, or
        // findFirst().get() or Long.parseLong throws and the save fails.
        for (FileImportValidateSuccessDataBean successDataBean : successDataList) {
            //获取单据ID，组装到子场景
            FileImportFieldBo idFileImportFieldBo = successDataBean.getFileImportFieldBoList().stream()
                    .filter(dataBean -> StringUtils.equals(dataBean.getFiledNumber(), "id"))
                    .findFirst().get();
            //子场景的的成功子任务数据,zipurl,fileurl存的都是零时路径
            FileImportFileFieldInfoBo.FileInfo fileInfo = fileInfoMap.get(successDataBean.getFileName());
            // 本地文件缺失、未上传的行没有临时路径，不生成子任务
            if (fileInfo == null) {
                continue;
            }
            DynamicObject subTaskDyn = new DynamicObject(entryType);
            // The scene may be absent from the map; then the row gets a null scene and no
            // singleplugin.
            DynamicObject scene = subSceneIdVsDynMap.get(successDataBean.getFileImportSubSceneBo().getSubSceneId());
            subTaskDyn.set("scene", scene);
            subTaskDyn.set("zipname", successDataBean.getZipName());
            // zipurl and tmpurl both receive the same temporary URL of the uploaded file.
            subTaskDyn.set("zipurl", fileInfo.getTemUrl());
            subTaskDyn.set("filename", successDataBean.getFileName());
            subTaskDyn.set("dealstatus", FileImportTaskDealStatusEnum.UN_EXECUTE.getStatus());
            subTaskDyn.set("tmpurl", fileInfo.getTemUrl());
            // The parsed id of the record that the file will be attached to.
            subTaskDyn.set("datapkid", Long.parseLong(idFileImportFieldBo.getValue()));
            subTaskDyn.set("fieldtype", successDataBean.getFileImportSubSceneBo().getFieldType());
            subTaskDyn.set("entitynumber", idFileImportFieldBo.getEntityNumber());
            subTaskDyn.set("filednumber", successDataBean.getFileImportSubSceneBo().getFieldInfo().getFiledNumber());
            if (scene != null) {
                subTaskDyn.set("singleplugin", scene.getString("singleplugin"));
            }
            // All field values of the row are kept as JSON for display.
            DynamicObjectUtils.setBigText(subTaskDyn, "showvalue", JSONObject.toJSONString(successDataBean.getFileImportFieldBoList()));
            subTaskDynCol.add(subTaskDyn);
        }
    }

    /**
     * Looks up each bean's extracted local file by zip name, config number and file name, and
     * uploads the files that exist in one batch. It returns the results keyed by file name. For
     * example, with three beans of which one file is missing locally, two files are uploaded, the
     * map holds two entries, and the third bean gets no success row. Beans that share a file name
     * share one map entry.
     */
    private Map<String, FileImportFileFieldInfoBo.FileInfo> uploadSubFileToRemote(List<FileImportValidateSuccessDataBean> successDataList, FileImportConfigBo fileImportConfigBo) {
        List<File> fileList = new ArrayList<>(10);
        for (FileImportValidateSuccessDataBean successDataBean : successDataList) {
            String fileName = successDataBean.getFileName();
            File fileInfo = FileImportUtils.getFileInfo(successDataBean.getZipName(), fileImportConfigBo.getConfigNumber(), fileName);
            if (!ObjectUtils.isEmpty(fileInfo)) {
                fileList.add(fileInfo);
            }
        }
        Map<String, FileImportFileFieldInfoBo.FileInfo> fileInfoMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(fileList)) {
            List<FileImportFileFieldInfoBo.FileInfo> fileInfoList = FileImportUtils.uploadTempFile(fileList);
            for (FileImportFileFieldInfoBo.FileInfo fileInfo : fileInfoList) {
                fileInfoMap.put(fileInfo.getFileName(), fileInfo);
            }
        }
        return fileInfoMap;
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        // The parent's after-operation handling runs first, for every operation key.
        super.afterExecuteOperationTransaction(args);
        // Jobs are generated only when "startimport" itself succeeded.
        if (StringUtils.equals(args.getOperationKey(), "startimport") && getOperationResult().isSuccess()) {
            // 生成导入作业并置为执行中
            DynamicObject[] dataEntityArr = args.getDataEntities();
            for (DynamicObject dataEntity : dataEntityArr) {
                // Each task gets its own job, and the returned job id is stored on it before the
                // status changes to executing.
                String taskId = fileImportFileOpApplicationService.generateFileImportJob(dataEntity);
                dataEntity.set("taskId", taskId);
                dataEntity.set("taskstatus", FileImportTaskDealStatusEnum.EXECUTING.getStatus());
            }
            // Saves all tasks once, after every job id has been set.
            fileImportTaskEntityService.save(dataEntityArr);
        } else if (StringUtils.equals(args.getOperationKey(), "nextstepbutton") && !getOperationResult().isSuccess()) {
            // A failed "nextstepbutton" removes the local folders extracted during save.
            afterNextDelLocalSceneFile(args);
        }
    }

    /**
     * Takes the scene number from the first entity's config and deletes the local folder of each
     * success entry's zip name. Entries sharing a zip name delete the same folder again.
     */
    private void afterNextDelLocalSceneFile(AfterOperationArgs args) {
        DynamicObject[] dataEntityArr = args.getDataEntities();
        String sceneNumber = dataEntityArr[0].getString("config.number");
        DynamicObjectCollection subTaskDynCol = dataEntityArr[0].getDynamicObjectCollection("successentryentity");
        for (DynamicObject subTaskDyn : subTaskDynCol) {
            FileImportUtils.deleteLocalDirFile(sceneNumber, subTaskDyn.getString("zipname"));
        }
    }

}
