// 宿主平台 DB 的替身：全局主键，其末值记在存储目录的 ids 文件中，供下次运行接着分配。
package kd.bos.db;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DB {

    private static long lastId = -1;

    public static synchronized long[] genGlobalLongIds(int count) {
        Path file = BusinessDataServiceHelper.getStoreDir().resolve("ids");
        try {
            if (lastId < 0) {
                lastId = Files.exists(file) ? Long.parseLong(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim()) : 100000L;
            }
            long[] ids = new long[count];
            for (int i = 0; i < count; i++) {
                ids[i] = ++lastId;
            }
            Files.createDirectories(file.getParent());
            Files.write(file, String.valueOf(lastId).getBytes(StandardCharsets.UTF_8));
            return ids;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
