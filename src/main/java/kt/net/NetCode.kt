package kt.net

/** The server's result codes the app tells apart (200 is success). */
object NetCode {
    enum class ApiResultCode(val code: Int) {
        ALREADY_TAKEN_EMAIL(409),
        UNAUTHORIZED(401),
        PURCHASE_REQUIRED(402)
    }
}
