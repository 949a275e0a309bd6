/*
 * Implements the config-item entity service by passing the entity key hrcc_configitems to the
 * common service base class constructor.
 */
package kd.hdtc.hrcc.business.domain.transfer.entity.impl;

import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;

public class ConfigItemEntityServiceImpl extends CommonServiceImpl implements IConfigItemEntityService {

    public ConfigItemEntityServiceImpl() {
        super("hrcc_configitems");
    }
}
