/*
 * Downloads string patches and applies them as text overrides for the current language.
 * downloadHotPatchPath fetches a version_history.json index, parseVersionMap turns it into a map
 * from version key to PatchVersion, and getDownloadFileName compares the chosen entry with the
 * locally cached patch to decide whether a download is needed. updatePatch then either downloads
 * the named file or falls back to the cached one. Both paths end in readPatchFile and loadLangs,
 * which write into ResourceProvider.stringOverrides. Every path from downloadHotPatchPath runs
 * inside network callbacks, so overrides are applied only after a request completes.
 */
package com.calvero.client.core.service

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.cache.FileUtil
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.CacheDirUtils
import com.calvero.common.utils.HashUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtsLog
import app.layout.ResourceProvider
import org.json.JSONObject
import calvero.platform.ApiEndpoints
import calvero.platform.PlatUtil
import response.PatchVersion
import java.io.File

/**
 * 热更新服务类
 */
class HotfixService {

    /**
     * DONE is a sentinel meaning the cached patch already matches the index, kept apart from the
     * empty string, which means no usable entry was found.
     */
    companion object {
        // <editor-fold desc="日志TAG"> 日志TAG
        const val TAG = "[HotfixService]"
        // </editor-fold>

        // <editor-fold desc="补丁下载目录"> 补丁下载目录
        const val PATCH_DIR = "hotfix"
        // </editor-fold>

        // <editor-fold desc="默认的版本"> 默认的版本
        const val DEFAULT_VERSION = "default"
        // </editor-fold>
        // <editor-fold desc="本地补丁已是最新，无需下载"> 本地补丁已是最新，无需下载
        const val DONE = "done"
        // </editor-fold>

    }

    /**
     * 有新的补丁文件名时下载补丁，否则读取本地补丁文件
     *
     * @param version 需要下载的补丁文件名，为空时使用本地补丁
     */
    private fun updatePatch(context: Context, version: String) {
        // An empty name stands for "nothing to download", "already current" and "index
        // unavailable" alike, so in each case the cached patch, if any, is reapplied.
        if (version.isNotEmpty()) {
            downloadHotPatchFile(context, version)
        } else {
            val localFile = getLocalPatchFile(context)
            localFile?.let {
                readPatchFile(context, it)
            }
        }
    }

    /**
     * 校验本地补丁包和新的补丁包的文件大小
     *
     * @param localFile 本地缓存的补丁包
     * @param version   最新补丁包的文件名  版本号-补丁版本.json
     * @param patchBean 当前请求的补丁包信息
     */
    private fun verifySize(
        localFile: File,
        version: String,
        patchBean: PatchVersion
    ): String {
        // Used only when an MD5 is missing. For example, a local size of 2048 against a listed
        // 2050 returns the file name so it is fetched again, while equal sizes return DONE.
        if (FileUtil.getFileSize(localFile.absolutePath) != patchBean.size) {
            NtsLog.errorWithTag(TAG, "local file size not equal new file.")
            return version
        } else {
            NtsLog.warnWithTag(TAG, "has the same file.")
            return DONE
        }
    }

    /**
     * 删除原有的补丁文件
     *
     * @param newFile 新的补丁文件
     */
    private fun deleteOldPatches(context: Context, newFile: File) {
        // 删除原有的补丁包，只保留最新的
        val patches = FileUtil.listFiles(context, PATCH_DIR)
        if (!patches.isNullOrEmpty()) {
            for (apk in patches) {
                // java.io.File equality compares path names, so every listed file whose path
                // differs from newFile is deleted.
                if (apk != newFile) {
                    FileUtil.deleteFile(apk.absolutePath)
                }
            }
        }
    }

    /**
     * 下载补丁文件
     */
    private fun downloadHotPatchFile(context: Context, fileName: String) {
        NtsLog.infoAll(TAG, "start download patch,file :", fileName)

        val patchDir = CacheDirUtils.getSubDir(context, PATCH_DIR)
        // The file is saved under the same key-version.json name that getVersionFileName builds,
        // so a later run can match it by name and skip the download.
        val patchFile = File(patchDir, fileName)

        val url = ApiEndpoints.getStaticHost() +
                PlatUtil.buildType +
                ApiEndpoints.versionFilePath +
                fileName

        NetworkClient.downloadFile(
            context, url, patchFile,
            { apiResult: ApiResult<File> ->
                if (apiResult is ApiResult.Success) {
                    NtsLog.infoWithTag(TAG, "downloadHotPatchFile onDownloadSuccess..")
                    // Old patches are removed before the new one is read, and both happen only
                    // after a successful download.
                    deleteOldPatches(context, patchFile)
                    readPatchFile(context, patchFile)
                } else if (apiResult is ApiResult.Failure) {
                    NtsLog.errorWithTag(TAG, "downloadHotPatchFile onDownloadFailed.")
                    // On failure the cached patch, if present, is applied instead, so the
                    // overrides still come from the last good file.
                    val localFile = getLocalPatchFile(context)
                    if (localFile != null && localFile.exists()) {
                        readPatchFile(context, localFile)
                    }
                }
            }
        )
    }

