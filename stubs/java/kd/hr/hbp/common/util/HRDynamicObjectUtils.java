// HR 基础平台 HRDynamicObjectUtils 的替身：复制两方都声明的属性（含主键），分录行复制为目标的新行。
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;

public class HRDynamicObjectUtils {

    public static void copy(DynamicObject src, DynamicObject dst) {
        EntityType dstType = dst.getDataEntityType();
        src.getDataEntityType().getProperties().forEach((name, type) -> {
            if (dstType.getProperty(name) == null) {
                return;
            }
            if ("entry".equals(type)) {
                DynamicObjectCollection dstRows = dst.getDynamicObjectCollection(name);
                dstRows.clear();
                for (DynamicObject srcRow : src.getDynamicObjectCollection(name)) {
                    DynamicObject dstRow = new DynamicObject(dstType.getEntryType(name));
                    copy(srcRow, dstRow);
                    dstRows.add(dstRow);
                }
            } else {
                dst.set(name, src.get(name));
            }
        });
    }
}
