/*
 * Declares six repository types on a Koin module as singletons, so each is built at most once per
 * container and reused by every later lookup. defineModule pairs each type with one of the private
 * creator objects below through an unqualified BeanDefinition marked Single. AppRepository is
 * built with no dependencies. Each of the other five creators fetches it from the scope, so all
 * five share one AppRepository instance.
 */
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

internal object SingleModuleDefinition {

    /**
     * Creators run on first lookup, not here, so AppRepository need not be declared before the
     * types that depend on it.
     */
    fun defineModule(singleModule: Module) {
        singleModule.apply {

            val appDefinition = BeanDefinition<AppRepository>(
                null, null, AppRepository::class
            )
            appDefinition.definition = AppRepositorySingle
            // Single caches the first object AppRepositorySingle returns and hands that same
            // object to every later request, including the five lookups below.
            appDefinition.kind = Kind.Single
            declareDefinition(appDefinition, Options())


            val detailDefinition = BeanDefinition<DetailRepository>(
                null, null, DetailRepository::class
            )
            detailDefinition.definition = DetailRepositorySingle
            detailDefinition.kind = Kind.Single
            declareDefinition(detailDefinition, Options())


            val homeDefinition = BeanDefinition<HomeRepository>(
                null, null, HomeRepository::class
            )
            homeDefinition.definition = HomeRepositorySingle
            homeDefinition.kind = Kind.Single
            declareDefinition(homeDefinition, Options())


            val settingsDefinition = BeanDefinition<SettingsRepository>(
                null, null, SettingsRepository::class
            )
            settingsDefinition.definition = SettingsRepositorySingle
            settingsDefinition.kind = Kind.Single
            declareDefinition(settingsDefinition, Options())


            val weatherDefinition = BeanDefinition<WeatherRepository>(
                null, null, WeatherRepository::class
            )
            weatherDefinition.definition = WeatherRepositorySingle
            weatherDefinition.kind = Kind.Single
            declareDefinition(weatherDefinition, Options())


            val authDefinition = BeanDefinition<AuthRepository>(
                null, null, AuthRepository::class
            )
            authDefinition.definition = AuthRepositorySingle
            authDefinition.kind = Kind.Single
            // Unlike the ViewModel definitions in FactoryModuleDefinition, none of these six is
            // passed on after being declared.
            declareDefinition(authDefinition, Options())
        }
    }


    private object AppRepositorySingle : (Scope, DefinitionParameters) -> AppRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): AppRepository {
            // Takes no arguments and performs no lookups, so every resolution chain started from
            // this module ends here.
            return AppRepository()
        }
    }

    /**
     * Resolution fails if no loaded module declares AppRepository.
     */
    private object DetailRepositorySingle : (Scope, DefinitionParameters) -> DetailRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): DetailRepository {
            // The AppRepository received is the cached one, the same object the other four
            // repositories receive.
            return DetailRepository(scope.get(AppRepository::class, null, null))
        }
    }

    private object HomeRepositorySingle : (Scope, DefinitionParameters) -> HomeRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeRepository {
            // HomeRepository is itself cached, so this runs only for the first HomeRepository
            // lookup in a container.
            return HomeRepository(scope.get(AppRepository::class, null, null))
        }
    }

    private object SettingsRepositorySingle : (Scope, DefinitionParameters) -> SettingsRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsRepository {
            // Example: resolving SettingsRepository after HomeRepository builds only
            // SettingsRepository, since AppRepository already exists.
            return SettingsRepository(scope.get(AppRepository::class, null, null))
        }
    }

    private object WeatherRepositorySingle : (Scope, DefinitionParameters) -> WeatherRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): WeatherRepository {
            // The constructor gets only AppRepository. The parameters passed to invoke are
            // ignored, so parameters supplied with a request never reach WeatherRepository.
            return WeatherRepository(scope.get(AppRepository::class, null, null))
        }
    }

    private object AuthRepositorySingle : (Scope, DefinitionParameters) -> AuthRepository {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthRepository {
            // AuthRepository lives in a domain package but still depends on this data-layer
            // AppRepository.
            return AuthRepository(scope.get(AppRepository::class, null, null))
        }
    }

}
