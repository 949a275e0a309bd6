// HR 公共基础应用 DynamicObjectUtils 的替身：复制声明的属性与分录行；copyPk 为 false 时不复制主键。
package kd.hdtc.hrdbs.common.util.platform;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class DynamicObjectUtils {

    public static void copy(DynamicObject src, DynamicObject dst) {
        HRDynamicObjectUtils.copy(src, dst);
    }

    public static void copy(DynamicObject src, DynamicObject dst, boolean copyPk) {
        Object dstPk = dst.getPkValue();
        HRDynamicObjectUtils.copy(src, dst);
        if (!copyPk) {
            dst.set("id", dstPk);
            dst.getDataEntityType().getProperties().forEach((name, type) -> {
                if ("entry".equals(type)) {
                    dst.getDynamicObjectCollection(name).forEach(row -> row.set("id", 0L));
                }
            });
        }
    }

    public static void setBigText(DynamicObject dataEntity, String field, String text) {
        dataEntity.set(field, text);
    }
}
