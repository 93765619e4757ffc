package app.driver.dto

/** True only for a definite yes; null counts as no. */
fun Boolean?.check(): Boolean = this == true
