// HR 基础平台 HRStringUtils 的替身，交由 commons-lang3。
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class HRStringUtils extends StringUtils {
}
