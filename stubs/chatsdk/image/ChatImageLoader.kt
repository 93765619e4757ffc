/*
 * Stand-in for the live chat SDK (not served): its own image loader.
 */
package chatsdk.image

class ChatImageLoader : chatsdk.config.ImageLoader
