package se.drarezo.utils.logging

class NullBxoLog : IBxoLog {
    override fun read(logReader: IBxoLogReader) {}
    override fun log(severity: Int, logcatTag: String, message: String) {}
    override fun clear() {}
    /**
     * Every severity reports disabled; log drops entries and read never calls the reader.
     */
    override fun isEnabled(severity: Int): Boolean {
        return false
    }
}
