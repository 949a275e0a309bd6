// 宿主平台 RefObject 的替身：一个可回写的值。
package kd.bos.dataentity;

public class RefObject<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
