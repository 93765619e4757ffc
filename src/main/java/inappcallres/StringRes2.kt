package inappcallres

import com.dalveren.foody.driver.th.R

/** Strings of the call page's labels. */
object StringRes2 {
    val calneria_status_connecting = R.string.calneria_status_connecting
    val calneria_label_customer = R.string.calneria_label_customer
    val calneria_label_driver = R.string.calneria_label_driver
    val calneria_error_connect_failed = R.string.calneria_error_connect_failed
}
