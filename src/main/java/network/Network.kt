package network

/**
 * Type of AIOApp.downloadManager, the app's network-side download manager slot. Nothing assigns
 * or reads it yet.
 */
class Network
