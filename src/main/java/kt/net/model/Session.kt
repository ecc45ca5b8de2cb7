package kt.net.model

/** One device signed in to the account, as the user detail lists it. */
class Session : Vo()
