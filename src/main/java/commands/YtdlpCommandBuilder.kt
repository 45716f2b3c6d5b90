package commands

/**
 * The command line of one yt-dlp run: the options in the order they were added, then the URL.
 */
class YtdlpCommandBuilder(val url: String) {
    private val options = ArrayList<String>()

    /** Adds an option that takes no value, such as "--continue". */
    fun addFlag(flag: String): YtdlpCommandBuilder {
        options.add(flag)
        return this
    }

    /** Adds an option with its value, such as "-f" "137+ba". */
    fun addOption(option: String, value: String): YtdlpCommandBuilder {
        options.add(option)
        options.add(value)
        return this
    }

    /** Adds an option whose value is a number, such as "--retries" 10. */
    fun addNumericOption(value: Number, option: String): YtdlpCommandBuilder =
        addOption(option, value.toString())

    /** The arguments given to yt-dlp after its executable. */
    fun buildArguments(): List<String> = options + url
}
