/*
 * Describes one sub-scene: the zip folder number that selects it, the entity its records live in,
 * and the ordered file-name fields whose values form a file name. parseFileName is where a file
 * name turns into field values, used both to query for the matching record and to build success
 * data.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.util.ArrayList;
import java.util.List;

import kd.hdtc.hrcc.business.domain.fileimport.utils.FileImportFileNameUtils;

/**
 * <p>
 * Description:文件导入子场景：压缩包中以其编码命名的文件夹，文件名（不含扩展名）为各文件名字段的值以“_”连接<br/>
 * </p>
 */
public class FileImportSubSceneBo {

    private Long subSceneId;
    private String number;
    private String entityNumber;
    private String fieldType;
    private FileImportFileFieldInfoBo fieldInfo;
    /**
     * Order matters: the i-th underscore-separated segment of a file name is assigned to the i-th
     * field.
     */
    private List<FileImportFieldBo> fileNameFieldList;

    /**
     * 由文件名解析各文件名字段的值
     *
     * @return 字段及其值；值的个数与文件名字段不符时为 null
     */
    public List<FileImportFieldBo> parseFileName(String fileName) {
        // Limit -1 keeps trailing empty segments, so 001_.pdf gives the two values 001 and an
        // empty string, and an underscore inside a value adds a segment.
        String[] valueArr = FileImportFileNameUtils.getFilePrefixName(fileName).split("_", -1);
        // With two fields, 001_Smith_A.pdf gives three values and returns null.
        if (valueArr.length != fileNameFieldList.size()) {
            return null;
        }
        // The spare slot leaves room for the id field analysisSuccessDataBeanList appends.
        List<FileImportFieldBo> fieldBoList = new ArrayList<>(valueArr.length + 1);
        for (int i = 0; i < valueArr.length; i++) {
            fieldBoList.add(new FileImportFieldBo(fileNameFieldList.get(i).getFiledNumber(), valueArr[i], entityNumber));
        }
        return fieldBoList;
    }

    public Long getSubSceneId() {
        return subSceneId;
    }

    public void setSubSceneId(Long subSceneId) {
        this.subSceneId = subSceneId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public FileImportFileFieldInfoBo getFieldInfo() {
        return fieldInfo;
    }

    public void setFieldInfo(FileImportFileFieldInfoBo fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    public List<FileImportFieldBo> getFileNameFieldList() {
        return fileNameFieldList;
    }

    public void setFileNameFieldList(List<FileImportFieldBo> fileNameFieldList) {
        this.fileNameFieldList = fileNameFieldList;
    }
}
