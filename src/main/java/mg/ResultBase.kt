package mg

/** The outcome of a step; [bk.ResultSuccess] marks the successful ones. */
open class ResultBase
