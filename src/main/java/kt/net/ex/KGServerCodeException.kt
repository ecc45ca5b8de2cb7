package kt.net.ex

/** The server answered, but with a result code other than success. */
class KGServerCodeException(val code: Int, message: String?) : RuntimeException(message)
