// 宿主平台实体类型接口的替身。
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getName();
}
