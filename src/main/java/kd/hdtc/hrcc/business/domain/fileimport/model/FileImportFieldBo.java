/*
 * Pairs a field identifier with the value taken from a file name and the entity the field belongs
 * to; parseFileName builds one per name segment, and the success data adds one more with
 * identifier id carrying the matched record's key.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * <p>
 * Description:文件导入字段：字段标识、值及其实体<br/>
 * </p>
 */
public class FileImportFieldBo {

    private String filedNumber;
    private String value;
    private String entityNumber;

    public FileImportFieldBo() {
    }

    public FileImportFieldBo(String filedNumber, String value, String entityNumber) {
        this.filedNumber = filedNumber;
        this.value = value;
        this.entityNumber = entityNumber;
    }

    public String getFiledNumber() {
        return filedNumber;
    }

    public void setFiledNumber(String filedNumber) {
        this.filedNumber = filedNumber;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
