/*
 * Maintains configuration items through entity services obtained from ServiceFactory: saving
 * single items or arrays, creating items in bulk from a batch form's entries, deleting items with
 * their entity relations, and querying any entity by a set of number values. The two sync methods
 * share one routine that copies configuration items or a configuration tree into the configuration
 * center's counterpart entity, checking every row for number conflicts before writing anything.
 */
package kd.hdtc.hrcc.business.domain.transfer.configitem.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemRelEntityService;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;

/**
 * <p>
 * Description:配置项领域服务<br/>
 * </p>
 */
public class ConfigItemDomainServiceImpl implements IConfigItemDomainService {

    /**
     * Both services are resolved by naming convention when this class is instantiated, so their
     * impl classes must exist in the impl subpackage.
     */
    private IConfigItemEntityService configItemEntityService = ServiceFactory.getService(IConfigItemEntityService.class);
    private IConfigItemRelEntityService relEntityConfService = ServiceFactory.getService(IConfigItemRelEntityService.class);

    @Override
    public void saveConfigItem(DynamicObject configItemDyn) {
        // Wraps the single item in an array because the entity service saves arrays;
        // saveConfigItemNotOp reaches the same save call.
        configItemEntityService.save(new DynamicObject[]{configItemDyn});
    }

    @Override
    public void saveConfigItemNotOp(DynamicObject[] configItemDyns) {
        configItemEntityService.save(configItemDyns);
    }

    @Override
    public List<Long> batchSaveConfigItem(DynamicObject batchDyn) {
        List<DynamicObject> confItemDynList = new ArrayList<>(10);
        for (DynamicObject entryDyn : batchDyn.getDynamicObjectCollection("entryentity")) {
            // One new empty item per entry row, so an empty entry collection saves an empty array
            // and returns an empty list.
            DynamicObject confItemDyn = configItemEntityService.generateEmptyDynamicObject();
            // The entry's confignumber fills both number and confignumber, so the two are equal
            // for bulk-created items.
            confItemDyn.set("number", entryDyn.getString("confignumber"));
            confItemDyn.set("confignumber", entryDyn.getString("confignumber"));
            confItemDyn.set("name", entryDyn.getString("name"));
            confItemDyn.set("bizentity", entryDyn.getDynamicObject("bizentity"));
            // The group comes from the batch header, so every item in one batch shares it.
            confItemDyn.set("group", batchDyn.getDynamicObject("group"));
            // Enable is set as the string 1.
            confItemDyn.set("enable", "1");
            confItemDynList.add(confItemDyn);
        }
        DynamicObject[] confItemDynArr = confItemDynList.toArray(new DynamicObject[0]);
        configItemEntityService.save(confItemDynArr);
        // Keys are read after save, relying on the save to assign ids to the objects in the array;
        // the list follows entry order.
        return Arrays.stream(confItemDynArr).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
    }

    @Override
    public void delConfItemAndRelCof(List<Long> confItemPkIdList) {
        // Items and their relations are deleted in two separate calls, items first.
        configItemEntityService.delete(confItemPkIdList.toArray());
        // Relations are removed by their configitem reference, covering every relation row of each
        // deleted item.
        relEntityConfService.deleteByFilter(new QFilter("configitem", "in", confItemPkIdList).toArray());
    }

    @Override
    public List<DynamicObject> getAllConfItemInfoByEntityNumbers(String selectFields, Set<String> numberSet, String entityNumber, String numberField) {
        // Creates a service for whatever entity is named; the in filter returns only rows whose
        // number field is in the set.
        return new CommonServiceImpl(entityNumber).queryOriginalList(selectFields, new QFilter(numberField, "in", numberSet).toArray());
    }

    @Override
    public JSONObject syncConfigItem(List<Long> confItemPkIdList, boolean isSyncSysPreset) {
        // Items are matched in the center by confignumber.
        return sync("hrcc_configitems", "ricc_configitems", "confignumber", confItemPkIdList, isSyncSysPreset);
    }

    @Override
    public JSONObject syncConfigTree(Long configTreePkId, Boolean isSyncSysPreset) {
        // The tree is matched by number; the single key is wrapped to reuse the routine, and a
        // null Boolean throws when unboxed.
        return sync("hrcc_configtree", "ricc_configtree", "number", Collections.singletonList(configTreePkId), isSyncSysPreset);
    }

    /**
     * 按同一主键把每行复制到配置中心；配置中心已有编码相同而主键不同的行时同步失败，一行也不写
     */
    private JSONObject sync(String fromEntity, String toEntity, String numberField, List<Long> pkIdList, boolean isSyncSysPreset) {
        CommonServiceImpl toService = new CommonServiceImpl(toEntity);
        List<DynamicObject> toDynList = new ArrayList<>(10);
        List<String> failMsgList = new ArrayList<>(10);
        // Source rows are loaded by key; keys with no row simply produce nothing.
        for (DynamicObject fromDyn : new CommonServiceImpl(fromEntity).loadDynamicObjectArray(new QFilter("id", "in", pkIdList).toArray())) {
            String number = fromDyn.getString(numberField);
            // Looks up center rows with the same number; a row with the same key is the earlier
            // copy and does not count as a conflict.
            List<DynamicObject> sameNumberDynList = toService.queryOriginalList("id", new QFilter(numberField, "=", number).toArray());
            // getLong returns a primitive long, so != compares values: source key 5 number A
            // against center key 9 number A is a conflict, while a center row with key 5 is not.
            if (sameNumberDynList.stream().anyMatch(dyn -> dyn.getLong("id") != fromDyn.getLong("id"))) {
                failMsgList.add(String.format(ResManager.loadKDString("编码%s在配置中心已被其他数据使用。", "ConfigItemDomainServiceImpl_0", "hdtc-hrcc-business"), number));
                continue;
            }
            // Each center row starts empty and takes its fields from the source row through
            // DynamicObjectUtils.copy.
            DynamicObject toDyn = toService.generateEmptyDynamicObject();
            DynamicObjectUtils.copy(fromDyn, toDyn);
            // Setting the flag after the copy overrides whatever the source row held.
            toDyn.set("issyspreset", isSyncSysPreset);
            toDynList.add(toDyn);
        }
        JSONObject result = new JSONObject();
        // success is the string true or false, not a boolean; msg joins failure reasons with a
        // full-width semicolon and is empty on success.
        result.put("success", String.valueOf(failMsgList.isEmpty()));
        result.put("msg", String.join("；", failMsgList));
        // All or nothing: a single conflict skips the save of every other row.
        if (failMsgList.isEmpty()) {
            toService.save(toDynList.toArray(new DynamicObject[0]));
        }
        return result;
    }
}
