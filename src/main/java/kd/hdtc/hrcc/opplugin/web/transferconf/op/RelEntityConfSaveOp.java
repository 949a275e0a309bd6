/*
 * Replaces related-entity configuration rows by deleting and recreating them, instead of letting
 * the platform save the submitted entities. For a save, the platform operation is cancelled. Each
 * submitted entity is copied, in ascending order value, into a fresh hrcc_relentityconf object
 * that keeps its id. All those ids are then deleted and the new objects saved.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf.op;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrdbs.opplugin.web.HDTCDataBaseOp;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>
 * Description:实体关联配置保存op<br/>
 * </p>
 *
 */
public class RelEntityConfSaveOp extends HDTCDataBaseOp {

    private static final Log LOG = LogFactory.getLog(RelEntityConfSaveOp.class);

    /**
     * Property name used to sort the submitted rows before they are rebuilt.
     */
    public static final String ORDER = "order";

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        final String operationKey = e.getOperationKey();
        if (HRStringUtils.equals("save", operationKey)) {
            // Cancelled before the empty check, so even a save with no entities performs no
            // platform save.
            e.setCancelOperation(true);
            DynamicObject[] dataEntityArr = e.getDataEntities();
            if (dataEntityArr.length == 0) {
                return;
            }
            CommonServiceImpl commonService = new CommonServiceImpl("hrcc_relentityconf");
            List<Object> newRelEntityList = Lists.newArrayListWithCapacity(dataEntityArr.length);
            List<Long> idList = Lists.newArrayListWithCapacity(dataEntityArr.length);
            // Sorting by order fixes the sequence of the rebuilt list; rows with order 3, 1, 2 are
            // saved as 1, 2, 3.
            Arrays.stream(dataEntityArr).sorted(Comparator.comparing(dyn -> dyn.getInt(ORDER))).forEach(dataEntity -> {
                DynamicObject toRelEntityDyn = commonService.generateEmptyDynamicObject();
                HRDynamicObjectUtils.copy(dataEntity, toRelEntityDyn);
                long id = dataEntity.getLong("id");
                // Set explicitly after the copy so that the recreated row keeps the submitted id.
                toRelEntityDyn.set("id", id);
                idList.add(id);
                newRelEntityList.add(toRelEntityDyn);
            });
            // 先清空所有数据，再全量创建
            LOG.info("RelEntityConfSaveOp.beginOperationTransaction,idList={}", idList);
            // Only the submitted ids are deleted; stored rows that are not part of this save are
            // left in place.
            commonService.delete(idList.toArray());
            commonService.save(newRelEntityList.toArray(new DynamicObject[0]));
        }
    }
}
