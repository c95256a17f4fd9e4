// Stand-in for the carrier one-tap login SDK's login page (not served); it is never opened here,
// since the SDK stand-in reports the gateway unavailable.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
