// Stand-in for Koin 2.0's Scope: resolves a type (and qualifier) to its loaded definition.
package org.koin.core.scope

import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class Scope {
    private val definitions = mutableMapOf<Pair<KClass<*>, Qualifier?>, BeanDefinition<*>>()

    fun load(modules: List<Module>) {
        for (definition in modules.flatMap { it.definitions }) {
            val key = definition.primaryType to definition.qualifier
            // Duplicates throw IllegalStateException here; Koin 2.0 throws
            // DefinitionOverrideException.
            check(definitions[key] == null || definition.options.override) {
                "Definition for ${definition.primaryType} already declared"
            }
            definitions[key] = definition
        }
    }

    /**
     * Missing definitions throw IllegalStateException, not Koin 2.0's NoBeanDefFoundException.
     */
    fun definitionOf(clazz: KClass<*>, qualifier: Qualifier?): BeanDefinition<*> =
        definitions[clazz to qualifier] ?: error("No definition found for $clazz")

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        definitionOf(clazz, qualifier).resolve(this, parameters?.invoke() ?: DefinitionParameters()) as T
}
