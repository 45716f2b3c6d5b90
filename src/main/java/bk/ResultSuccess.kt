package bk

import mg.ResultBase

/** A successful outcome (see ViewActions kind 25, which keeps only these). */
open class ResultSuccess : ResultBase()
