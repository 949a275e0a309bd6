// 宿主平台附件文件服务的替身：文件存入存储目录下的 attachment，返回其路径。
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FileService {

    public static String upload(String name, InputStream in) throws IOException {
        return BusinessDataServiceHelper.saveFile("attachment", name, in).toString();
    }
}
