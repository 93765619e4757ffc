package chathelper

import android.text.method.LinkMovementMethod

/**
 * Makes the links of a chat text clickable.
 */
class ChatLinkMovementMethod : LinkMovementMethod()
