package app.location.city

object CommonUtils {
    fun isBlankText(text: String?) = text.isNullOrBlank()
}
