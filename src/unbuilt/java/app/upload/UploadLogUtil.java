/*
 * Picks which log files to upload and passes them, grouped by source, to LogUploadModel. CP logs
 * come from DirectoryCleaner's listing, are narrowed by logPrefix, and are chosen by count, by a
 * notified event or by a time window. SDK logs come from LogFileUtils and are chosen by age, by
 * event or by window. logPrefix, maxLogCount and minLogCount are shared static state, set through
 * setUploadParam and read when choosing CP files. uploadByCs and uploadWithSign set
 * LogFileUtils.uploading to true before handing off, and the no-logs paths set it back to false.
 */
package app.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.NotifiedLogEvent;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.RsaSignUtil;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.UrlUtils;

import logfile.DirectoryCleaner;
import parse.RequestParams;
import platform.AppConstants;
import platform.ChannelHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLogUtil {

    public static final String TAG = "[" + "UploadLogUtil" + "]";

    public static int defaultCount = 3;
    /**
     * 24 hours in milliseconds (86,400,000). The trailing 24L makes the product a long. It is the
     * age limit in getRecentSdkFiles and the default window length in uploadLogsInRange.
     */
    public static long maxAgeMillis = 1000 * 60 * 60 * 24L;

    /**
     * Starts empty until setUploadParam sets it. excludeByPrefix treats an empty prefix as nothing
     * to exclude.
     */
    public static String logPrefix = "";

    // 最大的log文件数
    public static int maxLogCount = 3;
    // 最小的log文件数
    public static int minLogCount = 0;

    // 上传cp log
    public static int TYPE_CP = 1;
    // 上传SDK log
    public static int TYPE_SDK = 2;

    public static int defaultLimit = 3;

    public static boolean pending = false;

    /**
     * Copies the first n entries in list order. n must not exceed logFiles.size(), or get throws
     * IndexOutOfBoundsException, so every caller passes a count already capped by the list size.
     */
    public static void appendFiles(List<File> uploadFiles, List<File> logFiles, int n) {
        for(int i = 0; i < n; i++) {
            LogUtil.d(TAG, "upload cp file name = ", logFiles.get(i).getName() );
            uploadFiles.add(logFiles.get(i));
        }
    }

    /**
     * Returns null, not an empty list, when the directory can't be listed or no file matches
     * logPrefix. filterByModifiedTime accepts that null and returns an empty list.
     */
    public static List<File> getCpLogFiles(Context context) {

        // if cp path is null return
        File[] files = DirectoryCleaner.listCpLogFiles(context);
        if (files == null) {
            return null;
        }

        // 指定前缀的文件
        List<File> logsByPrefix = DirectoryCleaner.filterByPrefix(logPrefix, files);

        // sort files
        List<File> returnedLogs = DirectoryCleaner.sortByModifiedTime(logsByPrefix);
        if (returnedLogs == null || returnedLogs.size() == 0) {
            return null;
        }
        return returnedLogs;
    }

    /**
     * CP files go under AppConstants.zeroValue and SDK files under oneValue. buildEventFileMap
     * uses the same keys, so the upload side sees one layout either way.
     */
    public static Map<String, List<File>> buildUploadMap(List<File> cpLog, List<File> sdkLog) {
        Map<String,List<File>> uploadMap = new HashMap<>();
        uploadMap.put(AppConstants.zeroValue, cpLog);
        uploadMap.put(AppConstants.oneValue, sdkLog);
        return uploadMap;
    }

    /**
     * Applies the event rules of selectSdkFilesByEvent to the CP files that match logPrefix. The
     * result is null when the directory is empty or unreadable.
     */
    public static List<File> getCpFilesByEvent(Context context, NotifiedLogEvent logEvent) {
        File[] cpLogPath = DirectoryCleaner.listCpLogFiles(context);
        if( cpLogPath == null || cpLogPath.length == 0 ) {
            SdkLogger.warnJoined(TAG,"getFilesByLogPath no logs.");
            return null;
        }
        List<File> cpFilesByPrefix = DirectoryCleaner.filterByPrefix(logPrefix, cpLogPath);
        List<File> logFiles = selectSdkFilesByEvent(logEvent, cpFilesByPrefix);
        return  logFiles;
    }

    /**
     * 获取上传文件
     */
    public static List<File> getUploadFiles(Context context) {
        // Never returns null. An empty list means there is nothing to upload, which handleNoLogs
        // and uploadByCs check for.
        List<File> uploadFiles = new ArrayList<>();

        File[] cpLogFilePath = DirectoryCleaner.listCpLogFiles(context);
        if( cpLogFilePath == null ) {
            return uploadFiles;
        }

        // 指定前缀的文件
        List<File> logsByPrefix = DirectoryCleaner.filterByPrefix(logPrefix, cpLogFilePath);
        // Returning here on zero matches means every branch below runs with n of at least 1.
        if (logsByPrefix.size() == 0) {
            return uploadFiles;
        }
        List<File> returnedLogs = DirectoryCleaner.sortByModifiedTime(logsByPrefix);

        int n = returnedLogs.size();
        LogUtil.i(TAG, "getUploadFiles  logsByPrefix = " + n  );
        // 上传固定值
        if( n >= maxLogCount ) {
            LogUtil.i(TAG, "upload file by n > MAX_LOG_COUNT" );
            // For example, with maxLogCount 3 and 5 matching files, only the first 3 after sorting
            // are taken.
            appendFiles(uploadFiles, returnedLogs, maxLogCount);

        } else if(n > 0 && n >= minLogCount) {
            // This branch covers the case where minLogCount ≤ n < maxLogCount. With the defaults
            // (max 3, min 0) and n = 2, both files are taken.
            LogUtil.i(TAG, "upload file min < n < max by size "+n );
            appendFiles(uploadFiles, returnedLogs, n);

        } else {
            if(n > 0){
                // 上传全部指定前缀的文件
                LogUtil.i(TAG, "upload file n<min by size "+n );
                appendFiles(uploadFiles, returnedLogs, n);
            }
            // 若有不足，则上传其他文件
            int restCount = minLogCount-n;
            // This branch is reached only when n < minLogCount. For example, with min 4 and n = 1,
            // restCount is 3, and up to 3 other log files are added to fill the gap.
            if(restCount > 0) {
                LogUtil.i(TAG, "upload file min-n>0 by size "+restCount );
                String platLogPrefix = PlatInfo.getValue("LogPrefix");
                // The fallback prefix is the platform's "LogPrefix" value when it is set,
                // otherwise "log".
                String curLogPrefix = TextUtils.isEmpty(platLogPrefix) ? "log" : platLogPrefix;
                List<File> allLogList = DirectoryCleaner.filterByPrefix(curLogPrefix, cpLogFilePath);

                // 指定前缀的文件移除
                List<File> otherLogFiles = excludeByPrefix(logPrefix, allLogList);
                if(otherLogFiles.size() > 0) {
                    List<File> sortOtherLogList = DirectoryCleaner.sortByModifiedTime(otherLogFiles);
                    int of = sortOtherLogList.size();

                    if( of > 0) {
                        // Takes no more than the files that exist. With restCount 3 and only 2
                        // other files, 2 are added.
                        int curRest = Math.min(restCount, of);
                        appendFiles(uploadFiles, sortOtherLogList, curRest);
                    }
                }
            }
        }
        return uploadFiles;
    }

    /**
     * A positive level from the event means "take the newest level files", capped by how many
     * exist: level 2 with 5 files takes 2, and level 10 with 3 files takes 3. Otherwise the
     * event's logTime and timestamp define a window. Returns null for no files or no valid window.
     * logEvent must be non-null.
     */
    @Nullable
    public static List<File> selectSdkFilesByEvent(NotifiedLogEvent logEvent, List<File> logsSortArray) {
        if (logsSortArray == null || logsSortArray.size() == 0) {
            SdkLogger.warnJoined(TAG, "getSdkLogFiles no logs.");
            return null;
        }

        // 排序的文件
        List<File> sortedFiles = DirectoryCleaner.sortByModifiedTime(logsSortArray);

        ArrayList<File> logFiles = new ArrayList<>();

        int lv = logEvent.getLevel();
        SdkLogger.infoJoined("event no " + lv, "file size:" + sortedFiles.size());
        if(lv > 0) {
            int min = Math.min(lv, sortedFiles.size());
            appendFiles(logFiles,sortedFiles,min);
        } else {
            long time = logEvent.getTimestamp();
            long modifyTime = logEvent.getLogTime();
            // Both window bounds must be positive, or there is no window to filter by.
            if( time <= 0 || modifyTime <=0) {
                return null;
            }
            // logTime is the start of the window and timestamp is the end.
            return filterByModifiedTime(modifyTime,time, sortedFiles );
        }
        return  logFiles;
    }

    /**
     * The event's getCount value picks the source: 1 (TYPE_CP) gives CP files under zeroValue, and
     * 2 (TYPE_SDK) gives SDK files under oneValue. The map has only that single entry. Any other
     * value, or an empty selection, gives null.
     */
    public static Map<String,List<File>> buildEventFileMap(Context context, NotifiedLogEvent logEvent){
        if(logEvent == null) {
            return null;
        }
        int type = logEvent.getCount();
        // 上传CP文件，上传的文件为Cp的文件格式
        if (type == TYPE_CP) {
            List<File> cpFiles = getCpFilesByEvent(context, logEvent);
            if( cpFiles == null || cpFiles.size() <=0) {
                return null;
            }
            SdkLogger.infoJoined(TAG, "cp event file size " + cpFiles.size() );
            Map<String, List<File>> fileHashMap = new HashMap<>();
            fileHashMap.put(AppConstants.zeroValue, cpFiles);
            return fileHashMap;
        }

        // 上传SDK文件，上传的文件为平台SDK的文件
        if (type == TYPE_SDK) {
            List<File> sdkFiles = getSdkFilesByEvent(context, logEvent);
            if( sdkFiles == null || sdkFiles.size() <=0) {
                return null;
            }
            SdkLogger.infoJoined(TAG, "cp event file size " + sdkFiles.size() );
            Map<String, List<File>> fileHashMap = new HashMap<>();
            fileHashMap.put(AppConstants.oneValue, sdkFiles);
            return fileHashMap;
        }
        return null;
    }

    /**
     * Keeps files whose lastModified lies in [startTime, endTime], bounds included. It stops at
     * the first file older than startTime, so the list must be ordered newest first. For example,
     * with start 100 and end 200 and times 250, 180, 120, 90, 150, it keeps 180 and 120, then
     * stops at 90, so 150 is never checked.
     */
    public static List<File> filterByModifiedTime(long startTime, long endTime, List<File> originalLog) {

        List<File> filterLog = new ArrayList<>();

        if(originalLog == null) {
            return filterLog;
        }
        int len = originalLog.size();
        SdkLogger.infoJoined(TAG, "originalLog size:" + len);
        // 判断所要的文件都满足条件
        for (int i = 0; i < len; i++) {
            File file = originalLog.get(i);
            long modifiedTime = file.lastModified();
            SdkLogger.infoJoined(TAG, "modified time i:i  "+ modifiedTime );
            if (startTime <= modifiedTime && endTime >= modifiedTime) {
                filterLog.add(file);
            }
            if( modifiedTime < startTime) {
                SdkLogger.warnJoined(TAG, "break");
                break;
            }
        }
        return filterLog;
    }

    /**
     * 排除指定前缀的文件，返回其他前缀的文件
     */
    public static List<File> excludeByPrefix(String logPrefix, List<File> allLogList) {
        List<File> list = new ArrayList<>();
        if(allLogList == null || allLogList.size() == 0) {
            return list;
        }

        // An empty prefix returns the input list itself rather than a new list.
        if(TextUtils.isEmpty(logPrefix)) {
            return allLogList;
        }
        for (File logFile : allLogList) {
            String name = logFile.getName();
            if( !name.startsWith(logPrefix)) {
                list.add(logFile);
            }
        }
        return list;
    }

    public static List<File> getSdkFilesByEvent(Context context, NotifiedLogEvent logEvent){
        List<File> logs = LogFileUtils.listLogFiles(context);
        return selectSdkFilesByEvent(logEvent, logs);
    }

    /**
     * Keeps files modified within maxAgeMillis of now and stops at the first older one, so it
     * relies on newest-first order. A file modified 25 hours ago ends the scan.
     */
    public static List<File> getRecentSdkFiles(Context context) {
        List<File> uploadFiles = new ArrayList<>();
        List<File> logFiles = LogFileUtils.listLogFiles(context);
        List<File> recentLogFiles = DirectoryCleaner.sortByModifiedTime(logFiles);
        long currentTime = new Date().getTime();

        if (recentLogFiles != null && recentLogFiles.size() > 0) {
            int size = recentLogFiles.size();
            for (int i = 0; i < size; i++) {
                long fileLastModified = recentLogFiles.get(i).lastModified();

                // 获取最近24小时内的文件
                if ( (currentTime - fileLastModified) <= maxAgeMillis) {
                    uploadFiles.add(recentLogFiles.get(i));
                    LogUtil.d(TAG, "upload sdk file name = ", recentLogFiles.get(i).getName());
                } else {
                    break;
                }
            }
        }

        return uploadFiles;
    }

    /**
     * Returns false without side effects if either list has files. If both are empty, it clears
     * the uploading flag, reports code 3004 to any callback and returns true. Neither list may be
     * null.
     */
    public static boolean handleNoLogs(GenericCallBack callBack, List<File> cpFiles, List<File> sdkFiles) {
        if (cpFiles.size() > 0 || sdkFiles.size() > 0) {
            return  false;
        }
        LogFileUtils.uploading = false;
        SdkLogger.warnJoined(TAG, "There is no log to upload.");
        if (null != callBack) {
            callBack.onGenericCallBack(3004, "", null);
        }
        return true;
    }

    /**
     * No checks are made. These values change the selection in later getUploadFiles and CP
     * lookups.
     */
    public static void setUploadParam(String prefix, int max, int min){
        SdkLogger.infoJoined(TAG, "setUploadParam prefix:"+ prefix + " maxCount:"+ max + " minCount:" + min);
        logPrefix = prefix;
        maxLogCount = max;
        minLogCount = min;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. Both lists must be
     * non-null. The uploading flag is set true here, and on this path nothing here resets it after
     * the handoff.
     */
    public static void uploadByCs(Context context, String errorCode, String errorTitle, List<File> cpFiles, List<File> sdkFiles) {
        if (cpFiles.size() <= 0 && sdkFiles.size()<=0) {
            LogFileUtils.uploading = false;
            SdkLogger.warnJoined(TAG, "There is no log to upload.");
            return;
        }
        SdkLogger.infoJoined(TAG, "start to upload log by CS");
        Map<String, List<File>> uploadMap = buildUploadMap(cpFiles, sdkFiles);
        LogUploadModel logUploadModel = new LogUploadModel();
        LogFileUtils.uploading = true;

        Activity activity = (Activity) context;

        logUploadModel.uploadFeedbackLogs(activity, errorCode, errorTitle, uploadMap);
    }

    /**
     * 上传文件的requestbody 中需补充的字段，签名的所有字段
     */
    public static void uploadWithSign(Context context, Map<String, Object> paramMap, GenericCallBack callBack, Map<String, List<File>> uploadMap) {
        // The order matters: every field, including identification, is added before signParams
        // runs. Anything put into paramMap after the signing line is not covered by the signature.
        RequestParams.addCommonParams(paramMap);
        RequestParams.addExtraParams(paramMap);
        String identification;

        String subChannel =  ChannelHolder.getSubChannel();
        // The identification is the sub-channel if one is set, otherwise the device id.
        if (TextUtils.isEmpty(subChannel)) {
            identification = DeviceUtils.getDeviceId(context);
            paramMap.put("identification", identification);
        }else{
            identification = subChannel;
            paramMap.put("identification", identification);
        }

        // 向参数中补充签名内容
        String sign = RsaSignUtil.signParams(paramMap);
        paramMap.put("sign", UrlUtils.encode(sign));

        LogFileUtils.uploading = true;

        LogUploadModel logUploadModel = new LogUploadModel();
        logUploadModel.uploadLogs(context, paramMap, uploadMap, callBack);
    }

    /**
     * Combines the count-based CP selection with the SDK logs from the last 24 hours.
     */
    public static void uploadRecentLogs(Context context, String errorCode, String errorTitle) {
        List<File> cpFiles = getUploadFiles(context);
        List<File> sdkFiles = getRecentSdkFiles(context);
        uploadByCs(context, errorCode, errorTitle, cpFiles, sdkFiles);
    }

    /**
     * @param startTime 毫秒
     * @param endTime 毫秒
     */
    public static void uploadLogsInRange(Context context, String errorCode, String errorTitle, String startTime, String endTime) {
        // A missing end defaults to now, and a missing start defaults to end minus 24 hours. For
        // example, end "1000000000" with no start gives start 913600000. Non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        long endTimeL, startTimeL;
        if (TextUtils.isEmpty(endTime)) {
            endTimeL = System.currentTimeMillis();
        } else {
            endTimeL = Long.parseLong(endTime);
        }

        if (TextUtils.isEmpty(startTime)) {
            startTimeL = endTimeL - maxAgeMillis;
        } else {
            startTimeL = Long.parseLong(startTime);
        }

        // An inverted window returns before any upload, leaving the uploading flag unchanged.
        if (startTimeL > endTimeL) {
            SdkLogger.infoJoined(TAG, "time is wrong.");
            return;
        }
        List<File> cpFiles = getCpLogFiles(context);
        List<File> sdkFiles = LogFileUtils.listLogFiles(context);
        // The SDK list is sorted here so the early stop in filterByModifiedTime is valid. The CP
        // list is already sorted by getCpLogFiles.
        sdkFiles = DirectoryCleaner.sortByModifiedTime(sdkFiles);
        List<File> cpFilesFilterByTime = filterByModifiedTime(startTimeL, endTimeL, cpFiles);
        List<File> sdkFilesFilterByTime = filterByModifiedTime(startTimeL, endTimeL, sdkFiles);
        uploadByCs(context, errorCode, errorTitle, cpFilesFilterByTime, sdkFilesFilterByTime);
    }

}
