// Stand-in for Koin 2.0's start call and global container.
package org.koin.core.context

import org.koin.core.module.Module
import org.koin.core.scope.Scope

object GlobalContext {
    private var scope: Scope? = null

    fun get(): Scope = scope ?: error("Koin has not been started")

    fun start(modules: List<Module>): Scope = Scope().also {
        it.load(modules)
        scope = it
    }
}

fun startKoin(modules: List<Module>): Scope = GlobalContext.start(modules)
