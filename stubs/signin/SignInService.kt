/*
 * Stand-in for the account sign-in service, which is not rebuilt here. It does what the app's
 * login needs of it, in this process: it gives each device a client id, signs a driver in from the
 * account web page (the OTP page accepts any code) with a one-time nonce, trades a nonce or a
 * still-valid token for a session token, and ends sessions. Drivers are known by phone number;
 * the first sign-in with a number creates the driver. The account page of a device sets the password
 * of the driver signed in there, which ends that driver's sessions.
 */
package signin

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object SignInService {
    /** Error codes the app's login reads. */
    const val CODE_INVALID_CREDENTIAL = 1001
    const val CODE_LOGIN_EXPIRE = 1005

    /** The phone number the sign-in page signs in with when none is given. */
    const val DEFAULT_PHONE = "66800000001"

    /** How long a token stays valid. */
    @Volatile
    var tokenLifetimeMillis: Long = 7L * 24 * 60 * 60 * 1000

    /** The clock tokens are issued and checked against. */
    @Volatile
    var clock: () -> Long = System::currentTimeMillis

    /** A driver; its driver id, which the profile gives as its id, is its user id. */
    class Driver(val uid: Long, val driverId: String, val phone: String)

    /** A session the service issued. */
    class Grant(val token: String, val uid: Long, val driverId: String, val issuedAt: Long)

    class SignInException(val code: Int, message: String) : Exception(message)

    private class Issued(val driver: Driver, val clientId: String, val issuedAt: Long)

    private val random = SecureRandom()
    private val nextUid = AtomicLong(10001)
    private val drivers = ConcurrentHashMap<String, Driver>()
    private val clients = ConcurrentHashMap<String, String>()
    private val nonces = ConcurrentHashMap<String, Driver>()
    private val tokens = ConcurrentHashMap<String, Issued>()
    private val passwords = ConcurrentHashMap<Long, String>()

    /** Gives the device a client id; the same device keeps the one it has. */
    fun connect(deviceId: String): String =
        clients.entries.firstOrNull { it.value == deviceId }?.key
            ?: ("c" + randomHex(8)).also { clients[it] = deviceId }

    /** The sign-in page: the driver with this phone number signed in; returns a one-time nonce. */
    fun signIn(phone: String = DEFAULT_PHONE): String {
        val driver = drivers.computeIfAbsent(phone) {
            val uid = nextUid.getAndIncrement()
            Driver(uid, "$uid", phone)
        }
        return randomHex(16).also { nonces[it] = driver }
    }

    /**
     * Trades a nonce (once) or a token of this client that has not expired for a session token.
     * A token that has expired is refused with [CODE_LOGIN_EXPIRE]; anything else unknown with
     * [CODE_INVALID_CREDENTIAL].
     */
    fun exchange(clientId: String?, credential: String): Grant {
        if (clientId.isNullOrEmpty() || !clients.containsKey(clientId)) {
            throw SignInException(CODE_INVALID_CREDENTIAL, "unknown client id")
        }
        val now = clock()
        nonces.remove(credential)?.let { return issue(it, clientId, now) }
        val issued = tokens[credential] ?: throw SignInException(CODE_INVALID_CREDENTIAL, "invalid credential")
        if (issued.clientId != clientId) throw SignInException(CODE_INVALID_CREDENTIAL, "token of another client")
        if (now - issued.issuedAt >= tokenLifetimeMillis) {
            tokens.remove(credential)
            throw SignInException(CODE_LOGIN_EXPIRE, "token expired")
        }
        return Grant(credential, issued.driver.uid, issued.driver.driverId, issued.issuedAt)
    }

    /** A sign-in of a known driver by another proof (a verified biometric challenge); null for none. */
    fun signInDriver(uid: Long): String? {
        val driver = drivers.values.firstOrNull { it.uid == uid } ?: return null
        return randomHex(16).also { nonces[it] = driver }
    }

    /**
     * The password page of a device: sets the password of the driver signed in on it and ends that
     * driver's sessions. Null when no driver is signed in on the device.
     */
    fun changePassword(deviceId: String?, password: String): Driver? {
        val driver = tokens.entries.firstOrNull { clients[it.value.clientId] == deviceId && verify(it.key) }?.value?.driver
            ?: return null
        passwords[driver.uid] = digest(password)
        tokens.values.removeIf { it.driver.uid == driver.uid }
        return driver
    }

    /** Whether [password] is the one the driver set. */
    fun isPassword(uid: Long, password: String): Boolean = passwords[uid] == digest(password)

    /** Removes a driver (the account was deleted) and ends its sessions. */
    fun deleteDriver(uid: Long) {
        drivers.values.removeIf { it.uid == uid }
        tokens.values.removeIf { it.driver.uid == uid }
        nonces.values.removeIf { it.uid == uid }
        passwords.remove(uid)
    }

    /** Whether the token is one this service issued and has not expired. */
    fun verify(token: String?): Boolean {
        val issued = token?.let { tokens[it] } ?: return false
        return clock() - issued.issuedAt < tokenLifetimeMillis
    }

    /** The driver a token belongs to, while it is valid. */
    fun driverOf(token: String?): Driver? = if (verify(token)) tokens[token]?.driver else null

    /** Ends the session of this token. */
    fun signOut(token: String?) {
        token?.let { tokens.remove(it) }
    }

    /** Forgets every driver, device and session. */
    fun reset() {
        drivers.clear(); clients.clear(); nonces.clear(); tokens.clear(); passwords.clear()
    }

    private fun issue(driver: Driver, clientId: String, now: Long): Grant {
        val token = randomHex(24)
        tokens[token] = Issued(driver, clientId, now)
        return Grant(token, driver.uid, driver.driverId, now)
    }

    private fun digest(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)).hex()

    private fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.hex()

    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
}
