/*
 * A SecurityCheckViewModel whose only setting is the key "change_email" passed to its base class.
 */
package changeemail

import com.dalveren.foody.driver.account.SecurityCheckViewModel

class ChangeEmailViewModel : SecurityCheckViewModel("change_email")
