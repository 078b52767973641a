package u3186mwu401veeu3188u317b.u401vu317cu3189ku41bu418.u317cku2b0u3184u317bu4240bx

import app.data.weather.DetailRepository
import app.data.weather.HomeRepository
import app.data.weather.SettingsRepository
import app.data.weather.WeatherRepository
import app.data.weather.AppRepository
import app.domain.auth.repository.AuthRepository
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Repositories are singles: one instance per Koin container, built on first request and then
 * shared by every view model.
 */
internal object SingleModuleDefinition {

    fun defineModule(singleModule: Module) {
        singleModule.apply {

            // Every other repository here is built from this one, so they all share one
            // AppRepository instance. It does not have to come first, because nothing is created
            // until the first get.
            val singleFive = SingleFive
            val fiveDefinition = BeanDefinition<AppRepository>(
                null, null, AppRepository::class
            )
            fiveDefinition.definition = singleFive
            fiveDefinition.kind = Kind.Single
            // Options() leaves createOnStart off, so no repository is built at startup, and a
            // failing constructor only shows up on first resolution.
            declareDefinition(fiveDefinition, Options())


            val singleOne = SingleOne
            val oneDefinition = BeanDefinition<DetailRepository>(
                null, null, DetailRepository::class
            )
            oneDefinition.definition = singleOne
            oneDefinition.kind = Kind.Single
            declareDefinition(oneDefinition, Options())


            val singleSix = SingleSix
            val sixDefinition = BeanDefinition<HomeRepository>(
                null, null, HomeRepository::class
            )
            sixDefinition.definition = singleSix
            sixDefinition.kind = Kind.Single
            declareDefinition(sixDefinition, Options())


            val singleThree = SingleThree
            val threeDefinition = BeanDefinition<SettingsRepository>(
                null, null, SettingsRepository::class
            )
            threeDefinition.definition = singleThree
            threeDefinition.kind = Kind.Single
            declareDefinition(threeDefinition, Options())


            val singleFour = SingleFour
            val fourDefinition = BeanDefinition<WeatherRepository>(
                null, null, WeatherRepository::class
            )
            fourDefinition.definition = singleFour
            fourDefinition.kind = Kind.Single
            declareDefinition(fourDefinition, Options())


            val singleTwo = SingleTwo
            val twoDefinition = BeanDefinition<AuthRepository>(
                null, null, AuthRepository::class
            )
            twoDefinition.definition = singleTwo
            twoDefinition.kind = Kind.Single
            declareDefinition(twoDefinition, Options())
        }
    }


    /**
     * It takes no dependencies, so it is the root of this graph and cannot form a resolution
     * cycle.
     */
    private object SingleFive : (Scope, DefinitionParameters) -> AppRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): AppRepository {
            return AppRepository()
        }
    }

    /**
     * Resolution fails if no loaded module declares AppRepository, and the cast throws if the
     * bound instance has another type.
     */
    private object SingleOne : (Scope, DefinitionParameters) -> DetailRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): DetailRepository {
            return DetailRepository(scope.get(AppRepository::class, null, null) as AppRepository)
        }
    }

    private object SingleSix : (Scope, DefinitionParameters) -> HomeRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): HomeRepository {
            return HomeRepository(scope.get(AppRepository::class, null, null) as AppRepository)
        }
    }

    private object SingleThree : (Scope, DefinitionParameters) -> SettingsRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): SettingsRepository {
            return SettingsRepository(scope.get(AppRepository::class, null, null) as AppRepository)
        }
    }

    private object SingleFour : (Scope, DefinitionParameters) -> WeatherRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): WeatherRepository {
            return WeatherRepository(scope.get(AppRepository::class, null, null) as AppRepository)
        }
    }

    private object SingleTwo : (Scope, DefinitionParameters) -> AuthRepository {
        override fun invoke(scope: Scope, it: DefinitionParameters): AuthRepository {
            return AuthRepository(scope.get(AppRepository::class, null, null) as AppRepository)
        }
    }

}
