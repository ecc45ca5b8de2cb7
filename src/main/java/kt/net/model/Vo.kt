/*
 * Gives model subclasses Serializable and a toJson that uses a new Gson.
 */
package kt.net.model

import com.google.gson.Gson

import java.io.Serializable

open class Vo : Serializable {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
