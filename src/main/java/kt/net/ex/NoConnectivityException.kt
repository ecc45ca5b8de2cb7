package kt.net.ex

import java.io.IOException

/** The request could not reach the server. */
class NoConnectivityException(cause: Throwable) : IOException(cause)
