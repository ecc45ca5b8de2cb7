package kt.net.model

/** A device of the account, as the server's device calls and the user detail carry it. */
class DeviceData : Vo()
