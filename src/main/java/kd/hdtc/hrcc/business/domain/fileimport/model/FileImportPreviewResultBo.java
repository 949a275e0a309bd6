/*
 * Collects a preview: the extracted files, the scene configuration, a zip-level error, and after
 * analysis the success and failure lists. The expected order is validateFileNameByConfig marking
 * each file first, then the two analysis methods sorting files by the key or message it set. The
 * analysis methods read from the passed result, not from this one, and store their lists here, so
 * both lists stay null until called.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * Description:文件导入预览结果：压缩包中的文件及其校验结果<br/>
 * </p>
 */
public class FileImportPreviewResultBo {

    private List<FileImportFileFieldInfoBo.FileInfo> fileInfoList;
    private FileImportConfigBo fileImportConfigBo;
    /**
     * 压缩包中没有文件时的错误信息
     */
    private String errorMsg;
    private List<FileImportValidateSuccessDataBean> successDataList;
    private List<FileImportValidateFailDataBean> failDataList;

    public FileImportPreviewResultBo() {
    }

    public FileImportPreviewResultBo(List<FileImportFileFieldInfoBo.FileInfo> fileInfoList, FileImportConfigBo fileImportConfigBo) {
        this.fileInfoList = fileInfoList;
        this.fileImportConfigBo = fileImportConfigBo;
    }

    /**
     * 匹配到单据的文件转为成功数据：文件名字段，加上 id（单据主键及其实体）
     */
    public void analysisSuccessDataBeanList(FileImportPreviewResultBo previewResultBo, FileImportConfigBo configBo) {
        successDataList = new ArrayList<>(10);
        for (FileImportFileFieldInfoBo.FileInfo fileInfo : previewResultBo.getFileInfoList()) {
            // Files without a matched key are skipped; they either failed or were never validated.
            if (fileInfo.getDataPkId() == null) {
                continue;
            }
            // Re-parsing the name yields the field values validation queried with, when configBo
            // is the configuration validation used.
            FileImportSubSceneBo subSceneBo = configBo.findSubScene(fileInfo.getSubSceneNumber());
            List<FileImportFieldBo> fieldBoList = subSceneBo.parseFileName(fileInfo.getFileName());
            // Appending works because parseFileName returns a new list per call: 001_Smith.pdf
            // matched to record 1001 becomes code=001, name=Smith, id=1001.
            fieldBoList.add(new FileImportFieldBo("id", String.valueOf(fileInfo.getDataPkId()), subSceneBo.getEntityNumber()));
            successDataList.add(new FileImportValidateSuccessDataBean(fileInfo.getZipName(), fileInfo.getFileName(), subSceneBo, fieldBoList));
        }
    }

    /**
     * 校验失败的文件转为失败数据
     */
    public void analysisFailDataBeanList(FileImportPreviewResultBo previewResultBo) {
        // Files count as failures only when a message was set, so unvalidated files appear in
        // neither list.
        failDataList = previewResultBo.getFileInfoList().stream().filter(fileInfo -> fileInfo.getFailMsg() != null)
                .map(fileInfo -> new FileImportValidateFailDataBean(fileInfo.getZipName(), fileInfo.getFileName(), fileInfo.getFailMsg()))
                .collect(Collectors.toList());
    }

    public List<FileImportFileFieldInfoBo.FileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<FileImportFileFieldInfoBo.FileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    public FileImportConfigBo getFileImportConfigBo() {
        return fileImportConfigBo;
    }

    public void setFileImportConfigBo(FileImportConfigBo fileImportConfigBo) {
        this.fileImportConfigBo = fileImportConfigBo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<FileImportValidateSuccessDataBean> getSuccessDataList() {
        return successDataList;
    }

    public List<FileImportValidateFailDataBean> getFailDataList() {
        return failDataList;
    }
}
