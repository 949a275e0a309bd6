// 宿主平台 ObjectUtils 的替身，交由 commons-lang3。
package kd.bos.dataentity.utils;

public class ObjectUtils extends org.apache.commons.lang3.ObjectUtils {
}
