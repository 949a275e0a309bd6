// HR 公共基础应用 ObjectUtils 的替身，交由 commons-lang3。
package kd.hdtc.hrdbs.common.util;

public class ObjectUtils extends org.apache.commons.lang3.ObjectUtils {
}
