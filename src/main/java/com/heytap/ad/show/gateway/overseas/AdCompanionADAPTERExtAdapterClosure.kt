/*
 * Builds a Wire adapter that encodes and decodes a map of string keys to string values; each
 * invoke() returns a new adapter.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.ProtoAdapter

internal object AdCompanionADAPTERExtAdapterClosure : () -> ProtoAdapter<Map<String, String>> {
  override fun invoke(): ProtoAdapter<Map<String, String>> = ProtoAdapter.newMapAdapter(
          ProtoAdapter.STRING, ProtoAdapter.STRING
  )
}
