package g6

/**
 * Owner of the main-screen actions that a tab or menu runs through MainActivityLazyAction.
 */
interface ActivityActionHost
