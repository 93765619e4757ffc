/*
 * Declares an Exception subclass that holds only the message passed in.
 */
package app.chat

class ChatException(message: String) : Exception(message)
