/*
 * Stops a save from adding a configuration item for a business entity that already has one
 * enabled, or from saving several items for the same entity at once. validate sets the message
 * prefix to confignumber and then runs enableValidator. That method first collects the batch's
 * bizentity ids and queries which of them already have an enabled configuration item, then groups
 * the batch records by bizentity id. Each record in a group of two or more gets the one-per-entity
 * error, and a lone record gets the enabled-conflict error when its entity is in the queried set.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 配置项已经启用，在新增会出现错误
 */
public class ConfigItemEnableValidator extends HDTCDataBaseValidator {

    // 已有启用记录，在此新增
    private final String enableErrorMsg = ResManager.loadKDString("实体%s已存在启用的配置项，请检查。", "ConfigItemEnableValidator_0", "hdtc-hrcc-opplugin");
    // 保存操作中存在相同实体，一次只能取一条
    private final String mulDataErrorMsg = ResManager.loadKDString("相同实体只能操作一条数据，请检查。", "ConfigItemEnableValidator_1", "hdtc-hrcc-opplugin");
    // 服务
    private final IConfigItemEntityService entityService = ServiceFactory.getService(IConfigItemEntityService.class);

    @Override
    public Set<String> preparePropertys() {
        // Adds bizentity and confignumber to the base field set so both are loaded on the records
        // being validated.
        Set<String> propertySet = super.preparePropertys();
        propertySet.add("bizentity");
        propertySet.add("confignumber");
        return propertySet;
    }

    @Override
    public void validate() {
        // Sets the validation context's prefix to confignumber before any error is added.
        this.getValidateContext().setValidatePrefix("confignumber");
        this.enableValidator();
    }

    /**
     * 启用数据，校验
     */
    private void enableValidator() {
        // 已启用的实体数据
        Set<String> enableBizEntitySet = getDbHasEnableDataBizEntity();

        // 将相同实体的记录分组
        Map<String, List<ExtendedDataEntity>> bizEntityGroupMap = groupDataEntity();
        bizEntityGroupMap.forEach((bizEntity, dynList) -> {
            // A group of several records is rejected as a whole and never reaches the enabled
            // check, so each member gets only the one-per-entity message.
            if (dynList.size() > 1) {
                dynList.forEach(dy -> this.addErrorMessage(dy, mulDataErrorMsg));
            } else {
                if (enableBizEntitySet.contains(bizEntity)) {
                    ExtendedDataEntity entity = dynList.get(0);
                    // The message names the record by its name field and is formatted with
                    // Locale.ROOT.
                    String msg = String.format(Locale.ROOT, enableErrorMsg, entity.getDataEntity().getString("name"));
                    this.addErrorMessage(entity, msg);
                }
            }
        });
    }

    /**
     * 将相同实体的配置项分组
     */
    private Map<String, List<ExtendedDataEntity>> groupDataEntity() {
        Map<String, List<ExtendedDataEntity>> bizEntityGroupMap = new HashMap<>(16);
        for (ExtendedDataEntity dy : this.dataEntities) {
            // getOrDefault followed by put builds each group's list; a new empty list is allocated
            // on every pass, even when the key already exists.
            List<ExtendedDataEntity> dynList = bizEntityGroupMap.getOrDefault(dy.getDataEntity().getString("bizentity.id"), new ArrayList<>(10));
            dynList.add(dy);
            bizEntityGroupMap.put(dy.getDataEntity().getString("bizentity.id"), dynList);
        }
        return bizEntityGroupMap;
    }

    /**
     * 获取已启用的数据，存在已启用的数据，则不能再对相同的实体进行操作（针对保存）
     * @return 已启用的数据的实体
     */
    private Set<String> getDbHasEnableDataBizEntity() {
        Set<String> entitySet = new HashSet<>(16);
        Arrays.stream(this.dataEntities).forEach(entity -> {
            DynamicObject dyn = entity.getDataEntity();
            DynamicObject bizEntity = dyn.getDynamicObject("bizentity");
            entitySet.add(bizEntity.getString("id"));
        });
        // One query covers every bizentity id in the batch, combined with the enabled filter
        // Q_ENABLE.
        QFilter entityFilter = new QFilter("bizentity", "in", entitySet);
        List<DynamicObject> dbConfigItemList = entityService.queryOriginalList("bizentity", new QFilter[]{entityFilter, QFilterConstants.Q_ENABLE});
        Set<String> bizEntitySet = new HashSet<>(16);
        // 获取已启用实体集合
        dbConfigItemList.forEach(dyn -> bizEntitySet.add(dyn.getString("bizentity")));
        return bizEntitySet;
    }
}
