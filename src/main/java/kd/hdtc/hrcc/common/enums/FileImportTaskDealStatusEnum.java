/*
 * Lists the processing states of a file-import task, each with the string code 0, 1 or 2 that
 * getStatus returns.
 */
package kd.hdtc.hrcc.common.enums;

/**
 * <p>
 * Description:文件导入任务处理状态<br/>
 * </p>
 */
public enum FileImportTaskDealStatusEnum {
    UN_EXECUTE("0"),
    EXECUTING("1"),
    COMPLETE("2");

    private final String status;

    FileImportTaskDealStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
