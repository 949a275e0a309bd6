package kd.hdtc.hrcc.business.domain.transfer.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:配置项分组实体服务（hrcc_configtree）<br/>
 * </p>
 */
public interface IConfigGroupEntityService extends IBaseEntityService {
}
