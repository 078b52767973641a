// Stand-in for Koin 2.0's BeanDefinition (not served in that form): only what the app's module files use.
package org.koin.core.definition

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

typealias Definition<T> = Scope.(DefinitionParameters) -> T

/**
 * There is no Scoped kind here, unlike Koin 2.0, which also has Scoped.
 */
enum class Kind { Single, Factory }

class Options(val isCreatedAtStart: Boolean = false, val override: Boolean = false)

class BeanDefinition<T>(val qualifier: Qualifier?, val scopeName: Qualifier?, val primaryType: KClass<*>) {
    lateinit var definition: Definition<T>
    lateinit var kind: Kind
    var options = Options()
    val properties = mutableMapOf<String, Any>()
    private var instance: Any? = null

    @Suppress("UNCHECKED_CAST")
    fun resolve(scope: Scope, parameters: DefinitionParameters): T = when (kind) {
        Kind.Factory -> definition(scope, parameters)
        Kind.Single -> synchronized(this) { (instance ?: definition(scope, parameters).also { instance = it }) as T }
    }
}
