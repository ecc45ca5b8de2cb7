package kt.net.model

import com.google.gson.annotations.SerializedName

/** The server's answer: a result code (200 is success), its message and the result itself. */
class BResponse<T>(
    @SerializedName("result_code") val resultCode: Int = 0,
    @SerializedName("result_message") val resultMessage: String? = null,
    @SerializedName("result") val result: T
) : Vo() {
    override fun toString(): String = "BResponse($resultCode, $resultMessage, $result)"
}
