/*
 * Immutable row for one failed file: its zip, its name and the validation message, built by
 * analysisFailDataBeanList from files that carry a message.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * <p>
 * Description:校验失败的文件<br/>
 * </p>
 */
public class FileImportValidateFailDataBean {

    private String zipName;
    private String fileName;
    private String failMsg;

    public FileImportValidateFailDataBean(String zipName, String fileName, String failMsg) {
        this.zipName = zipName;
        this.fileName = fileName;
        this.failMsg = failMsg;
    }

    public String getZipName() {
        return zipName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFailMsg() {
        return failMsg;
    }
}