    /**
     * 请求热更新的补丁路径
     */
    fun downloadHotPatchPath(context: Context) {
        // Builds where PlatInfo.isCn is true skip hotfix entirely, and no local patch is applied
        // either.
        if (PlatInfo.isCn) {
            NtsLog.infoWithTag(TAG, "downloadHotPatchPath is cn")
            return
        }
        NtsLog.infoWithTag(TAG, "start downloadHotPatchPath")

        val url = ApiEndpoints.getStaticHost() +
                PlatUtil.buildType +
                ApiEndpoints.getLanguageVersionPath() +
                "/version_history.json"
        // No target file is given, so the index arrives as response text in a String rather than
        // as a saved File.
        NetworkClient.downloadFile(
            context,
            url,
            null,
            { apiResult: ApiResult<String> ->
                if (apiResult is ApiResult.Success) {
                    NtsLog.infoWithTag(TAG, "downloadHotPatchPath onDownloadSuccess.")
                    val json = apiResult.data

                    // parseVersionMap returns null for empty text, the literal "null" or any parse
                    // error, and getDownloadFileName treats that like an empty index.
                    val patches = parseVersionMap(json)

                    val downFileName = getDownloadFileName(context, patches)
                    updatePatch(context, downFileName)
                } else if (apiResult is ApiResult.Failure) {
                    NtsLog.errorWithTag(TAG, "downloadHotPatchPath onDownloadFailed")
                    updatePatch(context, "")
                }
            },
            false
        )
    }

    /**
     * 获取更新的补丁文件名
     *
     * @param patches 补丁列表
     * @return 最新补丁的文件名
     */
    private fun getDownloadFileName(
        context: Context,
        patches: MutableMap<String, PatchVersion>?
    ): String {
        var downFileName = ""
        NtsLog.infoWithTag(TAG, "start get download file name.")
        if (patches == null || patches.isEmpty()) {
            NtsLog.errorWithTag(TAG, "No patch path.")
            return downFileName
        }

        // 先查找指定版本的补丁，找不到时再查找默认版本
        val localFile = getLocalPatchFile(context)
        // This literal key is looked up first; DEFAULT_VERSION is tried only when it yields an
        // empty result.
        val langVersion = "4.0.22"
        downFileName = getVersionFileName(patches, langVersion, localFile)
        // DONE from the first lookup ends the search without consulting DEFAULT_VERSION. It
        // becomes "" so updatePatch reapplies the cached file instead of downloading.
        if (DONE == downFileName) {
            return ""
        }
        if (!TextUtils.isEmpty(downFileName)) {
            return downFileName
        }

        downFileName = getVersionFileName(patches, DEFAULT_VERSION, localFile)
        if (DONE == downFileName) {
            return ""
        }
        return downFileName
    }

    // <editor-fold desc="查找需要下载的补丁文件名"> 查找需要下载的补丁文件名
    /**
     * 查找需要下载的补丁文件名
     *
     * @param patches   补丁列表
     * @param version   需要查找的大版本
     * @param localFile 本地缓存的补丁文件
     * @return 需要下载的补丁的文件名
     */
    private fun getVersionFileName(
        patches: MutableMap<String, PatchVersion>,
        version: String,
        localFile: File?
    ): String {
        NtsLog.infoAll(TAG, "getLangVersionFileName:", version)
        // A missing key or a missing version both return "", which sends getDownloadFileName on to
        // the next key.
        if (!patches.containsKey(version)) {
            return ""
        }

        val fileName: String
        val patchBean = patches[version]
        if (patchBean != null) {
            val newPatchVersion = patchBean.version
            if (newPatchVersion.isNullOrEmpty()) {
                return ""
            }
            // For example, key default with version 3 gives default-3.json.
            fileName = "$version-$newPatchVersion.json"

            // 没有本地缓存文件
            if (localFile == null) {
                return fileName
            }
            // 有本地缓存文件，但是不是最新的
            if (localFile.name != fileName) {
                NtsLog.warnWithTag(TAG, "has local file,but has new file too.")
                return fileName
            }

            // 本地文件名与最新补丁一致，再校验md5
            val localMd5 = HashUtils.getFileMd5(localFile)
            val md5 = patchBean.md5
            NtsLog.debugAll(TAG, "fileMd5:", md5)
            NtsLog.infoAll(TAG, "localMd5:", localMd5)
            // When both hashes are present they are compared ignoring case, so an upper-case
            // listed MD5 still matches a lower-case local one. If either is empty, verifySize
            // decides instead, receiving the built file name as its version argument.
            if (localMd5.isNullOrEmpty() || md5.isNullOrEmpty()) {
                NtsLog.warnWithTag(TAG, "local file md5 or file md5 is empty!")
                return verifySize(localFile, fileName, patchBean)
            }

            // md5不一致，需要下载新的补丁
            if (!localMd5.equals(md5, ignoreCase = true)) {
                return fileName
            } else {
                NtsLog.warnWithTag(TAG, "md5:has the same file.")
                return DONE
            }
        }
        return ""
    }

