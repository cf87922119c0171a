/*
 * Collects report text per thread and appends it to a single report file off the calling thread.
 * Callers build entries in one of three thread-local buffers (net, http, trace), optionally
 * prefixing a timestamp, and then flush. A flush hands the text to the shared thread pool, which
 * appends it to reportFilePath. initReportFile must run first, because it starts the pool and
 * resolves the path. While a write is in progress, NetToolManager.reportPending is true, and the
 * JSON helpers in this package check that flag and skip their puts.
 */
package app.evrovia;

import android.content.Context;

import com.calvero.client.nettool.NetToolManager;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.StorageUtils;
import com.calvero.common.utils.ThreadPoolManager;
import fileutil.DirectoryCleaner;
import callback.WriteCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 类描述：此类是日志存储类，将日志存储到报告文件中。
 */
public class ReportFileUtil {
	public static final String TAG = "[ReportFileUtil]";

	public static boolean enabled = false;

	public static String reportDir = "report";
	public static String reportFileName = "net_report.txt";
	/**
	 * Empty until initReportFile resolves it. It prefers the external report directory and
	 * otherwise uses the app's internal files directory.
	 */
	public static String reportFilePath = "";

	/**
	 * Shared by all threads. SimpleDateFormat isn't thread-safe, so appendTimestamp creates it
	 * lazily and formats under the class lock.
	 */
	public static SimpleDateFormat dateFormat;

	/**
	 * Each thread has its own builder per buffer, so lines from concurrent threads never
	 * interleave inside one entry. Text reaches the file only when the same thread flushes.
	 */
	public static ThreadLocal<StringBuilder> netBuffer = new ThreadLocal<>();
	public static ThreadLocal<StringBuilder> httpBuffer = new ThreadLocal<>();
	public static ThreadLocal<StringBuilder> traceBuffer = new ThreadLocal<>();

	/**
	 * 刷新日志流
	 *
	 * @param r 报告线程本地变量
	 */
	public static void flushBuffer(ThreadLocal<StringBuilder> r) {
		StringBuilder stringBuilder = r.get();
		if (stringBuilder != null) {
			// Adds one more separator so entries are set apart by a blank line. For example, with
			// "\n", lines "a" and "b" become "a\nb\n\n", and writeReportToFile then appends
			// another "\n".
			writeReportAsync(stringBuilder.append(lineSeparator()).toString(), null);
			// Removing the builder means the thread's next entry starts empty instead of
			// re-sending text already queued for writing.
			r.remove();
		}
	}

	/**
	 * 线程池写入
	 *
	 * @param report            报告
	 * @param onWriteCompletion 写入完成回调
	 */
	public static void writeReportAsync(final String report, final WriteCallback onWriteCompletion) {
		ThreadPoolManager.getInstance().execute(new Runnable() { //异步写入文件
			@Override
			public void run() {
				writeReportToFile(report, onWriteCompletion);
			}
		});
	}

	/**
	 * 追加到缓冲区
	 *
	 * @param appendBuffer 追加的缓冲区
	 * @param s            追加的字符串
	 */
	public static void appendToBuffer(ThreadLocal<StringBuilder> appendBuffer, String s) {

		StringBuilder stringBuilder = appendBuffer.get();
		if (stringBuilder == null) {
			// The first append on a thread creates the builder, and set below stores it. A null
			// string is recorded as the text "null" rather than skipped.
			stringBuilder = new StringBuilder();
		}
		if (s == null) {
			stringBuilder.append("null");
		} else {
			stringBuilder.append(s);
		}
		stringBuilder.append(lineSeparator());
		appendBuffer.set(stringBuilder);
	}

	/**
	 * 缓存日志追加时间戳
	 *
	 * @param r 缓存日志报告
	 */
	public static void appendTimestamp(ThreadLocal<StringBuilder> r) {
		StringBuilder stringBuilder = r.get();
		if (stringBuilder == null) {
			stringBuilder = new StringBuilder();
		}

		String timestamp;
		synchronized (ReportFileUtil.class) {
			if (dateFormat == null) {
				// Created here as well in case a timestamp is requested before initReportFile has
				// run.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
				//设置时区
				dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			}
			timestamp = dateFormat.format(new Date());
		}
		// No line break is added, so the timestamp and its two spaces prefix the next appended
		// line, as in "<time>  connect ok".
		r.set(stringBuilder.append(timestamp).append("  "));
	}

