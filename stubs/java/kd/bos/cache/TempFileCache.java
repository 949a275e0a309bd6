// 宿主平台临时文件缓存的替身：文件存入存储目录下的 tempfile，以 file: URL 取回。
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TempFileCache {

    public static String saveAsUrl(String name, InputStream in) throws IOException {
        return BusinessDataServiceHelper.saveFile("tempfile", name, in).toUri().toString();
    }

    public static InputStream getInputStream(String url) throws IOException {
        return new URL(url).openStream();
    }
}