    /**
     * 获取本地可用的补丁文件【取列表中的第一个】
     *
     * @return 可用的补丁文件
     */
    private fun getLocalPatchFile(context: Context): File? {
        // Takes the first entry FileUtil.listFiles gives for PATCH_DIR, or null when that list is
        // null or empty; no name or age check is made.
        val patches = FileUtil.listFiles(context, PATCH_DIR)
        var localFile: File? = null
        if (!patches.isNullOrEmpty()) {
            localFile = patches[0]
            NtsLog.infoAll(TAG, "local file name:", localFile.name)
        }
        return localFile
    }


    /**
     * 读取本地补丁文件，并加载其中的语言数据
     */
    private fun readPatchFile(context: Context, patch: File) {
        NtsLog.infoWithTag(TAG, "read patch file.")
        val jsonStr = FileUtil.readFileText(patch)
        if (jsonStr.isNotEmpty()) {
            loadLangs(context, jsonStr)
        }
    }

    /**
     * 读取补丁文件中的语言文件更新差量语言包
     *
     * @param json json数据
     */
    private fun loadLangs(context: Context, json: String) {
        try {
            val jsonObj = JSONObject(json)
            val lang = LanguageUtil.getLanguage(context)
            // Only the object under the current language key is used. Other languages in the patch
            // are ignored, and a missing object applies nothing.
            val langObj = JsonUtils.getJsonObject(jsonObj, lang)
            if (langObj != null) {
                val iterator = langObj.keys()
                while (iterator.hasNext()) {
                    val langKey = iterator.next()
                    val value = JsonUtils.getString(langObj, langKey)

                    // Empty values are skipped, and entries are only added or replaced, never
                    // removed, so overrides from earlier patches stay until overwritten.
                    if (value.isNotEmpty()) {
                        val stringOverrides = ResourceProvider.stringOverrides
                        stringOverrides[langKey] = value
                    }
                }
            }
        } catch (e: Exception) {
            // A failure part-way leaves the overrides already written in place.
            e.printStackTrace()
        }
    }

    /**
     * 解析版本路径[补丁文件路径和md5]
     *
     * @param json json
     * @return 解析后的补丁数据
     */
    private fun parseVersionMap(json: String): MutableMap<String, PatchVersion>? {
        if (json.isEmpty() || json == "null") {
            return null
        }
        val patches: MutableMap<String, PatchVersion> = HashMap()
        try {
            val obj = JSONObject(json)
            val versionKeys: MutableIterator<*> = obj.keys()
            while (versionKeys.hasNext()) {
                val sdkVersion = versionKeys.next() as String
                // Each top-level key maps to an object such as {"md5": "...", "3": 2048}. The md5
                // field sets the hash, and any other key becomes the patch version, with its
                // numeric value as the size.
                val versionPathObj = obj.getJSONObject(sdkVersion)
                val it: MutableIterator<*> = versionPathObj.keys()
                val pathBean = PatchVersion()
                while (it.hasNext()) {
                    val key = it.next() as String
                    if ("md5" == key) {
                        pathBean.md5 = versionPathObj.getString("md5")
                    } else {
                        val size = versionPathObj.getLong(key)
                        // If there are several non-md5 keys, the last one iterated overwrites
                        // version and size.
                        pathBean.version = key
                        pathBean.size = size
                    }
                }
                patches[sdkVersion] = pathBean
            }
            return patches

        } catch (e: Exception) {
            // Any error discards the whole partial map and returns null, so one malformed entry
            // hides all the others.
            e.printStackTrace()
            NtsLog.errorAll(TAG, "parse path error:", e.toString())
        }
        return null
    }
    // </editor-fold>
}
