package kd.hdtc.hrcc.business.domain.transfer.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * <p>
 * Description:配置项实体服务（hrcc_configitems）<br/>
 * </p>
 */
public interface IConfigItemEntityService extends IBaseEntityService {
}
