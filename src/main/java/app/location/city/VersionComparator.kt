package app.location.city

class VersionComparator {
    companion object {
        fun isNewerVersion(currentVersion: String?, newVersion: String?): Boolean {
            if (currentVersion != null && newVersion != null) {
                val currentParts = currentVersion.split("\\.".toRegex()).toTypedArray()
                // Parts are compared left to right and the first difference decides. With current
                // 1.2.9 and new 1.3, the second part gives true. A part that the current version
                // lacks counts as 0, so 1.2 to 1.2.1 gives true. All parts equal gives false.
                newVersion.split("\\.".toRegex()).toTypedArray().forEachIndexed { index, part ->
                    val currentPart = currentParts.getOrNull(index)?.toInt() ?: 0
                    val newPart = part.toInt()
                    if (newPart > currentPart) {
                        return true
                    } else if (newPart < currentPart) {
                        return false
                    }
                }
            }
            return false
        }
    }
}
