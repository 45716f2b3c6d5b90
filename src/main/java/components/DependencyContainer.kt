package components

import inject.InstanceProvider

/** Hands out the instances, providers and sets of the declared dependencies. */
interface DependencyContainer {
    fun <S> getDependency(type: Class<S>): S

    fun <S> getInstance(target: FragmentStore<S>): S

    fun <S> getProvider(target: FragmentStore<S>): InstanceProvider<S>

    fun <S> getProviderFor(type: Class<S>): InstanceProvider<S>

    fun <S> getSetOf(target: FragmentStore<S>): Set<S>

    fun <S> getSetProvider(target: FragmentStore<S>): InstanceProvider<Set<S>>
}
