/*
 * Stand-in for the account sign-in web pages (not rebuilt here): the OTP login and sign-up pages
 * that ToBAccountManager opens in ToBWebActivity. A page asks for the phone number (any code passes),
 * signs the driver in with the sign-in service stand-in and hands the nonce to the app through the
 * page's bridge module "webNotify" (notifyDidFinishToBLogin), as the real pages do.
 */
package server.routes

import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import signin.SignInService

object SignInRoutes {
    fun register() {
        DriverServer.route("GET", "/authenticate/login/otp") { page("Log in") }
        DriverServer.route("GET", "/authenticate/signup") { page("Sign up") }
        DriverServer.route("POST", "/authenticate/api/nonce") { call ->
            val phone = call.json().get("phone")?.takeUnless { it.isJsonNull }?.asString
            if (phone.isNullOrBlank()) {
                DriverServer.json(mapOf("error" to "phone is required"), 400)
            } else {
                DriverServer.json(mapOf("nonce" to SignInService.signIn(phone)))
            }
        }
    }

    private fun page(title: String): MockResponse = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody(
            """
            <!DOCTYPE html><html><head><meta name="viewport" content="width=device-width"><title>$title</title></head>
            <body><h2>$title</h2>
            <input id="phone" type="tel" placeholder="Phone number" value="${SignInService.DEFAULT_PHONE}">
            <input id="otp" type="text" placeholder="OTP">
            <button id="go" onclick="go()">$title</button>
            <script>
            function go() {
              fetch('/authenticate/api/nonce', {method: 'POST', headers: {'Content-Type': 'application/json'},
                body: JSON.stringify({phone: document.getElementById('phone').value})})
                .then(function (r) { return r.json(); })
                .then(function (r) {
                  if (!r.nonce) return;
                  JSBridge.postMessage(JSON.stringify({module: 'webNotify', callbackId: 'login',
                    data: {type: 'notifyDidFinishToBLogin', data: {nonce: r.nonce}}}));
                });
            }
            </script></body></html>
            """.trimIndent()
        )
}
