/*
 * Implements the config-group entity service by passing the entity key hrcc_configtree to the
 * common service base class constructor.
 */
package kd.hdtc.hrcc.business.domain.transfer.entity.impl;

import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigGroupEntityService;

public class ConfigGroupEntityServiceImpl extends CommonServiceImpl implements IConfigGroupEntityService {

    public ConfigGroupEntityServiceImpl() {
        super("hrcc_configtree");
    }
}
