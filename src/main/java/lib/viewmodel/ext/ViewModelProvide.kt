/*
 * Connects Koin to ViewModelProvider. It first checks that the Koin definition is flagged as a
 * view model. It then gives the provider a factory that fetches the instance from Koin, which runs
 * only when this owner's store has no instance yet.
 */
package lib.viewmodel.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import u317bhu265u25bu265u25bvgik.u3183tu3189u317ey.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx
import kotlin.reflect.KClass

/**
 * Looks a view model up in Koin; the instance is kept in this screen's ViewModelStore.
 */
fun <T : ViewModel> ViewModelStoreOwner.provide(
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T {
    val scope = GlobalContext.get()
    // Throws IllegalStateException when the definition's properties lack the flag or hold anything
    // other than true.
    check(scope.definitionOf(clazz, qualifier).properties[u317cku2b0u3184u317bu4240bx.IS_VIEW_MODEL] == true) {
        "$clazz is not declared as a view model"
    }
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            modelClass.cast(scope.get(clazz, qualifier, parameters))!!
    }
    return ViewModelProvider(this, factory).get(clazz.java)
}
