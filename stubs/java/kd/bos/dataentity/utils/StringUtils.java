// 宿主平台 StringUtils 的替身，交由 commons-lang3。
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
