/*
 * Validates each extracted file against the scene configuration held in the preview result and
 * records the outcome on the file itself: either the primary key of exactly one matching record or
 * a failure message. The folder name picks the sub-scene, the sub-scene splits the file name into
 * field values, and those values become equality filters on the sub-scene's entity. Files are
 * handled independently, so one failure never stops the rest.
 */
package kd.hdtc.hrcc.business.domain.fileimport.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.fileimport.IFileImportConfigDomainService;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFieldBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileFieldInfoBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportPreviewResultBo;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportSubSceneBo;
import kd.hdtc.hrdbs.business.entity.CommonEntityServiceFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * <p>
 * Description:文件导入场景领域服务<br/>
 * </p>
 */
public class FileImportConfigDomainServiceImpl implements IFileImportConfigDomainService {

    @Override
    public void validateFileNameByConfig(FileImportPreviewResultBo previewResultBo) {
        List<FileImportFileFieldInfoBo.FileInfo> fileInfoList = previewResultBo.getFileInfoList();
        // An empty or null list sets only the result-level error, and no file gets a message.
        if (CollectionUtils.isEmpty(fileInfoList)) {
            previewResultBo.setErrorMsg(ResManager.loadKDString("压缩包中没有文件。", "FileImportConfigDomainServiceImpl_0", "hdtc-hrcc-business"));
            return;
        }
        for (FileImportFileFieldInfoBo.FileInfo fileInfo : fileInfoList) {
            // Files at the zip root carry an empty sub-scene number, so they fail here unless a
            // sub-scene is numbered with the empty string.
            FileImportSubSceneBo subSceneBo = previewResultBo.getFileImportConfigBo().findSubScene(fileInfo.getSubSceneNumber());
            if (subSceneBo == null) {
                fileInfo.setFailMsg(String.format(ResManager.loadKDString("文件夹“%s”不是本场景的子场景。", "FileImportConfigDomainServiceImpl_1", "hdtc-hrcc-business"), fileInfo.getSubSceneNumber()));
                continue;
            }
            List<FileImportFieldBo> fieldBoList = subSceneBo.parseFileName(fileInfo.getFileName());
            if (fieldBoList == null) {
                fileInfo.setFailMsg(ResManager.loadKDString("文件名不符合子场景的命名规则。", "FileImportConfigDomainServiceImpl_2", "hdtc-hrcc-business"));
                continue;
            }
            // One equality filter per field value: with fields code and name, file 001_Smith.pdf
            // gives code = 001 and name = Smith.
            QFilter[] filters = fieldBoList.stream().map(fieldBo -> new QFilter(fieldBo.getFiledNumber(), "=", fieldBo.getValue())).toArray(QFilter[]::new);
            List<DynamicObject> dataDynList = CommonEntityServiceFactory.getEntityService(subSceneBo.getEntityNumber()).queryOriginalList("id", filters);
            // Only a unique match is accepted; zero or several matches leave dataPkId null, which
            // keeps the file out of the success data.
            if (dataDynList.size() == 1) {
                fileInfo.setDataPkId(dataDynList.get(0).getLong("id"));
            } else if (dataDynList.isEmpty()) {
                fileInfo.setFailMsg(ResManager.loadKDString("没有与文件名匹配的数据。", "FileImportConfigDomainServiceImpl_3", "hdtc-hrcc-business"));
            } else {
                fileInfo.setFailMsg(ResManager.loadKDString("与文件名匹配的数据不止一条。", "FileImportConfigDomainServiceImpl_4", "hdtc-hrcc-business"));
            }
        }
    }
}
