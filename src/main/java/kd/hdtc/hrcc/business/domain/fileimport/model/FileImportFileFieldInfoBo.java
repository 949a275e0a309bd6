/*
 * Carries a sub-scene's field identifier and nests FileInfo, the per-file record that flows
 * through the import. FileImportUtils fills name, zip and folder, or name and temporary path; the
 * domain service fills either the matched key or a failure message; FileImportPreviewResultBo
 * sorts files into success and failure by those two fields.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

/**
 * <p>
 * Description:子场景的附件字段，及压缩包中的文件信息<br/>
 * </p>
 */
public class FileImportFileFieldInfoBo {

    /**
     * 附件字段标识
     */
    private String filedNumber;

    public String getFiledNumber() {
        return filedNumber;
    }

    public void setFiledNumber(String filedNumber) {
        this.filedNumber = filedNumber;
    }

    /**
     * 文件信息：所在压缩包与子场景文件夹、临时路径，及按配置校验的结果（匹配的单据主键或失败原因）
     */
    public static class FileInfo {

        private String fileName;
        private String zipName;
        /**
         * Name of the first folder under the zip root, or the empty string for files at the root.
         */
        private String subSceneNumber;
        private String temUrl;
        /**
         * Non-null only after a unique match; a null value keeps the file out of success data.
         */
        private Long dataPkId;
        /**
         * Non-null marks the file as failed; validation sets exactly one of this and dataPkId per
         * file.
         */
        private String failMsg;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getZipName() {
            return zipName;
        }

        public void setZipName(String zipName) {
            this.zipName = zipName;
        }

        public String getSubSceneNumber() {
            return subSceneNumber;
        }

        public void setSubSceneNumber(String subSceneNumber) {
            this.subSceneNumber = subSceneNumber;
        }

        public String getTemUrl() {
            return temUrl;
        }

        public void setTemUrl(String temUrl) {
            this.temUrl = temUrl;
        }

        public Long getDataPkId() {
            return dataPkId;
        }

        public void setDataPkId(Long dataPkId) {
            this.dataPkId = dataPkId;
        }

        public String getFailMsg() {
            return failMsg;
        }

        public void setFailMsg(String failMsg) {
            this.failMsg = failMsg;
        }
    }
}
