package kt.net.model

/** One sign-in method linked to the account (e-mail, a social service), as the user detail lists it. */
class LoginMethodInfo : Vo()
