package owners

/** The owner of a keyed cache (MultiHolder kind 8). */
interface CacheOwner
