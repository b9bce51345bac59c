package se.drarezo.utils.logging

interface IBxoLog {
    fun read(logReader: IBxoLogReader)
    fun log(severity: Int, logcatTag: String, message: String)
    fun clear()
    fun isEnabled(severity: Int): Boolean

    companion object {
        /**
         * Higher values are more severe; log and isEnabled pass a severity when it is >= the
         * configured level.
         */
        const val TRACE = 1
        const val DEBUG = 2
        const val INFO = 3
        const val WARN = 4
        const val ERROR = 5
        const val FATAL = 6
    }
}
