package com.dalveren.android.network.service

import androidx.databinding.ObservableInt

/**
 * The device's network as the app follows it: [networkStatus] is 0 on an unmetered network, 1 on
 * a metered one and 2 with none; observers hear each change.
 */
interface INetworkStatusService {
    val networkStatus: ObservableInt
}
