/*
 * Validates configuration tree records before save by checking their number field. When exactly
 * one record is saved, it queries ricc_configtree for rows that share its id or its number, and
 * reports a duplicate if another row holds the same number; larger batches skip this lookup. Every
 * non-preset record with a non-blank number must then start with c_.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.validate;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

/**
 * @description 配置项树校验
 */
public class ConfigTreeValidator extends HDTCDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        // 校验编码
        checkNumber(dataEntities);
    }

    /**
     * 校验编码
     * @param dataEntities 配置项树数据
     */
    private void checkNumber(ExtendedDataEntity[] dataEntities) {
        // 单条数据时校验编码是否与其他数据重复
        if (dataEntities.length == 1) {
            // Uniqueness against stored data is checked only when a single record is saved.
            CommonServiceImpl commonService = new CommonServiceImpl("ricc_configtree");
            DynamicObject confTreeDyn = dataEntities[0].getDataEntity();
            QFilter filter = new QFilter("id", "=", confTreeDyn.getLong("id"));
            // Matching on id or number returns, in one query, the record's own stored row and any
            // other row holding the same number.
            filter.or(new QFilter("number", "=", confTreeDyn.getString("number")));
            List<DynamicObject> dynList = commonService.queryOriginalList("id, number", new QFilter[]{filter});
            if (CollectionUtils.isNotEmpty(dynList)) {
                // Rows with the record's own id are dropped, and the merge function keeps the
                // first number if an id repeats. Example: record id 5 with number c_x and stored
                // rows (5, c_x) and (9, c_x) leave {9: c_x}, so c_x is reported as taken.
                Map<Long, String> idVsNumMap = dynList.stream().filter(dyn -> confTreeDyn.getLong("id") != dyn.getLong("id")).collect(Collectors.toMap(dyn -> dyn.getLong("id"), dyn -> dyn.getString("number"), (key1, key2) -> key1));
                if (idVsNumMap.containsValue(confTreeDyn.getString("number"))) {
                    String message = String.format(Locale.ROOT, ResManager.loadKDString("编码” 值 “%s” 已存在，请输入其他值。", "ConfigTreeValidator_2", "hdtc-hrcc-opplugin"), confTreeDyn.getString("number"));
                    addErrorMessage(dataEntities[0], message);
                }
            }
        }
        // 验证非预置数据以c_开头
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String number = dynamicObject.getString("number");
            // Blank numbers and preset records are exempt from the prefix rule.
            if (StringUtils.isNotBlank(number) && !dynamicObject.getBoolean("issyspreset")) {
                // Length 1 is handled separately because substring(0, 2) needs at least two
                // characters; "c" fails here, "ab" fails the next branch, and "c_a" passes.
                if (number.length() == 1) {
                    // 长度为1
                    String message = String.format(Locale.ROOT, ResManager.loadKDString("保存失败，非预置数据编码需以“c_”开头", "ConfigTreeValidator_0", "hdtc-hrcc-opplugin"), number);
                    addErrorMessage(dataEntity, message);
                } else if (number.length() > 1 && !"c_".equals(number.substring(0, 2))) {
                    // 长度大于1且不为c_开头
                    String message = String.format(Locale.ROOT, ResManager.loadKDString("保存失败，非预置数据编码需以“c_”开头", "ConfigTreeValidator_1", "hdtc-hrcc-opplugin"), number);
                    addErrorMessage(dataEntity, message);
                }
            }
        }
    }
}
