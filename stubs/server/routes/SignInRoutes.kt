/*
 * Stand-in for the account sign-in web pages (not rebuilt here): the OTP login and sign-up pages
 * that ToBAccountManager opens in ToBWebActivity. A page asks for the phone number (any code passes),
 * signs the driver in with the sign-in service stand-in and hands the nonce to the app through the
 * page's bridge module "webNotify" (notifyDidFinishToBLogin), as the real pages do. The password page
 * asks the app for its device ("getAccountInfo"), sets the password of the driver signed in on that
 * device, which ends the driver's sessions, and asks the app to sign the driver out ("logout").
 */
package server.routes

import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import signin.SignInService

object SignInRoutes {
    fun register() {
        DriverServer.route("GET", "/authenticate/login/otp") { page("Log in") }
        DriverServer.route("GET", "/authenticate/signup") { page("Sign up") }
        DriverServer.route("GET", "/user/password") { page("Change password", PASSWORD_FORM, PASSWORD_SCRIPT) }
        DriverServer.route("POST", "/user/api/password") { call ->
            val body = call.json()
            val password = body.get("password")?.takeUnless { it.isJsonNull }?.asString
            when {
                password.isNullOrBlank() -> DriverServer.json(mapOf("error" to "password is required"), 400)
                SignInService.changePassword(body.get("deviceId")?.takeUnless { it.isJsonNull }?.asString, password) == null ->
                    DriverServer.json(mapOf("error" to "not signed in"), 401)
                else -> DriverServer.json(mapOf("changed" to true))
            }
        }
        DriverServer.route("POST", "/authenticate/api/nonce") { call ->
            val phone = call.json().get("phone")?.takeUnless { it.isJsonNull }?.asString
            if (phone.isNullOrBlank()) {
                DriverServer.json(mapOf("error" to "phone is required"), 400)
            } else {
                DriverServer.json(mapOf("nonce" to SignInService.signIn(phone)))
            }
        }
    }

    private val LOGIN_FORM = """
        <input id="phone" type="tel" placeholder="Phone number" value="${SignInService.DEFAULT_PHONE}">
        <input id="otp" type="text" placeholder="OTP">"""

    private const val LOGIN_SCRIPT = """
        function go() {
          fetch('/authenticate/api/nonce', {method: 'POST', headers: {'Content-Type': 'application/json'},
            body: JSON.stringify({phone: document.getElementById('phone').value})})
            .then(function (r) { return r.json(); })
            .then(function (r) {
              if (!r.nonce) return;
              JSBridge.postMessage(JSON.stringify({module: 'webNotify', callbackId: 'login',
                data: {type: 'notifyDidFinishToBLogin', data: {nonce: r.nonce}}}));
            });
        }"""

    private const val PASSWORD_FORM = """<input id="password" type="password" placeholder="New password">"""

    private const val PASSWORD_SCRIPT = """
        JSBridge.onMessage = function (message) {
          if (message.callbackId != 'account') return;
          fetch('/user/api/password', {method: 'POST', headers: {'Content-Type': 'application/json'},
            body: JSON.stringify({password: document.getElementById('password').value, deviceId: message.data.data.deviceId})})
            .then(function (r) { return r.json(); })
            .then(function (r) {
              if (r.changed) JSBridge.postMessage(JSON.stringify({module: 'logout', callbackId: 'password', data: {}}));
            });
        };
        function go() {
          JSBridge.postMessage(JSON.stringify({module: 'getAccountInfo', callbackId: 'account', data: {}}));
        }"""

    private fun page(title: String, form: String = LOGIN_FORM, script: String = LOGIN_SCRIPT): MockResponse =
        MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody(
                """<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width"><title>$title</title></head>
                |<body><h2>$title</h2>$form
                |<button id="go" onclick="go()">$title</button>
                |<script>$script</script></body></html>""".trimMargin()
            )
}
