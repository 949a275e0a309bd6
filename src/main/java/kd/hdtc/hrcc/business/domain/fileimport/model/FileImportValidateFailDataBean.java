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

    public FileImportValidateFailDataBean() {
    }

    public FileImportValidateFailDataBean(String zipName, String fileName, String failMsg) {
        this.zipName = zipName;
        this.fileName = fileName;
        this.failMsg = failMsg;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
