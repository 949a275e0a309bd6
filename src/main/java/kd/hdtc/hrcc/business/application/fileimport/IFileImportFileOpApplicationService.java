package kd.hdtc.hrcc.business.application.fileimport;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p>
 * Description:文件导入任务的操作应用服务<br/>
 * </p>
 */
public interface IFileImportFileOpApplicationService {

    /**
     * 派发导入作业：把任务各成功分录的文件存入其单据的附件字段
     *
     * @return 作业 id
     */
    String generateFileImportJob(DynamicObject taskDyn);

    /**
     * 派发删除作业：清空任务各成功分录所指单据的附件字段
     *
     * @return 作业 id
     */
    String generateFileDeleteJob(DynamicObject taskDyn);
}
