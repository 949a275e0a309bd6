/*
 * Validates configuration-item saves in two passes: number checks on entry rows, then a per-record
 * check that the group reference is set. The number check gathers every row's confignumber from
 * each record's entryentity into maps shared across the whole batch, keeping the first row
 * position and the first owning record for each number. Non-preset numbers must start with c_, and
 * rows that repeat an earlier number are flagged. The distinct numbers are also looked up in
 * hrcc_configitems through the domain service, and numbers already stored are flagged. A preset
 * hrcc_configitems record anywhere in the batch skips all number checks.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.common.MsgEnum.BizModeMsgEnum;
import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 配置项编码与分组校验
 */
public class ConfItemValidator extends HDTCDataBaseValidator {

    /**
     * Used only by the number check to look up stored confignumber values; resolved once per
     * validator instance.
     */
    private IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);

    @Override
    public void validate() {
        // Base validation runs first, and the checks below add their own errors on top of it.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (ObjectUtils.isEmpty(dataEntities)) {
            return;
        }
        // 编码校验
        this.checkNumber(dataEntities);
        // 分组校验
        this.checkGroup(dataEntities);
    }

    /**
     * Flags each record whose group reference is null; checkNumber's early returns exit only that
     * method, so this check runs even when the number check was skipped.
     */
    private void checkGroup(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity entity : dataEntities){
            DynamicObject dataEntity = entity.getDataEntity();
            DynamicObject groupDyn = dataEntity.getDynamicObject("group");
            if (groupDyn == null){
                addErrorMessage(entity, BizModeMsgEnum.GROUP_NOT_EXIST.get());
            }
        }
    }

    /**
     * 编码校验
     * @param dataEntities 数据实体
     */
    private void checkNumber(ExtendedDataEntity[] dataEntities) {
        // 配置项编码与扩展实体数据
        Map<String, ExtendedDataEntity> numberExDataMap = new HashMap<>(16);
        // 配置项实体编码列表
        List<String> confItemNumList = new ArrayList<>(16);
        // 配置项实体编码序号
        LinkedHashMap<String, Integer> confNumVsIdxMap = new LinkedHashMap<>(16);
        // Set when the batch holds a preset record of type hrcc_configitems; that ends the loop
        // and skips every remaining number check.
        boolean isConfItemSync = false;
        for (ExtendedDataEntity entity : dataEntities) {
            DynamicObject dataEntity = entity.getDataEntity();
            IDataEntityType dataEntityType = dataEntity.getDataEntityType();
            // Only records of other types are parsed for entryentity rows, so a non-preset
            // hrcc_configitems record contributes no entry numbers and just passes through.
            if ("hrcc_configitems".equals(dataEntityType.getName())){
                // 预置配置项
                if (dataEntity.getBoolean("issyspreset")){
                    isConfItemSync = true;
                    break;
                }
            }else {
                // 解析实体并添加数据
                analysisAddEntry(numberExDataMap, confItemNumList, confNumVsIdxMap, entity, dataEntity);
            }
        }
        // 已同步，无需进行后续校验
        if (isConfItemSync) {
            return;
        }
        // 分录中无配置项编码
        if (ObjectUtils.isEmpty(confItemNumList)) {
            // With no entry numbers at all, each record's own confignumber is checked against the
            // c_ prefix rule.
            for (ExtendedDataEntity entity : dataEntities) {
                DynamicObject dataEntity = entity.getDataEntity();
                if (!dataEntity.getBoolean("issyspreset")) {
                    String confNumber = dataEntity.getString("confignumber");
                    if (!confNumber.startsWith("c_")) {
                        String message = String.format(ResManager.loadKDString("保存失败，非预置数据编码需以“c_”开头", "ConfItemValidator_2", "hdtc-hrcc-opplugin"));
                        addErrorMessage(entity, message);
                    }
                }
            }
            return;
        }
        // 查询数据库存在的配置项实体数据
        List<DynamicObject> confItemDynList = configItemDomainService.getAllConfItemInfoByEntityNumbers("id,confignumber", new HashSet<>(confItemNumList), "hrcc_configitems", "confignumber");
        if (!ObjectUtils.isEmpty(confItemNumList)) {
            Set<String> dbConfNumSet = confItemDynList.stream().map(dyn -> dyn.getString("confignumber")).collect(Collectors.toSet());
            // 迭代集合，检查编码
            for (Map.Entry<String, Integer> confNumVsIdxEntry : confNumVsIdxMap.entrySet()) {
                String confNum = confNumVsIdxEntry.getKey();
                Integer confNumIdx = confNumVsIdxEntry.getValue();
                ExtendedDataEntity dataEntity = numberExDataMap.get(confNum);
                // 配置项非预置数据，需以c_开头
                if (HRStringUtils.isNotEmpty(confNum) && !confNum.startsWith("c_")) {
                    String message = String.format(ResManager.loadKDString("新增配置项，第%d条配置编码为%s为非预置数据，需以“c_”开头", "ConfItemValidator_0", "hdtc-hrcc-opplugin", confNumIdx, confNum));
                    addErrorMessage(dataEntity, message);
                }
                // 编码重复
                if (dbConfNumSet.contains(confNum)) {
                    String message = ResManager.loadKDString("新增配置项，第%d条编码为%s已经存在，请检查！", "ConfigTreeValidator_1", "hdtc-hrcc-opplugin");
                    addErrorMessage(numberExDataMap.get(confNum), String.format(message, confNumIdx, confNum));
                }
            }
        }
    }

    /**
     * 解析实体并添加数据
     * @param numberExDataMap   配置项编码与扩展实体数据
     * @param confItemNumList   配置项实体编码列表
     * @param confNumVsIdxMap       配置项实体编码序号
     * @param entity                扩展实体数据
     * @param dataEntity            实体数据
     */
    private void analysisAddEntry(Map<String, ExtendedDataEntity> numberExDataMap, List<String> confItemNumList, LinkedHashMap<String, Integer> confNumVsIdxMap, ExtendedDataEntity entity, DynamicObject dataEntity) {
        // Row positions restart at 1 for each record. Rows c_a, c_b, c_a give c_a→1 and c_b→2,
        // and the third row is reported as a repeat of c_a.
        int idx = 1;
        DynamicObjectCollection confItemCol = dataEntity.getDynamicObjectCollection("entryentity");
        for (DynamicObject confItemDyn : confItemCol) {
            String confNumber = confItemDyn.getString("confignumber");
            // Every row's number is added, duplicates and empty values included; whether this list
            // is empty decides if checkNumber falls back to the record-level prefix check.
            confItemNumList.add(confNumber);
            // The index map spans the whole batch, so a number already used by an earlier record
            // is also reported as a repeat, with its position in the current record; empty numbers
            // are never reported as repeats.
            if (confNumVsIdxMap.putIfAbsent(confNumber, idx) != null && HRStringUtils.isNotEmpty(confNumber)) {
                String message = ResManager.loadKDString("新增配置项，第%d条编码为%s与前面的配置项重复，请检查！", "ConfItemValidator_3", "hdtc-hrcc-opplugin");
                addErrorMessage(entity, String.format(message, idx, confNumber));
            }
            // Errors from checkNumber are attached to the first record that used a number, not to
            // later records that repeat it.
            numberExDataMap.putIfAbsent(confNumber, entity);
            idx++;
        }
    }

}
