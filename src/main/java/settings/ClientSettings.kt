package settings

/** The client settings a measurement entry store (PopupBuilder kind 1) is built for. */
class ClientSettings
