/*
 * Fetches a remote list of language patch files, decides whether a newer file must be downloaded,
 * and loads the chosen patch's strings into ValdaLorManager's replacements map. downloadPatchList
 * starts the flow: parsePatchPath turns the history JSON into a map, getDownloadFileName picks a
 * file name, and handlePatchFileName acts on it. A non-empty name is downloaded; an empty name
 * means the stored patch is rereaded from disk instead. The local patch is the first file found in
 * the hotfix storage directory, which downloadPatchFile replaces on success. Download failures
 * fall back to that local file, so the last stored patch stays in effect.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.okhttp.DownloadCallback;
import com.calvero.common.okhttp.OkHttpManager;
import com.calvero.common.okhttp.ProgressCallback;
import com.calvero.common.utils.DigestUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.StorageUtils;

import app.storage.DirectoryCleaner;
import app.valdalor.ValdaLorManager;
import info.FileInfo;
import platform.PlatUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotfixService extends BaseAuthService {
    public static final String LOG_TAG = "[HotfixService]";
    public static final String PATCH_TYPE = "hotfix";
    public static final String DEFAULT_VERSION_KEY = "default";
    public static final String STATUS_DONE = "done";
    /**
     * Built once at class load with the app id; the full URL is the static base URL, then the
     * build type, then this path.
     */
    public static final String VERSION_HISTORY_PATH = "/language_version/android/" + PlatInfo.getAppId() + "/version_history.json";
    public static final String VERSION_FILE_PATH = "/language_version/android/version_file/" + PlatInfo.getAppId() + "/";
    public static String STATIC_BASE_URL = "https://static.global-cdn.example/";
    public static String STATIC_BASE_URL_CN = "https://static.cn-cdn.example/";
    /**
     * Read once when the class loads, so a later change to the SDK environment is not seen here.
     */
    public static int env = CALVERO.getInstance().getEnv();

    /**
     * Chooses a host by region, then by env: values 1 and 2 select alternate hosts, and any other
     * value falls through to STATIC_BASE_URL or STATIC_BASE_URL_CN.
     */
    public static String getStaticBaseUrl() {
        if (PlatInfo.isCn()) {
            if (env == 1) {
                return "https://static-qa.cn-cdn.example/";
            } else if (env == 2) {
                return "https://static-dev.cn-cdn.example/";
            } else {
                return STATIC_BASE_URL_CN;
            }
        } else if (env == 1) {
            return "https://static-qa.global-cdn.example/";
        } else {
            return env == 2 ? "https://static-dev.global-cdn.example/" : STATIC_BASE_URL;
        }
    }

    public void downloadPatchList(final Context context) {
        SdkLogger.infoJoined(LOG_TAG, "start downloadHotPatchPath");
        String paramUrl = getStaticBaseUrl() + PlatUtil.getBuildType() + VERSION_HISTORY_PATH;
        OkHttpManager.getInstance().downloadFileByLine(paramUrl, "", "", null, 0L, new ProgressCallback() {
            @Override
            public void onDownloadFailed(long code) {
                SdkLogger.errorJoined(HotfixService.LOG_TAG, "downloadHotPatchPath onDownloadFailed:" + code);
                // An empty name makes handlePatchFileName skip downloading and reread the local
                // patch, if one exists.
                HotfixService.this.handlePatchFileName(context, "");
            }

            @Override
            public void onDownloadSuccess(File file, String line, long size) {
                SdkLogger.infoJoined(HotfixService.LOG_TAG, "downloadHotPatchPath onDownloadSuccess.");
                // parsePatchPath returns null on empty or malformed content, which
                // getDownloadFileName treats the same as an empty list.
                Map<String, FileInfo> fileInfoMap = HotfixService.this.parsePatchPath(line);
                String path = HotfixService.this.getDownloadFileName(context, fileInfoMap);
                HotfixService.this.handlePatchFileName(context, path);
            }

            @Override
            public void onProgress(int status) {
            }
        });
    }

    /**
     * Returns the remote file name to download, or "" when there is nothing to fetch. If the
     * version entry yields STATUS_DONE (the local copy matches), the default entry is never
     * consulted. If the version entry is missing or has no name, the default entry decides
     * instead.
     */
    public final String getDownloadFileName(Context context, Map<String, FileInfo> fileList) {
        SdkLogger.infoJoined(LOG_TAG, "start get download file name.");
        if (fileList == null || fileList.size() == 0) {
            SdkLogger.errorJoined(LOG_TAG, "No patch path.");
            return "";
        }
        File fileName = getLocalPatchFile(context);
        // Prefer the entry for this SDK version, then fall back to the default entry.
        String result = getLangVersionFileName(fileList, "3.32.21", fileName);
        if (STATUS_DONE.equals(result)) {
            return "";
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        String result2 = getLangVersionFileName(fileList, "default", fileName);
        return STATUS_DONE.equals(result2) ? "" : result2;
    }

    /**
     * Builds the candidate name as key-name.json; for example, key "default" and name "abc" give
     * "default-abc.json". The result is "" when the key or name is missing, and the name itself
     * when there is no local file or the local file has a different name. Only when the names
     * match are contents compared, and STATUS_DONE is returned on a match.
     */
    public final String getLangVersionFileName(Map<String, FileInfo> fileList, String key, File fileName) {
        SdkLogger.infoJoined(LOG_TAG, "getLangVersionFileName:", key);
        if (!fileList.containsKey(key)) {
            return "";
        }
        FileInfo fileInfo = fileList.get(key);
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getName())) {
            return "";
        }
        String resultName = key + "-" + fileInfo.getName() + ".json";
        if (fileName == null) {
            return resultName;
        }
        if (!fileName.getName().equals(resultName)) {
            SdkLogger.warnJoined(LOG_TAG, "has local file,but has new file too.");
            return resultName;
        }
        String md5 = DigestUtils.md5File(fileName);
        // The remote md5 is kept in FileInfo's path field, because parsePatchPath stores it there.
        String fileMd5 = fileInfo.getPath();
        SdkLogger.debugJoined(LOG_TAG, "fileMd5:", fileMd5);
        SdkLogger.infoJoined(LOG_TAG, "localMd5:", md5);
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(fileMd5)) {
            if (md5.equalsIgnoreCase(fileMd5)) {
                SdkLogger.warnJoined(LOG_TAG, "md5:has the same file.");
                return STATUS_DONE;
            }
            return resultName;
        }
        SdkLogger.warnJoined(LOG_TAG, "local file md5 or file md5 is empty!");
        // With no usable hash on either side, equal byte sizes are taken to mean the same file.
        return checkFileSize(fileName, resultName, fileInfo);
    }

    /**
     * Returns STATUS_DONE when the local size equals the size listed remotely, otherwise the
     * remote name so it gets downloaded.
     */
    public final String checkFileSize(File file, String fileRemoteName, FileInfo infoFromRemote) {
        long sizeFromLocal = DirectoryCleaner.getFileSize(file.getAbsolutePath());
        long sizeFromRemote = infoFromRemote.getSize();
        if (sizeFromLocal == sizeFromRemote) {
            SdkLogger.warnJoined(LOG_TAG, "has the same file.");
            return STATUS_DONE;
        }
        SdkLogger.errorJoined(LOG_TAG, "local file size not equal new file.");
        return fileRemoteName;
    }

    /**
     * Takes the first entry DirectoryCleaner lists in the hotfix directory, or null when there is
     * none.
     */
    public final File getLocalPatchFile(Context context) {
        List<File> localFileList = DirectoryCleaner.listFiles(context, PATCH_TYPE);
        if (localFileList != null && localFileList.size() > 0) {
            File file = localFileList.get(0);
            SdkLogger.infoJoined(LOG_TAG, "local file name:", file.getName());
            return file;
        }
        return null;
    }

    /**
     * With an empty name and no local file, nothing is applied at all.
     */
    public final void handlePatchFileName(Context context, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            downloadPatchFile(context, fileName);
            return;
        }
        File localFile = getLocalPatchFile(context);
        if (localFile != null) {
            readPatchFile(context, localFile);
        }
    }

    public final void downloadPatchFile(final Context context, final String fileName) {
        SdkLogger.infoJoined(LOG_TAG, "start download patch,file :", fileName);
        final File patchFile = StorageUtils.getFileDir(context, PATCH_TYPE);
        // The file name is appended to the per-app version folder under the same base URL and
        // build type as the history list.
        String url = getStaticBaseUrl() + PlatUtil.getBuildType() + VERSION_FILE_PATH + fileName;
        OkHttpManager.getInstance().downloadFile(url, null, new DownloadCallback() {
            @Override
            public void onDownloadFailed(long code) {
                SdkLogger.errorJoined(HotfixService.LOG_TAG, "downloadHotPatchFile onDownloadFailed:" + code);
                File localFile = HotfixService.this.getLocalPatchFile(context);
                if (localFile != null && localFile.exists()) {
                    HotfixService.this.readPatchFile(context, localFile);
                }
            }

            @Override
            public void onDownloadSuccess(InputStream stream, long size) {
                SdkLogger.infoJoined(HotfixService.LOG_TAG, "downloadHotPatchFile onDownloadSuccess..." + size);
                File localFile = HotfixService.this.getLocalPatchFile(context);
                if (localFile != null && localFile.exists()) {
                    // The old patch is deleted before the new one is written, so getLocalPatchFile
                    // sees only the new file on the next run.
                    DirectoryCleaner.deleteFile(localFile.getAbsolutePath());
                }
                File newFile = new File(patchFile, fileName);
                DirectoryCleaner.writeStreamToFile(newFile, stream);
                // The freshly written file is applied straight away rather than waiting for the
                // next check.
                HotfixService.this.readPatchFile(context, newFile);
            }
        });
    }

    public final void readPatchFile(Context context, File file) {
        SdkLogger.infoJoined(LOG_TAG, "read patch file.");
        // An empty or unreadable file applies nothing.
        String content = DirectoryCleaner.readFileToString(file);
        if (!TextUtils.isEmpty(content)) {
            applyPatchContent(context, content);
        }
    }

    /**
     * Expects a JSON object keyed by language; only the object under the current supported
     * language is used. For example, with the supported language "en", content {"en":{"k":"v"}}
     * puts k→v into the replacements map. Keys with empty values are skipped, and a missing
     * language object changes nothing.
     */
    public final void applyPatchContent(Context context, String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String sdkLang = LanguageUtil.getSupportedLanguage(context);
            JSONObject langJson = JsonUtils.getJsonObjectSafe(jsonObject, sdkLang);
            if (langJson != null) {
                Iterator<String> keyIte = langJson.keys();
                while (keyIte.hasNext()) {
                    String key = keyIte.next();
                    String value = JsonUtils.getStringSafe(langJson, key);
                    if (!TextUtils.isEmpty(value)) {
                        // Existing entries with the same key are overwritten, so the patch's text
                        // takes precedence.
                        ValdaLorManager.getInstance().replacements.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects each top-level key to map to an object holding "md5" plus one entry whose name is
     * the file name and whose value is its size. For example, {"default":{"md5":"…","abc":1024}}
     * yields FileInfo name "abc", size 1024, and the md5 in the path field. When more than one
     * non-md5 entry is present, the last one iterated wins.
     */
    public final Map<String, FileInfo> parsePatchPath(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<String, FileInfo> patchFileMap = new HashMap<>();
        try {
            JSONObject jsonObjAll = new JSONObject(content);
            Iterator<String> keyAllIte = jsonObjAll.keys();
            while (keyAllIte.hasNext()) {
                String key = keyAllIte.next();
                JSONObject jsonObj = jsonObjAll.getJSONObject(key);
                Iterator<String> keyInfo = jsonObj.keys();
                FileInfo fileInfo = new FileInfo();
                while (keyInfo.hasNext()) {
                    String keyIte = keyInfo.next();
                    if ("md5".equals(keyIte)) {
                        String path = jsonObj.getString("md5");
                        fileInfo.setPath(path);
                    } else {
                        // A non-numeric value throws here, which discards the whole map, not just
                        // this entry.
                        long size = jsonObj.getLong(keyIte);
                        fileInfo.setName(keyIte);
                        fileInfo.setSize(size);
                    }
                }
                patchFileMap.put(key, fileInfo);
            }
            return patchFileMap;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.errorJoined(LOG_TAG, "parse path error:", e.toString());
            return null;
        }
    }
}
