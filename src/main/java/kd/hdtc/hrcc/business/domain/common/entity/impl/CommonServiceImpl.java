/*
 * Binds the shared base entity service to one entity identifier fixed at construction; subclasses
 * pass their own.
 */
package kd.hdtc.hrcc.business.domain.common.entity.impl;

import kd.hdtc.hrdbs.business.entity.BaseEntityServiceImpl;

/**
 * <p>
 * Description:单个实体的实体服务<br/>
 * </p>
 */
public class CommonServiceImpl extends BaseEntityServiceImpl {

    public CommonServiceImpl(String entityNumber) {
        super(entityNumber);
    }
}
