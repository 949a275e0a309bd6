/*
 * Implements the related-entity-config entity service by passing the entity key hrcc_relentityconf
 * to the common service base class constructor.
 */
package kd.hdtc.hrcc.business.domain.transfer.entity.impl;

import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemRelEntityService;

public class ConfigItemRelEntityServiceImpl extends CommonServiceImpl implements IConfigItemRelEntityService {

    public ConfigItemRelEntityServiceImpl() {
        super("hrcc_relentityconf");
    }
}
