/*
 * Runs a list of command lines by writing them, one per line, to the standard input of a single
 * `sh` process, followed by `exit`. Standard output is read on the calling thread while standard
 * error is read on a helper thread, and both texts are returned with the exit code in a
 * ShellResult. closeAll releases the streams on every path. The class holds no state, and the
 * companion exposes one shared instance.
 */
package com.calvero.common.utils

import java.io.BufferedReader
import java.io.Closeable
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

class ShellExecutor {

    /**
     * A returnCode of -1 means either that no command was given or that the exit code was never
     * obtained.
     */
    inner class ShellResult (val returnCode:Int, val successMsg: String?, val errorMsg: String?) {

        override fun toString(): String {
            return "ShellResult [returnCode=$returnCode, successMsg=$successMsg, errorMsg=$errorMsg]"
        }

    }

    /**
     * Closes the items in order and skips nulls; an IOException from one item is printed and does
     * not stop the remaining items.
     */
    fun closeAll(closeables: Array<Closeable?>) {
        for (c in closeables) {
            try {
                c?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * A null or empty array returns (-1, null, null) without starting a process; null entries
     * inside the array are skipped.
     */
    fun exec2(ss: Array<String?>?): ShellResult {
        val shellResult: ShellResult
        if (null == ss || ss.size < 1) {
            shellResult = ShellResult(-1, null, null)
            return shellResult
        }
        var resultCode: Int = -1
        var process: Process? = null
        var os: DataOutputStream? = null
        var resultReader: InputStreamReader? = null
        var errorReader: InputStreamReader? = null
        var br: BufferedReader? = null
        var err_br: BufferedReader? = null
        // Left null when an I/O error occurs before the output is read
        var successMsg: StringBuilder? = null
        var errorMsg: StringBuilder? = null
        try {
            // Because the commands arrive through stdin, a string containing a newline runs as
            // several shell lines.
            process = Runtime.getRuntime().exec("sh")
            os = DataOutputStream(process.outputStream)
            for (s in ss) {
                if (null == s) {
                    continue
                }
                Logger.log("exec, command is $s")
                os.write(s.toByteArray())
                os.writeBytes("\n")
                os.flush()
            }
            // Without `exit` the shell would keep waiting for input, so stdout would never reach
            // end of stream and the read loop below would block.
            os.writeBytes("exit\n")
            os.flush()
            successMsg = StringBuilder()
            errorMsg = StringBuilder()
            resultReader = InputStreamReader(process.inputStream)
            errorReader = InputStreamReader(process.errorStream)
            br = BufferedReader(resultReader)
            err_br = BufferedReader(errorReader)
            // These non-null local copies are what the reader thread's lambda captures.
            val errBuf: StringBuilder = errorMsg
            val errIn: BufferedReader = err_br
            // The error stream is drained alongside the output so neither pipe can fill up.
            val errThread = Thread {
                try {
                    var errLine: String?
                    while (errIn.readLine().also { errLine = it } != null) {
                        errBuf.append("$errLine\n")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            errThread.start()
            var line: String?
            while (br.readLine().also { line = it } != null) {
                // Every line gets a trailing newline, so the output lines "a" and "b" become
                // "a\nb\n".
                successMsg.append("$line\n")
            }
            try {
                // If interrupted, resultCode keeps -1.
                errThread.join()
                // Waits for the error reader to finish first, so errorMsg is complete before the
                // result is built.
                resultCode = process.waitFor()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs after success, IOException or interruption alike, and closes the streams before
            // the process is destroyed.
            closeAll(arrayOf(os, resultReader, br, errorReader, err_br))
            if (null != process) {
                process!!.destroy()
            }
        }
        // If an IOException happened before the builders were created, Kotlin's toString on a null
        // value makes both messages the text "null".
        shellResult = ShellResult(resultCode, successMsg.toString(), errorMsg.toString())
        return shellResult
    }

    companion object {
        /**
         * The same object is returned to Kotlin callers through the field and to Java callers
         * through getInstance.
         */
        @JvmField
        val INSTANCE = ShellExecutor()

        @JvmStatic
        fun getInstance(): ShellExecutor {
            return INSTANCE
        }
    }
}
