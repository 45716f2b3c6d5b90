package download.model

/** Something that holds the dialog a download's information is shown in (TaggedHolder's target). */
interface DialogRequest {
    val target: Any
}
