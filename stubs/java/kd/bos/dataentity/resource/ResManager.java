// 宿主平台多语言资源的替身：返回给定文本，有参数时格式化。
package kd.bos.dataentity.resource;

public class ResManager {

    /**
     * Returns the given text and ignores resourceId and project, unlike the platform, which looks
     * the text up by resource id for the current language.
     */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
