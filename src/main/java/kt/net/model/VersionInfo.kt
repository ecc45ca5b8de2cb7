/*
 * Describes the app update policy sent by the server and compares it with the running build's
 * versionCode from BaseApplication. A missing minCode or latestVersion defaults to the running
 * build, and latestCode defaults to minCode, so an instance built from all defaults reports no
 * update of either kind.
 */
package kt.net.model

import kt.base.BaseApplication
import com.google.gson.annotations.SerializedName

data class VersionInfo(
    /**
     * 강제 업데이트 버전 코드 입니다.
     */
    @SerializedName("minCode")
    val minCode: Int = BaseApplication.getInstance().versionCode,
    /**
     * 최신 버전 코드 입니다.
     */
    @SerializedName("latestCode")
    val latestCode: Int = minCode,
    /**
     * Wi-Fi 연결 시에만 다운로드 받을지 여부입니다.
     */
    @SerializedName("needWifi")
    val needWifi: Boolean = false,
    @SerializedName("latestVersion")
    val latestVersion: String = BaseApplication.getInstance().versionName
) : Vo() {

    /**
     * 강제 업데이트 대상인지 여부입니다.
     */
    fun isForceUpdate(): Boolean =
        minCode > BaseApplication.getInstance().versionCode

    /**
     * Checks latestCode rather than minCode: for example, latestCode 105 against a running
     * versionCode of 104 gives true.
     */
    fun isLatestUpdate(): Boolean =
        latestCode > BaseApplication.getInstance().versionCode

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is VersionInfo) false
        else
            minCode == other.minCode &&
                    latestCode == other.latestCode &&
                    needWifi == other.needWifi &&
                    latestVersion == other.latestVersion
    }

    /**
     * Uses the usual 31-multiplier combination over the same four fields that equals compares,
     * with needWifi counted as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = minCode
        result = 31 * result + latestCode
        result = 31 * result + (if (needWifi) 1 else 0)
        result = 31 * result + latestVersion.hashCode()
        return result
    }
    override fun toString(): String {
        return "VersionInfo(minCode=$minCode, latestCode=$latestCode, needWifi=$needWifi, latestVersion=$latestVersion)"
    }
}
