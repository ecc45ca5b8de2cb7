package unnamed

/** Logs msg under this tag. */
fun String.logDebug(msg: String) = Logger.d(this, msg)

fun String.logDebug(msg: String, value: Int) = Logger.d(this, msg + value)
