package unnamed

/** The application's components: here, the date pattern that dates are shown in. */
open class ComponentHolder(private val dateFormat: DateFormatSpec = DateDisplayFormat.INSTANCE) {
    fun getDatePattern(): String = dateFormat.pattern
}
