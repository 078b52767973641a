// Stand-in for the analytics SDK initialisation (Umeng is not served): nothing to start.
package common.util.tool

object AppInitializer {
    fun initialize() {}
}
