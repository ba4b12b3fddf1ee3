/*
 * Exposes the app config entity as an observable, possibly null value.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.tangramconfig.observable.Observable

internal interface IAppConfigService {

    val data: Observable<AppConfigEntity?>
}
