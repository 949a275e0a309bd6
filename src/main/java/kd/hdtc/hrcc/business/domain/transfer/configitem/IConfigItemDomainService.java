package kd.hdtc.hrcc.business.domain.transfer.configitem;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * <p>
 * Description:配置项领域服务<br/>
 * </p>
 */
public interface IConfigItemDomainService {

    /**
     * 保存配置项
     */
    void saveConfigItem(DynamicObject configItemDyn);

    /**
     * 不经操作，直接保存配置项
     */
    void saveConfigItemNotOp(DynamicObject[] configItemDyns);

    /**
     * 批量新增配置项：每个分录行一个启用的配置项，分组取自表头
     *
     * @return 新配置项的主键
     */
    List<Long> batchSaveConfigItem(DynamicObject batchDyn);

    /**
     * 删除配置项及其实体关联配置
     */
    void delConfItemAndRelCof(List<Long> confItemPkIdList);

    /**
     * 按编码查询实体数据
     *
     * @param selectFields 查询字段
     * @param numberSet    编码
     * @param entityNumber 实体
     * @param numberField  编码字段
     */
    List<DynamicObject> getAllConfItemInfoByEntityNumbers(String selectFields, Set<String> numberSet, String entityNumber, String numberField);

    /**
     * 同步配置项到配置中心（ricc_configitems）
     *
     * @return success 为 "true" 或 "false"，msg 为失败原因
     */
    JSONObject syncConfigItem(List<Long> confItemPkIdList, boolean isSyncSysPreset);

    /**
     * 同步配置项分组到配置中心（ricc_configtree）
     *
     * @return success 为 "true" 或 "false"，msg 为失败原因
     */
    JSONObject syncConfigTree(Long configTreePkId, Boolean isSyncSysPreset);
}
