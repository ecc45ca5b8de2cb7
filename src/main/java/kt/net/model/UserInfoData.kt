/*
 * Holds a user account record mapped to and from JSON by Gson, with each property tied to the JSON
 * key in its SerializedName annotation. Only userId is in the primary constructor, so the
 * data-class generated members would see userId alone. equals and hashCode are written to match
 * that by comparing userId only, while toString is written out to print the body properties as
 * well.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName

data class UserInfoData (
    @SerializedName("userId")
    var userId: String? = null) : Vo() {
    /**
     * 계정관련 생성일시
     */
    @SerializedName("created")
    var created: String? = null

    @SerializedName("currentDeviceId")
    var currentDeviceId: String? = null

    @SerializedName("currentDeviceName")
    var currentDeviceName: String? = null

    @SerializedName("currentOs")
    var currentOs: String? = null

    /**
     * Because the one constructor parameter has a default, Kotlin emits a no-argument constructor,
     * so Gson keeps these initial values, such as 0 here, for keys missing from the JSON.
     */
    @SerializedName("deviceChangeLimit")
    var deviceChangeLimit: Int = 0

    @SerializedName("deviceData")
    var deviceData: DeviceData = DeviceData()

    @SerializedName("redeemCode")
    var redeemCode: String? = null
        /**
         * This property and loginMethodInfos, phoneChangeAllowed and phoneNumber have private
         * setters, so outside this class only Gson, which writes fields directly by reflection,
         * can fill them.
         */
        private set

    /**
     * 이메일 계정에 사용되는 이메일 주소
     */
    @SerializedName("emailAddress")
    var emailAddress: String? = null

    /**
     * 가입 경로
     */
    @SerializedName("joinMethod")
    var joinMethod: String? = null

    /**
     * 로그인 경로
     */
    @SerializedName("loginMethod")
    var loginMethod: String? = null

    /**
     * 유저 값과 연결된 이메일, 소셜서비스 등의 부가 정보를 담습니다.
     */
    @SerializedName("loginMethodInfos")
    var loginMethodInfos: List<LoginMethodInfo>? = null
        private set

    @SerializedName("phoneChangeAllowed")
    var phoneChangeAllowed: Boolean = false
        private set

    /**
     * 유저의 전화번호입니다.
     */
    @SerializedName("phoneNumber")
    var phoneNumber: String? = null
        private set

    /**
     * 로그인중인 기기 목록입니다.
     */
    @SerializedName("sessions")
    var sessions: List<Session>? = null

    @SerializedName("userNick")
    var userNick: String? = null

    @SerializedName("userProfileUrl")
    var userProfileUrl: String? = null

    @SerializedName("userStatus")
    var userStatus: String? = null

    /**
     * 사용자의 계정 활성화 상태를 반환합니다.
     */
    @SerializedName("verified")
    var verified: Boolean = false

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("loginStatus")
    var loginStatus: String? = null

    @SerializedName("clientType")
    var clientType: String? = null

    @SerializedName("sessionType")
    var sessionType: String? = null


    /**
     * A generated data-class toString would list only userId, so every body property is spelled
     * out here.
     */
    override fun toString(): String {
        return "UserInfoData(userId=$userId, created=$created, currentDeviceId=$currentDeviceId, currentDeviceName=$currentDeviceName, currentOs=$currentOs, deviceChangeLimit=$deviceChangeLimit, deviceData=$deviceData, redeemCode=$redeemCode, emailAddress=$emailAddress, joinMethod=$joinMethod, loginMethod=$loginMethod, loginMethodInfos=$loginMethodInfos, phoneNumber=$phoneNumber, sessions=$sessions, userNick=$userNick, userProfileUrl=$userProfileUrl, userStatus=$userStatus, verified=$verified, accessToken=$accessToken, loginStatus=$loginStatus, clientType=$clientType, sessionType=$sessionType)"
    }

    /**
     * Two instances are equal whenever userId matches, whatever their other fields hold; two
     * records whose userId is null also count as equal, since null == null is true in Kotlin.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is UserInfoData && userId == other.userId) true
        else false
    }

    /**
     * Hashes userId alone, or 0 for null, to stay consistent with equals, so equal records share a
     * hash.
     */
    override fun hashCode(): Int {
        return userId?.hashCode() ?: 0
    }

}
