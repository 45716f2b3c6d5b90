package json

/** Where an object creator was found (the holder of MultiHolder kind 1 keeps it). */
class CreatorContext
