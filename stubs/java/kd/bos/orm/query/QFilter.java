// 宿主平台查询条件的替身："=" 与 "in"，值按文本比较，引用按其 id；or 改变调用它的条件本身。
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> orFilters = new ArrayList<>(2);

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        orFilters.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * @param row 存储的一行，引用存为 id
     */
    public boolean matches(Map<String, Object> row) {
        String actual = String.valueOf(row.get(property));
        // Every cp except "in" acts here as "=" on the text form, while the platform's QFilter
        // applies ">", "like" and its other operators.
        Collection<?> values = !"in".equals(cp) ? Arrays.asList(value)
                : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.stream().anyMatch(expected -> actual.equals(String.valueOf(expected)))
                || orFilters.stream().anyMatch(filter -> filter.matches(row));
    }
}
