package loaders

/** Loads the values of a keyed cache (MultiHolder kind 8). */
interface CacheLoader
