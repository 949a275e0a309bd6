// HR 公共基础应用实体服务工厂的替身。
package kd.hdtc.hrdbs.business.entity;

public class CommonEntityServiceFactory {

    public static IBaseEntityService getEntityService(String entityNumber) {
        return new BaseEntityServiceImpl(entityNumber);
    }
}
