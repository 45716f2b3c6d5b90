package app.meta

/*
 * The model types of app.model: each reports its class-wide ClassKey through getType.
 */

interface EntryListType {
    fun getType(): ClassKey
}

interface FlaggedListType {
    fun getType(): ClassKey
}

interface ItemHolderType {
    fun getType(): ClassKey
}

interface ItemListType {
    fun getType(): ClassKey
}

interface TypeMarkerBase {
    fun getType(): ClassKey
}

interface TypeMarkerCBase {
    fun getType(): ClassKey
}

interface TypeMarkerFBase {
    fun getType(): ClassKey
}
