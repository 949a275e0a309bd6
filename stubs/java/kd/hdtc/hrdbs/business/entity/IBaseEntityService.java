// HR 公共基础应用实体服务接口的替身。
package kd.hdtc.hrdbs.business.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IBaseEntityService {

    DynamicObject[] query(String selectFields, QFilter[] filters);

    /**
     * @return 平铺的行，引用为其 id
     */
    List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters);

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    void save(DynamicObject[] dataEntities);

    void delete(Object... pkIds);

    void deleteByFilter(QFilter[] filters);

    DynamicObject generateEmptyDynamicObject();
}
