package kt.util

import java.util.Locale
import java.util.TimeZone

/** The app's service language, the locale its texts use and the time zone its dates show in. */
object GLocale {
    enum class ServiceLanguages(val code: String) { En("en"), Ko("ko"), In("in"), Th("th"), Tw("zh-TW") }

    @JvmStatic
    val serviceLanguage: String = ServiceLanguages.En.name

    @JvmStatic
    val locale: Locale
        get() = Locale.forLanguageTag(ServiceLanguages.valueOf(serviceLanguage).code)

    @JvmStatic
    val dbCode: String
        get() = ServiceLanguages.valueOf(serviceLanguage).code

    val timeZone: TimeZone
        get() = TimeZone.getDefault()
}
