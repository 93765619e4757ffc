/*
 * Callback contract for receiving ApmInfo values through onInfo.
 */
package diagnostics

import apm.ApmInfo

interface ApmInfoListener {
  fun onInfo(info: ApmInfo)
}
