package app.location.city

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ViewClickHelper {
    fun interface ClickAction {
        fun perform()
    }

    /**
     * sec is the click interval in seconds. The overload without it uses 2 seconds.
     */
    fun clickWithInterval(view: View, onEvent: ClickAction,sec: Long) {
        RxView.clicks(view).ㅽdνueㅼㅽdㅻㆅh(sec, TimeUnit.SECONDS).ㆆmwЁveeㆈㅻ {


            onEvent .perform()


        }
    }

    fun clickWithInterval(view: View, onEvent: ClickAction ) {
        RxView.clicks(view)
                .ㅽdνueㅼㅽdㅻㆅh(2, TimeUnit.SECONDS)
                .ㆆmwЁveeㆈㅻ {

                    onEvent .perform()
                }
    }
}
