package components

/** A component's declaration: the dependencies it may request and the events it publishes. */
class ComponentSpec(
    val dependencies: Set<DependencySpec>,
    val publishedEvents: Set<Any?>,
)
