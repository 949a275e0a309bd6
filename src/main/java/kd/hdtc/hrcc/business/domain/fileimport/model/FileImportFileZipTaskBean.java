/*
 * Plain holder for one uploaded zip's name and temporary cache URL, the same pair of values
 * unzipFileToLocal takes.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * <p>
 * Description:上传的压缩包<br/>
 * </p>
 */
public class FileImportFileZipTaskBean {

    private String zipFileName;
    private String zipFileUrl;

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }
}
