// HR 公共基础应用常用查询条件的替身。
package kd.hdtc.hrdbs.common.constants;

import kd.bos.orm.query.QFilter;

public class QFilterConstants {

    public static final QFilter Q_ENABLE = new QFilter("enable", "=", "1");
}
