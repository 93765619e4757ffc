/*
 * Backs a driver debug screen with three jobs: a persisted mock-login switch, a dialog for
 * entering or picking a driver ID, and a login from saved backup data. Past picks are kept as JSON
 * strings in a string-set preference; loadHistoryItems parses them, and addHistoryItem and
 * removeHistoryItem rewrite the whole set. The switch flows from onCheckedChanged into
 * mockEnabledLiveData, whose forever-observer writes the preference. The dialog rebuilds its
 * dropdown adapter after every edit or delete, and on OK sets the driver ID, clears the login
 * state and resets safe mode.
 */
package com.dalveren.foody.driver.test

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dalveren.android.safemode.SafeModeManager
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.foreground.AppContextHolder
import account.MockLoginDriver
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.config2.GlobalConfig
import tracker.ViewTracker
import debugdata.BackupLoginData
import preferences.BooleanPreference
import preferences.StringSetPreference
import service.ServiceLocator
import dialog.CellularDialog
import kotlin.jvm.internal.Ref

class MockLoginModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    /**
     * Persisted in the "login" preferences with a default of false; read once to seed
     * mockEnabledLiveData.
     */
    private var enableMockLoginSp: Boolean by BooleanPreference("login", "enable_mock_login", false)
    /**
     * Each element is one JSON-encoded HistoryLoginItem. The default set holds a single empty
     * string, which loadHistoryItems drops as blank.
     */
    private var historyUidList: Set<String> by StringSetPreference("login", "history_mock_login_driver_id", mutableSetOf(""))

    @Keep
    data class HistoryLoginItem(
        val uid: String,
        val country: String,
        val env: String,
        val timestamp: Long = System.currentTimeMillis()
    )

    private val gson = Gson()

    /**
     * 加载历史记录项
     */
    private fun loadHistoryItems(): MutableList<HistoryLoginItem> {
        // Blank entries and entries that fail to parse, such as a bare uid that is not a JSON
        // object, are dropped, so a damaged entry hides itself instead of crashing the dialog.
        return historyUidList
            .mapNotNull {
                // 跳过无法解析的记录
                if (it.isBlank()) null
                else runCatching { gson.fromJson(it, HistoryLoginItem::class.java) }.getOrNull()
            }
            .sortedByDescending { it.timestamp }
            .toMutableList()
    }

    private fun addHistoryItem(item: HistoryLoginItem) {
        // A fresh set is assigned back to the property so the preference delegate's setter runs
        // and saves it.
        val newSet = historyUidList.toMutableSet()
        val newItem = gson.toJson(item)
        // The set removes only exact duplicate strings. The same uid saved at two timestamps would
        // give two entries, so showLoginDialog checks the uid before calling this.
        newSet.add(newItem)
        historyUidList = newSet
    }

    private fun removeHistoryItem(item: HistoryLoginItem) {
        val newSet = historyUidList.toMutableSet()
        // Removal re-serialises the item with the same Gson, so an item parsed from a stored
        // string maps back to that string.
        val currentItem = gson.toJson(item)
        newSet.remove(currentItem)
        // 同时删除仅保存uid的记录
        newSet.remove(item.uid)
        historyUidList = newSet
    }

    /**
     * Starts from the saved preference, so the switch shows the last saved state.
     */
    private val mockEnabledLiveData = MutableLiveData(isMockEnabled())
    val mockEnabledState: LiveData<Boolean> = mockEnabledLiveData

    /**
     * Every value set on the LiveData, the initial one included, is written through to the
     * preference; the observer stays for the ViewModel's lifetime.
     */
    init {
        // 监听变化
        mockEnabledLiveData.observeForever { newState ->
            setMockEnabled(newState)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Skips the write and the toast when the switch is set to the state it already holds.
        if (mockEnabledState.value != isChecked) {
            mockEnabledLiveData.value = isChecked
            ToastUtil.show(AppContextHolder.getAppContext(), if (isChecked) "Mock Open" else "Mock Closed", 0)
        }
    }

    private fun isMockEnabled(): Boolean = enableMockLoginSp

    private fun setMockEnabled(enabled: Boolean) {
        enableMockLoginSp = enabled
    }

    /**
     * Built once when the ViewModel is created, from the driver ID current at that time.
     */
    private val driverIdLabelMutable: MutableLiveData<String> = MutableLiveData(
        "Driver.id:${MockLoginDriver.getDriverId()} (Long press to modify)"
    )
    val driverIdLabelLiveData: LiveData<String> = driverIdLabelMutable

    /**
     * The current country suffix and env are stored with each new history entry typed by hand.
     */
    fun getCurrentCountry(): String {
        return GlobalConfig.getDomainSuffix()
    }

    fun getCurrentEnv(): String {
        return GlobalConfig.getEnv()
    }

    /**
     * 显示登录对话框
     */
    fun showLoginDialog(activity: DriverDebugActivity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Enter or Select Driver ID")

        // Holds the picked history item so the click lambda can set it and the OK handler can read
        // it; null sends OK down the typed-ID path.
        val selectedLoginInfoItem: Ref.ObjectRef<HistoryLoginItem?> = Ref.ObjectRef()
        // Set while a pick calls setText, so the TextWatcher does not rebuild the adapter and
        // reopen the list; cleared in the posted block after the list closes.
        var isUserSelecting = false

        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(24, 16, 24, 16)

        val input = AutoCompleteTextView(activity)
        input.apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            hint = "Enter or select, long press to delete"
            // A threshold of 0 lets the list open with empty text, so the whole history shows at
            // once.
            threshold = 0
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 16, 0, 16) }
            setPadding(16, 12, 16, 12)
            textSize = 14f
            dropDownHeight = 400
            // Focus and click both open the list, but only when the current adapter has entries.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && adapter != null && adapter.count > 0) {
                    showDropDown()
                }
            }
            setOnClickListener {
                if (adapter != null && adapter.count > 0) {
                    showDropDown()
                }
            }
        }

        layout.addView(input)

        val historyItems = loadHistoryItems()

        // A local function so the delete callback can call it again with fresh items; each adapter
        // keeps a fixed list, so every change puts in a new adapter.
        fun createHistoryAdapter(items: List<HistoryLoginItem>): HistoryAdapter = HistoryAdapter(activity,
            items,
            onItemClick = { item ->
                isUserSelecting = true
                input.setText(item.uid)
                selectedLoginInfoItem.element = item
                input.post {
                    // Posted so the close and the flag reset run after setText's own text-change
                    // work has finished.
                    input.dismissDropDown()
                    input.clearFocus()
                    isUserSelecting = false
                }
            },
            onDeleteClick = { item ->
                removeHistoryItem(item)
                val updatedItems = loadHistoryItems()
                val newAdapter = createHistoryAdapter(updatedItems)
                input.setAdapter(newAdapter)
                if (updatedItems.isNotEmpty()) {
                    // Posted so input.width is measured before it sets the dropdown width.
                    input.post {
                        input.dropDownWidth = input.width
                        input.showDropDown()
                    }
                }
            })

        val adapter = createHistoryAdapter(historyItems)
        input.setAdapter(adapter)

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Ignores the setText that comes from picking an item.
                if (isUserSelecting) return

                val inputText = s?.toString() ?: ""
                val currentItems = loadHistoryItems()
                // The uid match is case-sensitive and the country and env matches ignore case;
                // typing "12" keeps uid "81234" and also any env holding "12".
                val filteredItems = if (inputText.isNotEmpty()) {
                    currentItems.filter { item ->
                        item.uid.contains(inputText) || item.country.contains(inputText, ignoreCase = true) || item.env.contains(inputText, ignoreCase = true)
                    }
                } else {
                    currentItems
                }

                val filteredAdapter = createHistoryAdapter(filteredItems)
                input.setAdapter(filteredAdapter)

                if (filteredItems.isNotEmpty()) {
                    input.post {
                        input.dropDownWidth = input.width
                        input.showDropDown()
                    }
                }
            }
        })

        builder.setView(layout)

        builder.setPositiveButton("OK") { _, _ ->
            val value = selectedLoginInfoItem.element
            if (value != null) {
                MockLoginDriver.setDriverId(
                    value.uid.toLongOrNull() ?: 0L
                )
                GlobalConfig.setCountryDomain(value.country)
                GlobalConfig.setUrlEnv(value.env)
                // Clears the stored login state so the next login uses the new driver ID.
                LoginStateRegistry.setLoginState(null)
            } else {
                // Typed path: empty or non-numeric text becomes 0, and 0 is then saved to history
                // like any other ID.
                val driverId = input.text.toString().toLongOrNull() ?: 0L
                MockLoginDriver.setDriverId(driverId)
                LoginStateRegistry.setLoginState(null)
                // Checks for a duplicate against the list loaded when the dialog opened, matching
                // on uid only.
                if (historyItems.firstOrNull { it.uid == driverId.toString() } == null) {
                    addHistoryItem(
                        HistoryLoginItem(
                            driverId.toString(), getCurrentCountry(), getCurrentEnv()
                        )
                    )
                }
            }

            // Runs on both paths once the new ID is set.
            SafeModeManager.resetSafeMode()
        }.setCancelable(true).show()

        // 显示下拉列表
        input.post {
            input.dropDownWidth = input.width
            if (input.adapter != null && input.adapter.count > 0) {
                input.showDropDown()
            }
        }
    }

    /**
     * 使用最新登录信息进行登录
     */
    fun loginFromBackup(activity: DriverDebugActivity) {
        // Checks run in order: already logged in, no backup, invalid backup; each one shows a
        // toast and stops.
        if (LoginServiceHelper.isLoggedIn()) {
            ToastUtil.show(activity, "You already in login state", 0)
            return
        }
        val backupData =
            ServiceLocator.get<IDriverDebugOnly>(IDriverDebugOnly::class.java)?.getBackupLoginData()
        if (backupData == null) {
            ToastUtil.show(activity, "Latest login info didn't exists", 0)
            return
        }
        if (!backupData.isValid()) {
            ToastUtil.show(activity, "Latest login info invalid", 0)
            return
        }
        val message = """
            Latest login info:
            Driver ID:${backupData.driverId}
            Country:${backupData.country}
            Env:${backupData.env}
            Ready to start Login 120?
            """.trimIndent()
        // Only "Yes" goes on to the login; "Cancel" with a null listener just closes the dialog.
        CellularDialog.Builder.Params().icon(R.drawable.dialog_icon_warn)
            .create(message)
            .positiveButton(
                "Yes", { dialog, which ->
                    loginWithBackupData(
                        activity, backupData, dialog, which
                    )
                }
            )
            .negativeButton("Cancel", null)
            .show(activity)
    }

    private fun loginWithBackupData(
        activity: DriverDebugActivity, backupData: BackupLoginData, dialog: DialogInterface?, which: Int
    ) {
        // dialog and which are not used; the backup data and activity go straight to ViewTracker.
        ViewTracker.applyBackupLogin(activity, backupData)
    }

    /**
     * 历史记录适配器
     */
    private inner class HistoryAdapter(
        context: DriverDebugActivity,
        private val items: List<HistoryLoginItem>,
        private val onItemClick: (HistoryLoginItem) -> Unit,
        private val onDeleteClick: (HistoryLoginItem) -> Unit
    ) : ArrayAdapter<HistoryLoginItem>(context, android.R.layout.simple_list_item_2, items) {

        /**
         * Reuses convertView when given and binds text and listeners again on each call, so a
         * reused row acts on its current item.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(
                android.R.layout.simple_list_item_2, parent, false
            )

            // If getItem returns null, the view keeps whatever it showed before.
            getItem(position)?.let { item ->
                val uidLabel = view.findViewById<TextView>(android.R.id.text1)
                val infoLabel = view.findViewById<TextView>(android.R.id.text2)

                uidLabel.text = "UID: ${item.uid}"
                infoLabel.text = "Country: ${item.country} | Env: ${item.env}"

                // 点击设置UID
                view.setOnClickListener {
                    onItemClick(item)
                }

                // 长按删除
                view.setOnLongClickListener {
                    // Long press asks for confirmation before deleting; returning true uses up the
                    // event so the click handler does not also run.
                    AlertDialog.Builder(context).setTitle("Delete Confirmation")
                        .setMessage("Are you sure to delete this history record?\nUID: ${item.uid}")
                        .setPositiveButton("Delete") { _, _ -> onDeleteClick(item) }
                        .setNegativeButton("Cancel", null).show()
                    true
                }
            }

            return view
        }
    }
}
