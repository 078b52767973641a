/*
 * Registers five ViewModel types on a Koin module as factory definitions, so every lookup of one
 * builds a new instance. defineModule repeats one pattern per type: it attaches one of the private
 * creator objects below to a BeanDefinition, declares it, and then passes it to
 * u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx. Each creator pulls one repository from the calling scope.
 * These definitions therefore resolve only when SingleModuleDefinition's module is loaded into the
 * same container.
 */
package u3186mwu401veeu3188u317b.u401vu317cu3189ku41bu418.u317cku2b0u3184u317bu4240bx

import app.data.weather.DetailRepository
import app.data.weather.HomeRepository
import app.data.weather.SettingsRepository
import app.data.weather.WeatherRepository
import app.domain.auth.repository.AuthRepository
import com.soltevel.tpms.login.AuthViewModel
import com.weather.ui.DetailViewModel
import com.weather.ui.HomeViewModel
import com.weather.ui.SettingsViewModel
import com.weather.ui.WeatherViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import u317bhu265u25bu265u25bvgik.u3183tu3189u317ey.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx

internal object FactoryModuleDefinition {

    /**
     * Only records definitions. No creator runs until a ViewModel is requested, so the declaration
     * order here places no constraint on dependencies.
     */
    fun defineModule(factoryModule: Module) {
        factoryModule.apply {

            // Qualifier and scope name are both null, which makes this the default unnamed binding
            // for DetailViewModel outside any named scope.
            val detailDefinition = BeanDefinition<DetailViewModel>(
                null, null, DetailViewModel::class
            )
            detailDefinition.definition = DetailViewModelFactory
            // Factory makes Koin call DetailViewModelFactory on each resolution, so two requests
            // yield two separate DetailViewModel objects.
            detailDefinition.kind = Kind.Factory
            declareDefinition(detailDefinition, Options())
            // All five definitions in this method follow this declare-then-pass order with the
            // same definition object.
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(detailDefinition)


            val homeDefinition = BeanDefinition<HomeViewModel>(
                null, null, HomeViewModel::class
            )
            homeDefinition.definition = HomeViewModelFactory
            homeDefinition.kind = Kind.Factory
            declareDefinition(homeDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(homeDefinition)


            val settingsDefinition = BeanDefinition<SettingsViewModel>(
                null, null, SettingsViewModel::class
            )
            settingsDefinition.definition = SettingsViewModelFactory
            settingsDefinition.kind = Kind.Factory
            declareDefinition(settingsDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(settingsDefinition)


            val weatherDefinition = BeanDefinition<WeatherViewModel>(
                null, null, WeatherViewModel::class
            )
            weatherDefinition.definition = WeatherViewModelFactory
            weatherDefinition.kind = Kind.Factory
            declareDefinition(weatherDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(weatherDefinition)


            val authDefinition = BeanDefinition<AuthViewModel>(
                null, null, AuthViewModel::class
            )
            authDefinition.definition = AuthViewModelFactory
            authDefinition.kind = Kind.Factory
            declareDefinition(authDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(authDefinition)

        }
    }


    /**
     * The two nulls mean an unqualified lookup with no parameters, and the passed parameters go
     * unused.
     */
    private object HomeViewModelFactory : (Scope, DefinitionParameters) -> HomeViewModel {
        /**
         * Each call gives a fresh HomeViewModel, but the HomeRepository inside it is the shared
         * singleton.
         */
        override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeViewModel {
            return HomeViewModel(scope.get(HomeRepository::class, null, null))
        }
    }

    private object SettingsViewModelFactory : (Scope, DefinitionParameters) -> SettingsViewModel {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): SettingsViewModel {
            // Koin's get throws when no SettingsRepository definition is loaded.
            return SettingsViewModel(scope.get(SettingsRepository::class, null, null))

        }
    }

    private object WeatherViewModelFactory : (Scope, DefinitionParameters) -> WeatherViewModel {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): WeatherViewModel {
            return WeatherViewModel(scope.get(WeatherRepository::class, null, null))
        }
    }

    private object AuthViewModelFactory : (Scope, DefinitionParameters) -> AuthViewModel {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthViewModel {
            // AuthRepository sits in a domain package, yet SingleModuleDefinition still declares
            // it as a singleton, so every AuthViewModel gets the same instance.
            return AuthViewModel(scope.get(AuthRepository::class, null, null))
        }
    }

    private object DetailViewModelFactory : (Scope, DefinitionParameters) -> DetailViewModel {
        override fun invoke(scope: Scope, parameters: DefinitionParameters): DetailViewModel {
            // Example: a first DetailViewModel request in a fresh container runs this creator,
            // which resolves DetailRepository, whose creator resolves AppRepository. Three objects
            // are built, and later requests build only the ViewModel.
            return DetailViewModel(scope.get(DetailRepository::class, null, null))
        }
    }

}
