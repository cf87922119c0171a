/*
 * Reads an entire input stream as text, line by line, so it can run as a Callable on an executor.
 */
package app.evrovia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * 流转字符串任务
 */
public class StreamToStringTask implements Callable<String> {
	public InputStream inputStream;
	public String lineBreak;

	/**
	 * Instantiates a new Stream to string task.
	 *
	 * @param inputStream 输入流
	 * @param lineBreak   换行符
	 */
	public StreamToStringTask(InputStream inputStream, String lineBreak) {
		this.inputStream = inputStream;
		this.lineBreak = lineBreak;
	}

	@Override
	public String call() throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		// Uses the platform default charset. Line endings are replaced by lineBreak after every
		// line, including the last, so "a\r\nb" with "\n" yields "a\nb\n".
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		try {
		while (null != (line = bufferedReader.readLine())) {

			stringBuilder.append(line);
			stringBuilder.append(lineBreak);
		}
		} finally {
			// The reader and the stream are closed even if reading throws, so a task instance can
			// be run only once.
			bufferedReader.close();
			inputStream.close();
		}
		return stringBuilder.toString();
	}
}
