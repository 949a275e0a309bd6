/*
 * Manages the local working copy of an uploaded zip under the system temp folder: unzipFileToLocal
 * extracts it into a folder keyed by scene number and zip name, getChildFileInfoList and
 * getFileInfo read files back from that folder, and deleteLocalDirFile removes it. uploadTempFile
 * then pushes chosen local files into the temporary file cache and returns their URLs. Callers
 * must pass the same scene number and zip name across these calls, with or without the .zip
 * extension, so they resolve to the same folder.
 */
package kd.hdtc.hrcc.business.domain.fileimport.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.cache.TempFileCache;
import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportFileFieldInfoBo;

/**
 * <p>
 * Description:文件导入的本地文件：压缩包解压到按场景编码与压缩包名（不含扩展名）区分的本地文件夹<br/>
 * </p>
 */
public class FileImportUtils {

    /**
     * Read once at class load, so a later change to java.io.tmpdir has no effect.
     */
    private static final Path LOCAL_ROOT_DIR = Paths.get(System.getProperty("java.io.tmpdir"), "hrcc_fileimport");

    /**
     * @param zipName 压缩包名，带或不带扩展名 .zip
     */
    private static Path getLocalDir(String configNumber, String zipName) {
        // The case-insensitive pattern drops only a trailing .zip, so data.ZIP and data map to the
        // same folder while data.rar keeps its extension.
        return LOCAL_ROOT_DIR.resolve(configNumber).resolve(zipName.replaceFirst("(?i)\\.zip$", ""));
    }

    /**
     * @return 文件夹及其下的全部路径，文件夹不存在时为空
     */
    private static List<Path> listLocalPaths(Path dir) {
        // A missing folder yields an empty mutable list, so listing or deleting a zip never
        // extracted does nothing instead of throwing.
        if (!Files.exists(dir)) {
            return new ArrayList<>(0);
        }
        try (Stream<Path> pathStream = Files.walk(dir)) {
            // Sorting puts each folder before the paths inside it, which deletion reverses;
            // try-with-resources closes the walk stream.
            return pathStream.sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 从临时路径取压缩包，解压到本地文件夹
     */
    public static void unzipFileToLocal(String zipFileUrl, String configNumber, String zipFileName) {
        Path dir = getLocalDir(configNumber, zipFileName);
        try (ZipInputStream zipIn = new ZipInputStream(TempFileCache.getInputStream(zipFileUrl))) {
            for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
                // Entry names keep their folders, so a/b.pdf lands in sub-scene folder a.
                Path path = dir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    // Parent folders are created for each file because a zip need not list
                    // directory entries before their files.
                    Files.createDirectories(path.getParent());
                    // Copies only the current entry's bytes, since ZipInputStream stops at the
                    // entry end; without copy options an existing target throws, so a zip already
                    // extracted must be deleted first.
                    Files.copy(zipIn, path);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 删除压缩包的本地文件夹
     */
    public static void deleteLocalDirFile(String configNumber, String zipFileName) {
        List<Path> pathList = listLocalPaths(getLocalDir(configNumber, zipFileName));
        // Reverse order deletes children before their folders, since File.delete cannot remove a
        // non-empty folder; the boolean results are discarded.
        pathList.sort(Comparator.reverseOrder());
        pathList.forEach(path -> path.toFile().delete());
    }

    /**
     * @param zipPrefixName 不含扩展名的压缩包名
     * @return 压缩包中的文件，各带其子场景文件夹名（直接在压缩包根下的文件为空串）
     */
    public static List<FileImportFileFieldInfoBo.FileInfo> getChildFileInfoList(String configNumber, String zipPrefixName) {
        Path dir = getLocalDir(configNumber, zipPrefixName);
        List<FileImportFileFieldInfoBo.FileInfo> fileInfoList = new ArrayList<>(10);
        for (Path path : listLocalPaths(dir)) {
            // Only regular files are returned; folders give no entries.
            if (Files.isRegularFile(path)) {
                Path relativePath = dir.relativize(path);
                FileImportFileFieldInfoBo.FileInfo fileInfo = new FileImportFileFieldInfoBo.FileInfo();
                fileInfo.setFileName(path.getFileName().toString());
                fileInfo.setZipName(zipPrefixName);
                // The first relative path segment is the sub-scene: sub/a/x.pdf yields sub, while
                // x.pdf at the root yields the empty string.
                fileInfo.setSubSceneNumber(relativePath.getNameCount() > 1 ? relativePath.getName(0).toString() : "");
                fileInfoList.add(fileInfo);
            }
        }
        return fileInfoList;
    }

    /**
     * @return 压缩包本地文件夹中名为 fileName 的文件，没有时为 null
     */
    public static File getFileInfo(String zipName, String configNumber, String fileName) {
        // Matches on the bare file name across all folders, so with the same name in two sub-scene
        // folders the first in sorted path order is returned.
        return listLocalPaths(getLocalDir(configNumber, zipName)).stream()
                .filter(path -> Files.isRegularFile(path) && path.getFileName().toString().equals(fileName))
                .map(Path::toFile).findFirst().orElse(null);
    }

    /**
     * 上传文件到临时缓存
     *
     * @return 各文件的文件名与临时路径
     */
    public static List<FileImportFileFieldInfoBo.FileInfo> uploadTempFile(List<File> fileList) {
        List<FileImportFileFieldInfoBo.FileInfo> fileInfoList = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            // Files are uploaded one at a time; an IOException stops the loop and discards the
            // list built so far.
            try (InputStream in = Files.newInputStream(file.toPath())) {
                FileImportFileFieldInfoBo.FileInfo fileInfo = new FileImportFileFieldInfoBo.FileInfo();
                fileInfo.setFileName(file.getName());
                // The returned URL is the handle TempFileCache gives back for reading the content
                // later.
                fileInfo.setTemUrl(TempFileCache.saveAsUrl(file.getName(), in));
                fileInfoList.add(fileInfo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return fileInfoList;
    }
}
