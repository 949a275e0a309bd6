// HR 公共基础应用实体服务的替身：一个实体的读写，交由宿主存储。
package kd.hdtc.hrdbs.business.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseEntityServiceImpl implements IBaseEntityService {

    private final String entityNumber;

    public BaseEntityServiceImpl(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    @Override
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityNumber, selectFields, filters);
    }

    @Override
    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters) {
        return BusinessDataServiceHelper.query(entityNumber, selectFields, filters);
    }

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityNumber, null, filters);
    }

    @Override
    public void save(DynamicObject[] dataEntities) {
        BusinessDataServiceHelper.save(dataEntities);
    }

    @Override
    public void delete(Object... pkIds) {
        deleteByFilter(new QFilter("id", "in", pkIds).toArray());
    }

    @Override
    public void deleteByFilter(QFilter[] filters) {
        BusinessDataServiceHelper.delete(entityNumber, filters);
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityNumber);
    }
}
