/*
 * Strips the extension after the last dot: report.v2.pdf gives report.v2, a name with no dot is
 * returned unchanged, and .env gives an empty string.
 */
package kd.hdtc.hrcc.business.domain.fileimport.utils;

/**
 * <p>
 * Description:文件名工具<br/>
 * </p>
 */
public class FileImportFileNameUtils {

    /**
     * @return 不含扩展名的文件名
     */
    public static String getFilePrefixName(String fileName) {
        int dotIdx = fileName.lastIndexOf('.');
        return dotIdx < 0 ? fileName : fileName.substring(0, dotIdx);
    }
}
