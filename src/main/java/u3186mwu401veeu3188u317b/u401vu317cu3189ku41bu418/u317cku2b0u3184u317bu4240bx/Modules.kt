/*
 * Wraps both definition sets in Koin modules, listed together because the factory ViewModels need
 * the singleton repositories.
 */
package u3186mwu401veeu3188u317b.u401vu317cu3189ku41bu418.u317cku2b0u3184u317bu4240bx

import org.koin.dsl.module

val factoryModule = module { FactoryModuleDefinition.defineModule(this) }
val singleModule = module { SingleModuleDefinition.defineModule(this) }

val modules = listOf(factoryModule, singleModule)
