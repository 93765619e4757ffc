/*
 * Backs a mock-GPS settings screen. Coordinates, a mock on/off switch and a return-null switch are
 * saved in the "MockGpsSp" preferences and pushed into MockLocationRepo, while the LiveData fields
 * feed the views. Manual input is checked, saved as floats, then re-read through refreshFromPrefs,
 * so the repo, the status text and the input fields all show the stored values.
 */
package app.viewmodel.detail

import android.widget.CompoundButton
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.foreground.AppContextHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.widgets.ToastUtil
import location.MockLocationRepo
import logging.Logger2
import preferences.BooleanPreference
import preferences.FloatPreference
import service.ServiceLocator

class MockGpsViewModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    /**
     * Seeded from the repo's current flags; init then overwrites both with the saved preference
     * values.
     */
    val mockEnabledLive = MutableLiveData(MockLocationRepo.isMockEnabled)
    val returnNullLive = MutableLiveData(MockLocationRepo.isPaused)

    val lonText = MutableLiveData<String>()
    val latText = MutableLiveData<String>()
    val locationText = MutableLiveData<String>()

    /**
     * All four preferences share one file; the coordinates default to 0 and both switches default
     * to off until something is saved.
     */
    private val latPref = FloatPreference("MockGpsSp", "lat", 0F)
    private val lonPref = FloatPreference("MockGpsSp", "lon", 0F)
    private val enablePref = BooleanPreference("MockGpsSp", "enable", false)
    private val returnNullPref = BooleanPreference("MockGpsSp", "return_null", false)

    var latSp by latPref
    var lonSp by lonPref

    var enable by enablePref

    /**
     * 是否返回为空
     */
    var returnNullSp by returnNullPref

    init {
        // Loads the saved coordinates and enable flag into MockLocationRepo before any LiveData is
        // set. The pause flag is restored separately below, because refreshFromPrefs never sets
        // it.
        refreshFromPrefs()
        mockEnabledLive.value = enable
        returnNullLive.value = returnNullSp
        MockLocationRepo.isPaused = returnNullSp

        // Replaces the text that refreshFromPrefs just wrote, reading the values back from the
        // repo; if either coordinate is null it shows "unset".
        val lat = MockLocationRepo.mockLatitude
        val lon = MockLocationRepo.mockLongitude
        locationText.value =
            if (lat == null || lon == null) {
                "unset"
            } else {
                formatLocation(lat, lon)
            }
    }

    @MainThread
    fun applyManualInput() {
        val lonStr = lonText.value
        val latStr = latText.value

        if (lonStr.isNullOrBlank() || latStr.isNullOrBlank()) {
            Logger2.i("MockGPSModel") { "onChangeMockDataClicked() >>> empty input, lon[$lonStr] lat[$latStr]" }
            ToastUtil.show(AppContextHolder.appContext, "Empty input", duration = 5000)
            return
        }

        val lat = latStr.toDoubleOrNull()
        val lon = lonStr.toDoubleOrNull()

        // Rejects text that isn't a number or lies outside -90..90 for latitude or -180..180 for
        // longitude: lat "95" fails, while lat "3.5" with lon "101" passes.
        if (lon == null || lat == null || lat !in -90f..90f || lon !in -180f..180f) {
            Logger2.i("MockGPSModel") { "onChangeMockDataClicked() >>> invalid params, lon[$lonStr] lat[$latStr]" }
            ToastUtil.show(AppContextHolder.appContext, "Invalid params", duration = 5000)
            return
        }

        latSp = lat.toFloat()
        lonSp = lon.toFloat()

        // Re-reading the saved floats updates the repo and rewrites the fields, so an input of
        // "101" comes back as "101.0".
        refreshFromPrefs()

        ToastUtil.show(AppContextHolder.appContext, "Update Success: ${locationText.value}", duration = 1)
    }

    /**
     * Fills the coordinate inputs with one of the preset locations.
     */
    fun applyPreset(preset: Int) {
        // Any preset other than 0 to 3 leaves the fields unchanged. This only fills the text;
        // saving takes a later applyManualInput.
        when (preset) {
            0 -> {
                latText.value = "3.14462902"
                lonText.value = "101.68974571"
            }
            1 -> {
                latText.value = "13.77979616"
                lonText.value = "100.50712083"
            }
            2 -> {
                latText.value = "10.729913"
                lonText.value = "106.700475"
            }
            3 -> {
                latText.value = "-6.1609175"
                lonText.value = "106.85324"
            }
        }
    }

    @MainThread
    fun openEpsgMap() {
        // If getService returns null, the chained safe calls make this do nothing.
        ServiceLocator.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", "https://epsg.io/map")
            ?.build()
    }

    @MainThread
    fun onReturnNullToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        // Writes the LiveData only when it differs, so a change that came from the observed switch
        // doesn't emit the same value again.
        if (returnNullLive.value != isChecked) {
            returnNullLive.value = isChecked
        }
        returnNullSp = isChecked
        MockLocationRepo.isPaused = isChecked
        ToastUtil.show(AppContextHolder.appContext, if (isChecked) "Return Null Enabled" else "Return Null Disabled", duration = 3000)
    }

    private fun refreshFromPrefs() {
        MockLocationRepo.run {
            updateMockData(latSp, lonSp)
            isMockEnabled = this@MockGpsViewModel.enable
        }
        locationText.value = formatLocation(latSp, lonSp)
        lonText.value = lonSp.toString()
        latText.value = latSp.toString()
    }

    private fun formatLocation(lat: Float, lon: Float): String {
        return "Lat:$lat Lon:$lon"
    }

    /**
     * Handler for the mock on/off switch. It works like onReturnNullToggled, but for
     * mockEnabledLive, the enable preference and MockLocationRepo.isMockEnabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (mockEnabledLive.value != isChecked) {
            mockEnabledLive.value = isChecked
        }
        enable = isChecked
        MockLocationRepo.isMockEnabled = isChecked
        ToastUtil.show(AppContextHolder.appContext, if (isChecked) "Mock Open" else "Mock Closed", duration = 3000)
    }

    companion object

}
