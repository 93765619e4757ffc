package com.dalveren.foody.driver.setting

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The language page applies the language picked. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    @Before
    fun signIn() {
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @After
    fun resetLanguage() {
        Screens.signOut()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    @Test
    fun theLanguagePickedIsAppliedAndPickingTheCurrentOneChangesNothing() {
        val page = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        Screens.settle(500)
        val group = page.findViewById<RadioGroup>(R.id.language_group)
        val choices = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        assertEquals("en", choices.first().tag)
        assertTrue(choices.first().isChecked)

        // English is the app's language already: applying it leaves the app's locales alone.
        page.findViewById<View>(R.id.btn_apply_language).performClick()
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        assertTrue(page.isFinishing)

        val other = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        Screens.settle(500)
        val otherGroup = other.findViewById<RadioGroup>(R.id.language_group)
        val country = (0 until otherGroup.childCount).map { otherGroup.getChildAt(it) as RadioButton }.last()
        assertFalse(country.tag == "en")
        country.performClick()
        other.findViewById<View>(R.id.btn_apply_language).performClick()
        assertEquals(country.tag, AppCompatDelegate.getApplicationLocales().get(0)?.language)
        assertTrue(other.isFinishing)
    }
}
