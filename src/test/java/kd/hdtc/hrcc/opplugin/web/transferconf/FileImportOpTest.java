/*
 * Drives the file-import task entity through save, startimport, prestep and deletefile, with zips
 * built in memory and put into the temp file cache. seedUsersAndScene stores two users and one
 * scene whose sub-scene user maps files to bos_user.picture, matched by user number. saveTask
 * passes that scene and the zip list to save as options, and later operations act on the stored
 * task by id.
 */
package kd.hdtc.hrcc.opplugin.web.transferconf;

import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.errors;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.run;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.save;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.stored;
import static kd.hdtc.hrcc.opplugin.web.transferconf.OperationTestSupport.storedWhere;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.TempFileCache;
import kd.bos.entity.operate.result.OperationResult;

/**
 * 文件导入任务的操作，经引擎与项目元数据；压缩包在测试中生成，每个文件的内容为其在包中的路径
 */
class FileImportOpTest {

    /**
     * Ids of the seeded users u1 and u2, which the files u1.png and u2.png must resolve to.
     */
    private static long user1;
    private static long user2;
    /**
     * Built once in seedUsersAndScene because it embeds the stored config and sub-scene ids.
     */
    private static String sceneConfInfo;

    @BeforeAll
    static void seedUsersAndScene() {
        user1 = save("bos_user", "{'number':'u1','name':'一'}");
        user2 = save("bos_user", "{'number':'u2','name':'二'}");
        long config = save("hrcc_fileimpconfig", "{'number':'cfg1'}");
        long subScene = save("hrcc_fileimpsubcfg", "{'config':" + config + ",'number':'user','singleplugin':'plugin1'}");
        // Folder user in a zip selects this sub-scene; the file name without extension is matched
        // against number, and the file lands in the picture field.
        sceneConfInfo = "{'configId':" + config + ",'configNumber':'cfg1','showFieldSet':['number'],'subSceneList':[{'subSceneId':" + subScene
                + ",'number':'user','entityNumber':'bos_user','fieldType':'picture','fieldInfo':{'filedNumber':'picture'},'fileNameFieldList':[{'filedNumber':'number'}]}]}";
    }

