/*
 * One event log entry for the server, sent as JSON through the Gson keys. Type and timestamp are
 * required, while page, category, action, the meta map and the device, user and service blocks are
 * set after construction. justNow is transient, so it never reaches the JSON.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName

/** A page view or event of the app, as the server's event log takes it. */
class PageEventData(
    @SerializedName("type") val type: String,
    @SerializedName("timestamp") val timestamp: String
) : Vo() {
    @SerializedName("page") var page: String? = null
    @SerializedName("category") var category: String? = null
    @SerializedName("action") var action: String? = null
    @SerializedName("meta") var meta: Map<String, String>? = null
    @SerializedName("device") var device: PEDevice? = null
    @SerializedName("user") var user: PEUser? = null
    @SerializedName("service") var service: PEService? = null
    @Transient var justNow: Boolean = false

    /**
     * Log line of the event's fields, leaving out the device, user and service blocks.
     */
    fun toDebugString(): String = "$type $page $category $action $meta"
}

data class PEDevice(
    @SerializedName("device_id") val deviceId: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("os") val os: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("user_agent") val userAgent: String
) : Vo()

/**
 * The account id is the only user field sent.
 */
data class PEUser(@SerializedName("account_id") val accountId: String) : Vo()

data class PEService(
    @SerializedName("service") val service: String?,
    @SerializedName("channel") val channel: String?,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("version_code") val versionCode: String,
    @SerializedName("platform") val platform: Int,
    @SerializedName("store") val store: String?
) : Vo()
