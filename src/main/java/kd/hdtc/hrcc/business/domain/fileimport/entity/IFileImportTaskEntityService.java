package kd.hdtc.hrcc.business.domain.fileimport.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:文件导入任务实体服务（hrcc_fileimptask）<br/>
 * </p>
 */
public interface IFileImportTaskEntityService extends IBaseEntityService {
}
