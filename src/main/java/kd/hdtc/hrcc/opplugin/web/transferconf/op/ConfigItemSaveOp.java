/*
 * Saves configuration items and syncs them once the save succeeds, rolling stored data back when
 * the sync fails. For a save, beginOperationTransaction picks one of three paths. A form with an
 * entryentity property is saved in batch; a page save flagged by the ispagesave option first
 * snapshots the stored item and its related-entity rows; any other save cancels the platform save
 * and stores the items directly. The ids, snapshots and isPageSave flag set there are instance
 * state read by afterExecuteOperationTransaction, so both phases must run in that order on the
 * same instance.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemEntityService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigItemRelEntityService;
import kd.hdtc.hrcc.opplugin.web.transferconf.validate.ConfItemValidator;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>
 * Description:配置项单据界面Op<br/>
 * </p>
 *
 */
public class ConfigItemSaveOp extends HDTCDataBaseOp {

    /**
     * 配置项
     */
    private IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);
    private IConfigItemEntityService configItemEntityService = ServiceFactory.getService(IConfigItemEntityService.class);
    private IConfigItemRelEntityService relEntityConfService = ServiceFactory.getService(IConfigItemRelEntityService.class);

    /**
     * Ids to sync after the transaction. It stays empty on the cancelled non-page path and for
     * page-saved preset items, so those skip the sync phase entirely.
     */
    private List<Long> confItemPkIdList = new ArrayList<>(10);
    private boolean isPageSave = false;
    /**
     * Stored copy of a custom item taken before the page save and used to restore it. It is null
     * when no stored row existed.
     */
    private DynamicObject dbDyn;
    /**
     * Related-entity rows read before the page save; they are written back on rollback.
     */
    private DynamicObject[] relDynArr;

    @Override
    public void onAddValidators(final AddValidatorsEventArgs eventArgs) {
        eventArgs.addValidator(new ConfItemValidator());
    }

    /**
     * 事务开始
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        final String operationKey = e.getOperationKey();
        if (HRStringUtils.equals("save", operationKey)) {
            // Only the first entity is inspected, and the path chosen from it applies to the whole
            // save.
            final DynamicObject dataEntity = e.getDataEntities()[0];
            BasedataEntityType dataEntityType = (BasedataEntityType) dataEntity.getDataEntityType();
            if (dataEntityType.getProperty("entryentity") != null) {
                // Every id returned here is synced later. Because isPageSave stays false on this
                // path, a sync failure deletes these items.
                this.confItemPkIdList = configItemDomainService.batchSaveConfigItem(dataEntity);
            } else {
                // 获取是否在页面保存
                final OperateOption option = this.getOption();
                String isPageSaveStr = "";
                // The option value is compared as a string, so only exactly "true" selects the
                // page-save path.
                if (option.containsVariable("ispagesave")) {
                    isPageSaveStr = this.getOption().getVariableValue("ispagesave");
                }
                if (HRStringUtils.equals(isPageSaveStr, "true")) {
                    long pkId = dataEntity.getLong("id");
                    // Both snapshots are read before saveConfigItem runs, so they still hold the
                    // pre-save values needed for rollback.
                    final DynamicObject[] dbDynArr = this.configItemEntityService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", pkId)});
                    relDynArr = relEntityConfService.loadDynamicObjectArray(new QFilter[]{new QFilter("configitem", "=", pkId)});
                    // 保存配置项实体
                    configItemDomainService.saveConfigItem(dataEntity);
                    // 自定义配置项
                    if (!dataEntity.getBoolean("issyspreset")) {
                        // Preset items are saved but never added here, so this operation does not
                        // sync them.
                        confItemPkIdList.add(dataEntity.getLong("id"));
                        if (dbDynArr != null && dbDynArr.length > 0) {
                            this.dbDyn = dbDynArr[0];
                        }
                    }
                    isPageSave = true;
                } else {
                    // 不保存不操作对象模型
                    e.setCancelOperation(true);
                    // Stores the entities through the domain service while the platform save is
                    // cancelled. confItemPkIdList stays empty on this path.
                    configItemDomainService.saveConfigItemNotOp(e.getDataEntities());
                }
            }
        }
    }

    /**
     * 执行完成
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
        OperationResult operationResult = this.getOperationResult();
        // Runs only after a successful operation that left ids to sync. This sync always passes
        // false as its second argument.
        if (operationResult != null && operationResult.isSuccess() && CollectionUtils.isNotEmpty(confItemPkIdList)) {
            JSONObject confItemResult = configItemDomainService.syncConfigItem(confItemPkIdList, false);
            if (!HRStringUtils.equals(confItemResult.getString("success"), "true")) {
                String confItemResultMsg = confItemResult.getString("msg");
                // 新建的配置项没有原数据可还原，直接删除
                if (!this.isPageSave || this.dbDyn == null) {
                    configItemDomainService.delConfItemAndRelCof(confItemPkIdList);
                } else {
                    // Reloads the current stored row and overwrites it with the snapshot, so the
                    // save writes the loaded object carrying the old values.
                    final DynamicObject[] dbDynArr = this.configItemEntityService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", this.dbDyn.getLong("id"))});
                    DynamicObjectUtils.copy(this.dbDyn, dbDynArr[0]);
                    this.configItemEntityService.save(dbDynArr);

                    // 还原关联实体配置原数据
                    if (relDynArr != null && relDynArr.length > 0) {
                        // Deletes every current relation row of the item before saving the
                        // snapshot again, so rows written by the failed save do not remain.
                        this.relEntityConfService.deleteByFilter(new QFilter("configitem", "=", this.dbDyn.getLong("id")).toArray());
                        this.relEntityConfService.save(relDynArr);
                    }
                }

                // Keeps only the success ids that parse to a nonzero long; for example, [0, 1001]
                // becomes [1001].
                operationResult.setSuccessPkIds(operationResult.getSuccessPkIds().stream().filter(pkId -> Long.parseLong(pkId.toString()) != 0).collect(Collectors.toList()));
                final OperateErrorInfo operateErrorInfo = new OperateErrorInfo();
                // The error is attached to the first entity's key under ricc_configitems and
                // recorded in the result, without throwing.
                operateErrorInfo.setPkValue(e.getDataEntities()[0].getPkValue());
                operateErrorInfo.setMessage(confItemResultMsg);
                operateErrorInfo.setEntityKey("ricc_configitems");
                operationResult.addErrorInfo(operateErrorInfo);
            }
        }
    }
}