	/**
	 * 获取当前时间
	 *
	 * @return 当前时间戳
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String lineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * 追加时间戳到追踪报告
	 *
	 */
	public static void appendTraceTimestamp() {
		appendTimestamp(traceBuffer);
	}

	/**
	 * 初始化报告文件
	 *
	 * @param context 上下文
	 */
	public static void initReportFile(Context context) {
		ThreadPoolManager.getInstance().init();
		final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
		//设置时区
		fileNameFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

		// Uses the same directory name that the listing, delete and upload methods search.
		File externalDir = StorageUtils.getExternalDir(context, reportDir);
		if (externalDir != null) {
			reportFilePath = externalDir.getAbsolutePath() + File.separator + reportFileName;
		} else {
			reportFilePath = context.getFilesDir() + File.separator + reportFileName;
		}

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
		//设置时区
		dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	/**
	 * 判断是否有报告文件。
	 *
	 * @param context 上下文
	 * @return if report file list is not empty, return true，else false
	 */
	public static boolean hasReportFiles(Context context) {
		List<File> files = DirectoryCleaner.listReportFiles(context, reportDir);
		// A null listing counts as no files, the same as an empty list.
		return !(files == null || files.size() == 0);
	}

	/**
	 * 删除报告文件
	 *
	 * @param context 上下文
	 */
	public static void deleteReportFiles(Context context) {
		List<File> files = DirectoryCleaner.listReportFiles(context, reportDir);
		if (files == null) {
			return;
		}

		for (File f : files) {
			// Delete results are ignored, so a file that can't be removed stays without notice.
			f.delete();
		}
	}


	/**
	 * 异步删除某个目录下的文件
	 *
	 * @param context 上下文
	 */
	public static void deleteReportFilesAsync(final Context context) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				deleteReportFiles(context);
			}
		});
	}

	/**
	 * 网络日志信息追加到缓冲区.
	 *
	 * @param log 日志信息
	 * */
	public static void appendNetLog(String log) {
		appendToBuffer(netBuffer, log);
	}

	/**
	 * Flush net log.
	 */
	public static void flushNetLog() {
		flushBuffer(netBuffer);
	}

	/**
	 * 把HTTP的访问信息追加到缓冲区.
	 *
	 * @param info 访问信息
	 */
	public static void appendHttpLog(String info) {
		appendToBuffer(httpBuffer, info);
	}

	/**
	 * 写入报告到文件
	 *
	 * @param report            报告
	 * @param onWriteCompletion 写入完成回调
	 */
	public static void writeReportToFile(final String report, final WriteCallback onWriteCompletion) {
		try {
			// The flag stays true across both appends, so JSON puts elsewhere are refused until
			// the whole entry, including its trailing separator, is written.
			NetToolManager.reportPending = true;
			DirectoryCleaner.appendText(reportFilePath, report, true);
			DirectoryCleaner.appendText(reportFilePath, lineSeparator(), true);
			NetToolManager.reportPending = false;

			if (onWriteCompletion != null) {
				onWriteCompletion.onComplete();
			}
		} catch (Exception e) {
			SdkLogger.errorJoined(TAG, "writeLogInfo Exception ", e.getLocalizedMessage());
			NetToolManager.reportPending = false;

			// The completion callback also runs on failure, so callers can't tell success from
			// failure through it.
			if (onWriteCompletion != null) {
				onWriteCompletion.onComplete();
			}
		}
	}

	/**
	 * Flush http buffer.
	 */
	public static void flushHttpLog() {
		flushBuffer(httpBuffer);
	}

	/**
	 * Append trace log.
	 *
	 * @param log the log
	 */
	public static void appendTraceLog(String log) {
		appendToBuffer(traceBuffer, log);
	}

	/**
	 * Flush trace log.
	 */
	public static void flushTraceLog() {
		flushBuffer(traceBuffer);
	}
}
