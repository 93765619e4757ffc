package app.viewmodel.detail

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** The notification test page's sample dialog, shown over the page like an ops notice. */
class TestDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Test dialog")
            .setMessage("This is a test ops notification.")
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