    /**
     * @return 上传到临时缓存的压缩包信息
     */
    private static JSONObject zip(String zipName, String... entryNames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zipOut = new ZipOutputStream(bytes)) {
            for (String entryName : entryNames) {
                zipOut.putNextEntry(new ZipEntry(entryName));
                zipOut.write(entryName.getBytes(StandardCharsets.UTF_8));
            }
        }
        JSONObject zipInfo = new JSONObject();
        zipInfo.put("zipFileName", zipName);
        // The task save reads the zip through this cache URL; the stored zipname drops the
        // trailing .zip, so a.1.zip gives a.1.
        zipInfo.put("zipFileUrl", TempFileCache.saveAsUrl(zipName, new ByteArrayInputStream(bytes.toByteArray())));
        return zipInfo;
    }

    private static OperationResult saveTask(String number, JSONObject... zips) {
        JSONObject option = new JSONObject();
        option.put("operationkey", "save");
        option.put("sceneConfInfo", JSONObject.parseObject(sceneConfInfo));
        // Scene object and zip list are kept as JSON values and serialised by toJSONString into
        // the single option string that run parses.
        option.put("allZipFileInfoList", Arrays.asList(zips));
        return run("hrcc_fileimptask", "save", "{'number':'" + number + "'}", option.toJSONString());
    }

    /**
     * Saves a task whose zip holds files for both users and runs startimport, asserting success,
     * so callers start from a completed task.
     */
    private static long saveImportedTask(String number) throws IOException {
        long task = (Long) saveTask(number, zip(number + ".zip", "user/u1.png", "user/u2.png")).getSuccessPkIds().get(0);
        assertTrue(run("hrcc_fileimptask", "startimport", "{'id':" + task + "}", "{'operationkey':'startimport'}").isSuccess());
        return task;
    }

    @Test
    void saveWritesSuccessAndFailEntries() throws IOException {
        // Four files: user/u1.png and user/u2.png succeed, user/nobody.png matches no user number,
        // and other/u1.png fails because other is not a sub-scene.
        OperationResult result = saveTask("T1", zip("a.1.zip", "user/u1.png", "user/nobody.png"), zip("b.zip", "user/u2.png", "other/u1.png"));
        JSONObject task = stored("hrcc_fileimptask", result.getSuccessPkIds().get(0));
        // Saving only fills the entries; the task stays at status 0 until startimport.
        assertEquals("0", task.getString("taskstatus"));
        JSONArray successEntries = task.getJSONArray("successentryentity");
        assertEquals(2, successEntries.size());
        JSONObject entry = successEntries.getJSONObject(0);
        // Success entries follow zip then file order, so entry 0 is a.1/u1.png resolved to user1.
        assertEquals(Arrays.asList("a.1", "u1.png", user1, "bos_user", "picture", "plugin1"), Arrays.asList(entry.getString("zipname"),
                entry.getString("filename"), entry.getLongValue("datapkid"), entry.getString("entitynumber"), entry.getString("filednumber"), entry.getString("singleplugin")));
        assertTrue(entry.getString("tmpurl").startsWith("file:"));
        assertEquals(user2, successEntries.getJSONObject(1).getLongValue("datapkid"));
        JSONArray failEntries = task.getJSONArray("failentryentity");
        // Fail entries keep the file name without its folder, with a message naming the cause.
        assertEquals(Arrays.asList("nobody.png：没有与文件名匹配的数据。", "u1.png：文件夹“other”不是本场景的子场景。"), Arrays.asList(
                failEntries.getJSONObject(0).getString("failfilename") + "：" + failEntries.getJSONObject(0).getString("failmsg"),
                failEntries.getJSONObject(1).getString("failfilename") + "：" + failEntries.getJSONObject(1).getString("failmsg")));
    }

    @Test
    void saveIsRefusedWhenZipsHoldNoFile() throws IOException {
        // A zip holding only a directory entry counts as holding no file, and the task is then not
        // stored at all.
        assertEquals(Arrays.asList("压缩包中没有文件。"), errors(saveTask("T2", zip("empty.zip", "user/"))));
        assertTrue(storedWhere("hrcc_fileimptask", "number", "T2").isEmpty());
    }

    @Test
    void startImportStoresFilesInRecordFieldsAndCompletesTask() throws IOException {
        // A task with only fail entries is saved but refused at startimport, since nothing can be
        // imported.
        long failOnly = (Long) saveTask("T3", zip("c.zip", "user/nobody.png")).getSuccessPkIds().get(0);
        assertEquals(Arrays.asList("没有可以导入的附件。"), errors(run("hrcc_fileimptask", "startimport", "{'id':" + failOnly + "}", "{'operationkey':'startimport'}")));

        JSONObject task = stored("hrcc_fileimptask", saveImportedTask("T4"));
        // After import the task and each success entry reach status 2.
        assertEquals("2", task.getString("taskstatus"));
        assertEquals("2", task.getJSONArray("successentryentity").getJSONObject(1).getString("dealstatus"));
        // The picture field holds a file path; reading it gives user/u2.png, the path of the zip
        // entry, which shows the right file went to user2.
        byte[] picture = Files.readAllBytes(Paths.get(stored("bos_user", user2).getString("picture")));
        assertEquals("user/u2.png", new String(picture, StandardCharsets.UTF_8));
    }

    @Test
    void prestepClearsBothEntryListsOfStoredTask() throws IOException {
        long task = (Long) saveTask("T5", zip("d.zip", "user/u1.png", "user/nobody.png")).getSuccessPkIds().get(0);
        // prestep empties both entry lists in the stored task, not just in the request.
        assertTrue(run("hrcc_fileimptask", "prestep", "{'id':" + task + "}", "{}").isSuccess());
        assertTrue(stored("hrcc_fileimptask", task).getJSONArray("successentryentity").isEmpty());
        assertTrue(stored("hrcc_fileimptask", task).getJSONArray("failentryentity").isEmpty());
    }

    @Test
    void deleteFileRunsDelTaskForChosenEntriesOfCompleteTaskOnly() throws IOException {
        long task = saveImportedTask("T6");
        // Only the first success entry, u1.png for user1, is chosen for deletion.
        long chosenEntry = stored("hrcc_fileimptask", task).getJSONArray("successentryentity").getJSONObject(0).getLongValue("id");
        String option = "{'successEntryPkIdList':[" + chosenEntry + "]}";
        assertTrue(run("hrcc_fileimptask", "deletefile", "{'id':" + task + "}", option).isSuccess());
        // deletefile creates a separate task numbered with a _DEL suffix, task type 1, already at
        // status 2 and holding only the chosen entry.
        JSONObject delTask = storedWhere("hrcc_fileimptask", "number", "T6_DEL").get(0);
        assertEquals(Arrays.asList("1", "2", 1), Arrays.asList(delTask.getString("tasktype"), delTask.getString("taskstatus"), delTask.getJSONArray("successentryentity").size()));
        // The chosen user's picture is cleared to an empty string while the other user's picture
        // remains.
        assertEquals("", stored("bos_user", user1).getString("picture"));
        assertTrue(stored("bos_user", user2).getString("picture").length() > 0);

        // T7 is saved but never imported, so deletefile on it creates no _DEL task.
        long notComplete = (Long) saveTask("T7", zip("e.zip", "user/u1.png")).getSuccessPkIds().get(0);
        run("hrcc_fileimptask", "deletefile", "{'id':" + notComplete + "}", option);
        assertTrue(storedWhere("hrcc_fileimptask", "number", "T7_DEL").isEmpty());
    }
}
