// Stand-in for the one-click sign-in SDK's AuthRegisterXmlConfig (com.mobile.auth.gatewayauth, not served): a custom
// layout for the SDK's sign-in page, which the stand-in never shows.
package com.mobile.auth.gatewayauth;

public class AuthRegisterXmlConfig {
}
