package eventbus

/** The holder of the app's event bus under the name several screens import it by. */
typealias EventBusProvider = app.bus.ViewModelHolder
