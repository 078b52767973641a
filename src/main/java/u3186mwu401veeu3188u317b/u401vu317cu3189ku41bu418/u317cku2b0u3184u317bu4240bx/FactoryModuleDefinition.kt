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

/**
 * Registers each view model as a Koin factory, so every request builds a new instance around the
 * current repository singleton.
 */
internal object FactoryModuleDefinition {

    fun defineModule(factoryModule: Module) {
        factoryModule.apply {

            // Declaration order has no effect here, since nothing is resolved until a view model
            // is requested.
            val fourthFactory = FourthFactory
            val fourthDefinition = BeanDefinition<DetailViewModel>(
                null, null, DetailViewModel::class
            )
            fourthDefinition.definition = fourthFactory
            fourthDefinition.kind = Kind.Factory
            // Options() leaves override off, so a second definition for the same class is rejected
            // when the module loads.
            declareDefinition(fourthDefinition, Options())
            // This runs on every factory definition after it is declared; the singles in
            // SingleModuleDefinition never get this call.
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(fourthDefinition)


            val firstFactory = FirstFactory
            val firstDefinition = BeanDefinition<HomeViewModel>(
                null, null, HomeViewModel::class
            )
            firstDefinition.definition = firstFactory
            firstDefinition.kind = Kind.Factory
            declareDefinition(firstDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(firstDefinition)


            val fifthFactory = FifthFactory
            val fifthDefinition = BeanDefinition<SettingsViewModel>(
                null, null, SettingsViewModel::class
            )
            fifthDefinition.definition = fifthFactory
            fifthDefinition.kind = Kind.Factory
            declareDefinition(fifthDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(fifthDefinition)


            val secondFactory = SecondFactory
            val secondDefinition = BeanDefinition<WeatherViewModel>(
                null, null, WeatherViewModel::class
            )
            secondDefinition.definition = secondFactory
            secondDefinition.kind = Kind.Factory
            declareDefinition(secondDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(secondDefinition)


            val thirdFactory = ThirdFactory
            val thirdDefinition = BeanDefinition<AuthViewModel>(
                null, null, AuthViewModel::class
            )
            thirdDefinition.definition = thirdFactory
            thirdDefinition.kind = Kind.Factory
            declareDefinition(thirdDefinition, Options())
            u317cku2b0u3184u317bu4240bx.ㅼkʰㆄㅻФ0bx(thirdDefinition)

        }
    }


    /**
     * The two nulls mean an unqualified lookup with no parameters, and the passed parameters go
     * unused. The cast throws if the bound instance is not a HomeRepository.
     */
    private object FirstFactory : (Scope, DefinitionParameters) -> HomeViewModel {
        override fun invoke(scope: Scope, it: DefinitionParameters): HomeViewModel {
            return HomeViewModel(scope.get(HomeRepository::class, null, null) as HomeRepository)
        }
    }

    private object FifthFactory : (Scope, DefinitionParameters) -> SettingsViewModel {
        override fun invoke(scope: Scope, it: DefinitionParameters): SettingsViewModel {
            return SettingsViewModel(scope.get(SettingsRepository::class, null, null) as SettingsRepository)

        }
    }

    private object SecondFactory : (Scope, DefinitionParameters) -> WeatherViewModel {
        override fun invoke(scope: Scope, it: DefinitionParameters): WeatherViewModel {
            return WeatherViewModel(scope.get(WeatherRepository::class, null, null) as WeatherRepository)
        }
    }

    private object ThirdFactory : (Scope, DefinitionParameters) -> AuthViewModel {
        override fun invoke(scope: Scope, it: DefinitionParameters): AuthViewModel {
            return AuthViewModel(scope.get(AuthRepository::class, null, null) as AuthRepository)
        }
    }

    private object FourthFactory : (Scope, DefinitionParameters) -> DetailViewModel {
        override fun invoke(scope: Scope, it: DefinitionParameters): DetailViewModel {
            return DetailViewModel(scope.get(DetailRepository::class, null, null) as DetailRepository)
        }
    }

}
