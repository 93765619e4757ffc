/*
 * A SecurityCheckViewModel whose only setting is the key "change_password" passed to its base
 * class.
 */
package changepassword

import com.dalveren.foody.driver.account.SecurityCheckViewModel

class ChangePasswordViewModel : SecurityCheckViewModel("change_password")
