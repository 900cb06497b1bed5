package app.splash

import app.meltevan.AppStartManager as MelteVanManager

class StartMainActivityTask {
    suspend operator fun invoke() {
        // Its only step is starting MelteVanManager with true.
        MelteVanManager.start(true)
    }
}
