package com.selsalix.motionvibe

/**
 * This build's settings, as Gradle's product flavours would generate them: the flavour, the
 * network that the link tables are chosen by, and the web address that [Links] builds on.
 */
object BuildConfig {
    var FLAVOR = "onelifegoogle"
    var NETWORK_ID = 159
    var WEB_URL = "https://www.example.com"
}
