package unnamed

/** Logs msg under this tag. */
fun String.LOGB(msg: String) = Logger.d(this, msg)

fun String.LOGD(msg: String, value: Int) = Logger.d(this, msg + value)
