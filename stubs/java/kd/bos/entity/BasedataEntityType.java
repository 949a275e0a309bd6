// 宿主平台基础资料类型的替身：元数据标为 basedata 的主实体类型。
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name, JSONObject metadata) {
        super(name, metadata);
    }
}
