package io.renbeza.client

import android.content.ComponentName
import java.util.Locale

/**
 * Options of one request, set by the app before the request is sent (for example in
 * `onRequestOptions`).
 *
 * @property skipResume true to not come back to any activity after the request
 * @property activityToResume the activity to resume after the request, if it can be resolved
 * @property token a token the payment app hands back with the resumed activity
 * @property compatibility how far the app supports the request's messages
 * @property supportability how far the app supports the request's messages on peers that cannot
 * take [compatibility]
 * @property posLocale the locale of the POS
 * @property displayLocale the locale in which the payment app shows the request
 * @property switchBackTimeout the milliseconds after which the payment app switches back, if set
 */
class RequestOptions @JvmOverloads constructor(
    var skipResume: Boolean = false,
    var activityToResume: ComponentName? = null,
    var token: String? = null,
    var compatibility: ClientCompatibility? = null,
    var supportability: ClientCompatibility? = null,
    var posLocale: Locale? = null,
    var displayLocale: Locale? = null,
    var switchBackTimeout: Long? = null,
)
