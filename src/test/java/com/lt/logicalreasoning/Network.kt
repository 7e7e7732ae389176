/*
 * A Robolectric test helper that sets the capabilities of the active network on the shadow
 * ConnectivityManager.
 */
package com.lt.logicalreasoning

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Test helper: puts the device on Wi-Fi, or takes it off line. */
fun setOnline(online: Boolean) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    // Online gives fresh capabilities with Wi-Fi transport, and offline passes null capabilities
    // for that network.
    val capabilities = if (online) ShadowNetworkCapabilities.newInstance() else null
    capabilities?.let { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}
