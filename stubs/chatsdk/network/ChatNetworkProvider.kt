/*
 * Stand-in for the live chat SDK (not served): its own network layer, used as the host gives no other.
 */
package chatsdk.network

class ChatNetworkProvider : chatsdk.config.NetworkProvider
