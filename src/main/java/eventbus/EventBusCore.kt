package eventbus

/** The app's event bus view model under the name several screens import it by. */
typealias EventBusCore = app.bus.EventBusViewModel
