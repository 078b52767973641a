package app.util.core

object TimeUtils {
    fun currentTime(): Long = System.currentTimeMillis()
}
