/*
 * Immutable row for one matched file, built by analysisSuccessDataBeanList: zip and file name, the
 * sub-scene that parsed the name, and the field list.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.util.List;

/**
 * <p>
 * Description:校验成功的文件：其子场景，及文件名字段与 id（匹配的单据主键）<br/>
 * </p>
 */
public class FileImportValidateSuccessDataBean {

    private String zipName;
    private String fileName;
    private FileImportSubSceneBo fileImportSubSceneBo;
    /**
     * Parsed file-name fields followed by a last entry with identifier id whose value is the
     * matched record key as a string; the list reference is stored as given.
     */
    private List<FileImportFieldBo> fileImportFieldBoList;

    public FileImportValidateSuccessDataBean(String zipName, String fileName, FileImportSubSceneBo fileImportSubSceneBo,
                                             List<FileImportFieldBo> fileImportFieldBoList) {
        this.zipName = zipName;
        this.fileName = fileName;
        this.fileImportSubSceneBo = fileImportSubSceneBo;
        this.fileImportFieldBoList = fileImportFieldBoList;
    }

    public String getZipName() {
        return zipName;
    }

    public String getFileName() {
        return fileName;
    }

    public FileImportSubSceneBo getFileImportSubSceneBo() {
        return fileImportSubSceneBo;
    }

    public List<FileImportFieldBo> getFileImportFieldBoList() {
        return fileImportFieldBoList;
    }
}
