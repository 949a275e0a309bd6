package kd.hdtc.hrcc.business.domain.transfer.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:实体关联配置实体服务（hrcc_relentityconf）<br/>
 * </p>
 */
public interface IConfigItemRelEntityService extends IBaseEntityService {
}
