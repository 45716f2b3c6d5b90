package app.filters

/**
 * Which finished downloads a list shows, by kind: 3 the private files (location 1), any other kind
 * the public ones (location 2). DownloadListAdapter.applyFilter reads the kind.
 */
class DownloadFilter(@JvmField val kind: Int)
