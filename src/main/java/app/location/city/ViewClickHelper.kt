package app.location.city

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object ViewClickHelper {
    fun interface ClickAction {
        fun perform()
    }

    /**
     * sec is the click interval in seconds. The overload without it uses 2 seconds. The first click
     * of each interval goes through, timed on the main thread where clicks arrive.
     */
    fun clickWithInterval(view: View, onEvent: ClickAction,sec: Long) {
        RxView.clicks(view).throttleFirst(sec, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {


            onEvent .perform()


        }
    }

    fun clickWithInterval(view: View, onEvent: ClickAction ) {
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {

                    onEvent .perform()
                }
    }
}
