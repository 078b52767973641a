package app.location.city

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/** Lets the first item of each interval through, timed on the main thread where clicks arrive. */
fun <T> Observable<T>.ㅽdνueㅼㅽdㅻㆅh(windowDuration: Long, unit: TimeUnit): Observable<T> =
    throttleFirst(windowDuration, unit, AndroidSchedulers.mainThread())

/** Runs the action for each item. */
fun <T> Observable<T>.ㆆmwЁveeㆈㅻ(action: (T) -> Unit): Subscription = subscribe { action(it) }
