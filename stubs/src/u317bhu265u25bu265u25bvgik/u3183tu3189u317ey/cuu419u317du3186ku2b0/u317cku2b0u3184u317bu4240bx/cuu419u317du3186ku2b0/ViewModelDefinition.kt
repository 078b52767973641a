// Stand-in for the Koin view-model extension: marks a factory definition as a view model.
package u317bhu265u25bu265u25bvgik.u3183tu3189u317ey.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.cuu419u317du3186ku2b0

import org.koin.core.definition.BeanDefinition

object u317cku2b0u3184u317bu4240bx {
    const val IS_VIEW_MODEL = "isViewModel"

    fun ㅼkʰㆄㅻФ0bx(definition: BeanDefinition<*>) {
        definition.properties[IS_VIEW_MODEL] = true
    }
}
