package callback

/**
 * Told when an asynchronous report write (ReportFileUtil.writeReportAsync) has ended, written or not.
 */
interface WriteCallback {
    fun onWriteFinish()
}

/** The name the net tool implements it under. */
typealias WriteFinishCallback = WriteCallback
