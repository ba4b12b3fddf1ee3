/*
 * Exposes the flexible app config entity as an observable, possibly null value.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.tangramconfig.observable.Observable

interface IAppConfigFlexibleService {
    val data: Observable<AppConfigFlexibleEntity?>
}
