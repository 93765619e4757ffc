package apmbutton

/** A button of the APM debug panel: its label and what a click does. */
data class ApmButtonConfig(val name: String, val onClick: () -> Unit)
