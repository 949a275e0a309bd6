package kd.hdtc.hrcc.business.domain.fileimport.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:文件导入场景实体服务（hrcc_fileimpconfig）<br/>
 * </p>
 */
public interface IFileImportConfigEntityService extends IBaseEntityService {
}
