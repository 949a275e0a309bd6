/*
 * Validates a file-import operation, choosing its check by the operation key. For "save", it reads
 * the scene configuration and the zip file list from the operation's option variables. It gathers
 * the child file entries of every zip and has the domain service check the file names. It then
 * reports any error message, or stores the preview result back in the options as JSON. For
 * "startimport", it reports an error when the task has no rows in its successentryentity
 * collection, and errors in both cases go to the first data entity only.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.validate.fileimport;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportConfigDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportConfigBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileFieldInfoBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileZipTaskBean;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportPreviewResultBo;
import kd.hdtc.hrcc.business.domain.fileimport.utils.FileImportFileNameUtils;
import kd.hdtc.hrcc.business.domain.fileimport.utils.FileImportUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * 文件导入校验器
 */
public class FileImportSaveValidator extends HDTCDataBaseValidator {

    /**
     * Fetched once per validator instance from ServiceFactory and used only by the preview helper.
     */
    private IFileImportConfigDomainService fileImportConfigDomainService =
        ServiceFactory.getService(IFileImportConfigDomainService.class);


    @Override
    public void validate() {
        String operationKey = this.getOperateKey();
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // An operation key other than save or startimport passes with no check.
        if (StringUtils.equals(operationKey, "save")) {
            // SAVE 处理预览按钮
            FileImportConfigBo fileImportConfigBo =
                JSONObject.parseObject(this.getOption().getVariableValue("sceneConfInfo"), FileImportConfigBo.class);
            // A missing or empty variable leads the helper to return null, which is then reported
            // as "error data".
            List<FileImportFileZipTaskBean> allZipFileInfoList =
                JSONArray.parseArray(this.getOption().getVariableValue("allZipFileInfoList"),
                    FileImportFileZipTaskBean.class);
            // A non-empty error message takes priority, a null result falls back to a generic
            // message, and only a result with no error message is kept.
            FileImportPreviewResultBo fileImportPreviewResultBo = getFileImportPreviewResultBo(fileImportConfigBo, allZipFileInfoList);
            if (fileImportPreviewResultBo != null && StringUtils.isNotEmpty(fileImportPreviewResultBo
                .getErrorMsg())) {
                this.addErrorMessage(extendedDataEntities[0],fileImportPreviewResultBo
                    .getErrorMsg()
                );
            } else if (fileImportPreviewResultBo == null) {
                this.addErrorMessage(extendedDataEntities[0], "error data");
            } else {
                // The serialized result is stored under fileImportPreviewResultBo, so later steps
                // of the same operation can read it.
                this.getOption().setVariableValue("fileImportPreviewResultBo", JSONObject.toJSONString(fileImportPreviewResultBo));
            }
        } else if (StringUtils.equals(operationKey, "startimport")) {
            // STARTIMPORT 开始导入按钮
            DynamicObject taskDyn = extendedDataEntities[0].getDataEntity();
            DynamicObjectCollection subTaskDynCol = taskDyn.getDynamicObjectCollection("successentryentity");
            // The check treats a null collection and an empty one alike.
            if (CollectionUtils.isEmpty(subTaskDynCol)) {
                this.addErrorMessage(extendedDataEntities[0], ResManager.loadKDString("没有可以导入的附件。",
                    "FileImportSaveValidator_0", "hdtc-hrcc-opplugin"));
            }
        }
    }

    private FileImportPreviewResultBo getFileImportPreviewResultBo(FileImportConfigBo fileImportConfigBo,
        List<FileImportFileZipTaskBean> allZipFileInfoList) {
        if (CollectionUtils.isEmpty(allZipFileInfoList)) {
            return null;
        }
        // 收集各压缩包内的文件信息，再按配置校验文件名
        List<FileImportFileFieldInfoBo.FileInfo> allChildFileInfoList = new ArrayList<>(10);
        for (FileImportFileZipTaskBean fileImportFileZipTaskBean : allZipFileInfoList) {
            // Entries from all zips are added in list order, so zips yielding 3 and 2 entries give
            // 5 entries in total.
            allChildFileInfoList.addAll(
                FileImportUtils.getChildFileInfoList(fileImportConfigBo.getConfigNumber(),
                    FileImportFileNameUtils.getFilePrefixName(fileImportFileZipTaskBean.getZipFileName()))
            );
        }
        FileImportPreviewResultBo fileImportPreviewResultBo = new FileImportPreviewResultBo(allChildFileInfoList, fileImportConfigBo);
        // The caller reads getErrorMsg on this same object afterwards, and a non-empty message
        // there counts as failure.
        fileImportConfigDomainService.validateFileNameByConfig(fileImportPreviewResultBo);
        return fileImportPreviewResultBo;
    }

}
