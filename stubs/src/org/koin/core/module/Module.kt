// Stand-in for Koin 2.0's Module: collects the declared definitions.
package org.koin.core.module

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options

class Module {
    val definitions = mutableListOf<BeanDefinition<*>>()

    fun <T> declareDefinition(definition: BeanDefinition<T>, options: Options) {
        definition.options = options
        definitions.add(definition)
    }
}
