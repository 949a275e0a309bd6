// 宿主平台 DynamicObjectCollection 的替身：分录行的列表。
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
