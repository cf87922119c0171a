/*
 * Reads a whole character stream line by line and returns the joined text; it runs as a Callable
 * so it can be submitted to an executor.
 */
package com.calvero.client.nettool.util

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.Callable

class StreamReadTask(private val stream: InputStream?,
                     private val mAppendText: String
) : Callable<String> {

    override fun call(): String {
        val sb = StringBuilder()
        // The reader closes the stream when done. Each line gets mAppendText added after it, so
        // "a\nb" read with ";" gives "a;b;".
        BufferedReader(InputStreamReader(stream)).use { bufferedReader ->
            var nextLine = bufferedReader.readLine()
            while (nextLine != null) {

                sb.append(nextLine).append(mAppendText)
                nextLine = bufferedReader.readLine()
            }
        }

        return sb.toString()
    }
}
