/*
 * Supplies PlatformRandom with whatever java.util.Random implStorage.get() returns on each access.
 */
package random.impl

class DefaultPlatformRandom : PlatformRandom() {

    private val implStorage = ImplStorage()
    override val impl: java.util.Random get() = implStorage.get()

}
