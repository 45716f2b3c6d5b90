package components

/**
 * One declared dependency of a component: [target] the key, [injection] 0 direct, 1 provider,
 * 2 deferred; [type] 2 for a set of all instances.
 */
class DependencySpec(
    val target: FragmentStore<*>,
    val injection: Int,
    val type: Int,
)
