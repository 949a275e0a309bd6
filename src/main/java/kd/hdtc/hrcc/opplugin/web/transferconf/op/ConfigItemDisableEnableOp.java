/*
 * After a disable or enable operation has run, this re-syncs the affected configuration items
 * through the domain service and turns any sync failure into a business exception.
 * afterExecuteOperationTransaction collects the ids of the operated entities and reloads each
 * item's stored issyspreset flag. It then calls syncConfItemData once for each non-empty group.
 * That helper appends the message of each failed call to a shared StringBuilder, so failures from
 * both groups are reported together in one exception after both syncs have run.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>
 * Description:配置项禁用/启用op<br/>
 * </p>
 *
 */
public class ConfigItemDisableEnableOp extends HDTCDataBaseOp {

    /**
     * 配置项
     */
    private IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);
    /**
     * Used only to re-read the stored issyspreset flag; the sync itself is done by the domain
     * service.
     */
    private IConfigItemEntityService configItemEntityService = ServiceFactory.getService(IConfigItemEntityService.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        String operationKey = afterOperationArgs.getOperationKey();
        OperationResult operationResult = this.getOperationResult();
        // Only the disable and enable keys trigger syncing. Any other operation key, or a null
        // operation result, makes this method do nothing.
        if ((HRStringUtils.equals("disable", operationKey) || HRStringUtils.equals("enable", operationKey)) && operationResult != null) {
            // 同步配置项
            DynamicObject[] dataEntities = afterOperationArgs.getDataEntities();
            // Every entity handed to this phase contributes its id, whatever its individual
            // outcome in the operation result.
            List<Long> pkIdList = Arrays.stream(dataEntities).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(pkIdList)) {
                return;
            }
            // The flag is queried again by id instead of being read from the operated entities. An
            // id with no stored row lands in neither list and is not synced.
            List<DynamicObject> confItemDynList = configItemEntityService.queryOriginalList("id,issyspreset", new QFilter[]{new QFilter("id", "in", pkIdList)});
            // Items with issyspreset true are synced with isSyncSysPreset true. The second list
            // collects the rest, which are synced with false.
            List<Long> presetConfItemPkIdList = confItemDynList.stream().filter(dyn -> dyn.getBoolean("issyspreset")).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            List<Long> customConfItemPkIdList = confItemDynList.stream().filter(dyn -> !dyn.getBoolean("issyspreset")).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
            // Shared by both sync calls, so a failure in the preset group does not stop the custom
            // group from being synced.
            StringBuilder failSb = new StringBuilder();
            if (CollectionUtils.isNotEmpty(presetConfItemPkIdList)) {
                syncConfItemData(presetConfItemPkIdList, failSb, true);
            }
            if (CollectionUtils.isNotEmpty(customConfItemPkIdList)) {
                syncConfItemData(customConfItemPkIdList, failSb, false);
            }
            // With two failures the message holds both msg values, each followed by CRLF, because
            // both calls append to the same builder.
            if (StringUtils.isNotEmpty(failSb.toString())) {
                String confItemMsg = String.format(Locale.ROOT, ResManager.loadKDString("配置项同步失败：%s", "ConfigItemDisableEnableOp_0",
                        "hdtc-hrcc-formplugin"), failSb.toString());
                throw new HDTCBizException(confItemMsg);
            }

        }

    }

    /**
     * Calls syncConfigItem once for the whole list. Any success field that does not equal the
     * string "true" counts as a failure and adds its msg to failSb.
     */
    private void syncConfItemData(List<Long> confItemPkIdList, StringBuilder failSb, boolean isSyncSysPreset) {
        // Repeats the caller's checks, so an empty list never reaches the domain service.
        if (CollectionUtils.isEmpty(confItemPkIdList)) {
            return;
        }
        JSONObject confItemResult = configItemDomainService.syncConfigItem(confItemPkIdList, isSyncSysPreset);
        if (!HRStringUtils.equals(confItemResult.getString("success"), "true")) {
            failSb.append(confItemResult.getString("msg")).append("\r\n");
        }
    }

}
