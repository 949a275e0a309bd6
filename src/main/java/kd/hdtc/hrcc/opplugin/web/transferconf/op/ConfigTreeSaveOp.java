/*
 * Saves a configuration item group and, for page saves, syncs the group afterwards, restoring or
 * deleting it when the sync fails. beginOperationTransaction looks up the stored group by the
 * first entity's id and keeps it in dbDyn before the save. afterExecuteOperationTransaction reads
 * that snapshot, so both phases must run on the same instance in that order. A failed sync ends in
 * an HDTCBizException carrying the sync message.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrcc.business.common.ServiceFactory;
import kd.hdtc.hrcc.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrcc.business.domain.transfer.entity.IConfigGroupEntityService;
import kd.hdtc.hrcc.opplugin.web.transferconf.validate.ConfigTreeValidator;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.platform.DynamicObjectUtils;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>
 * Description:配置项分组OP<br/>
 * </p>
 *
 */
public class ConfigTreeSaveOp extends HDTCDataBaseOp {

    /**
     * 配置项分组
     */
    private IConfigItemDomainService configItemDomainService = ServiceFactory.getService(IConfigItemDomainService.class);
    private IConfigGroupEntityService configTreeEntityService = ServiceFactory.getService(IConfigGroupEntityService.class);

    /**
     * Pre-save copy of the group. Null means no stored row matched the id when the save began.
     */
    private DynamicObject dbDyn;

    @Override
    public void onAddValidators(final AddValidatorsEventArgs eventArgs) {
        eventArgs.addValidator(new ConfigTreeValidator());
    }

    /**
     * 事务开始
     */
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        // Only the first entity is snapshotted; when no row matches its id, dbDyn stays null.
        Long pkId = dataEntities[0].getLong("id");
        final DynamicObject[] dbDynArr = this.configTreeEntityService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", pkId)});
        if (dbDynArr != null && dbDynArr.length > 0) {
            this.dbDyn = dbDynArr[0];
        }
    }

    /**
     * 执行完成
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        DynamicObject[] dataEntities = afterOperationArgs.getDataEntities();
        final OperateOption option = getOption();
        OperationResult operationResult = this.getOperationResult();
        // Syncing runs only when the caller set a pageData option variable. Its value is never
        // read, only its presence.
        if (operationResult != null && operationResult.isSuccess() && option.containsVariable("pageData")) {
            Long pkId = dataEntities[0].getLong("id");
            // Group sync is always requested with FALSE as its second argument.
            JSONObject result = configItemDomainService.syncConfigTree(pkId, Boolean.FALSE);
            String treeMsg = result.getString("msg");
            if (!HRStringUtils.equals(result.getString("success"), "true")) {
                if (this.dbDyn == null) {
                    // With no snapshot, the group is treated as newly created and deleted by id.
                    configTreeEntityService.delete(pkId);
                } else {
                    final DynamicObject[] dbDynArr = this.configTreeEntityService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", pkId)});
                    // Copies the snapshot onto the freshly loaded row and saves it, reverting the
                    // group's fields to their pre-save values.
                    DynamicObjectUtils.copy(this.dbDyn, dbDynArr[0]);
                    this.configTreeEntityService.save(dbDynArr);
                }
                String treeFailMsg = String.format(ResManager.loadKDString("配置项分组同步失败：%s", "ConfigTreeSaveOp_0", "hdtc-hrcc-formplugin"), treeMsg);
                // Thrown only after the rollback, so the stored data has already been restored
                // when the error surfaces.
                throw new HDTCBizException(treeFailMsg);
            }
        }
    }

}
