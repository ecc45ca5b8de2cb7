package unnamed

import kt.data.Account

/** A token refresh and its owner, under whose tag a failure is logged. */
class AuthRefreshScope(@JvmField val owner: Account)
