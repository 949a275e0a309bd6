// HR 公共基础应用 DateTimeUtils 的替身。
package kd.hdtc.hrdbs.common.util;

import java.util.Date;

public class DateTimeUtils {

    public static Date getNowDateTime() {
        return new Date();
    }
}
