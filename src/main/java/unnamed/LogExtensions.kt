package unnamed

/** Logs msg under this tag. */
fun String.LOGB(msg: String) = Logger2.d(this, msg)

fun String.LOGD(msg: String, value: Int) = Logger2.d(this, msg + value)
