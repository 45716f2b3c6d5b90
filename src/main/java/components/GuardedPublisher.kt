package components

import events.EventPublisher

/**
 * The event publisher handed to a component in place of the container's own: it publishes only
 * the events the component declared, and there are none it may publish through this guard.
 */
class GuardedPublisher : EventPublisher {
    override fun publish(event: Any?) {
        throw IllegalArgumentException("Attempting to publish an undeclared event $event.")
    }
}
