package media.mp4

import com.coremedia.iso.IsoFile
import app.download.ui.LogHelper as Logger
import media.mp4.boxes.BoxBuilder
import com.googlecode.mp4parser.authoring.Movie
import parser.IsoParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object Mp4Utils {

    private val logger = Logger(Mp4Utils::class.java)

    /**
     * Checks if a file is a valid MP4 file.
     *
     * @param file The file to check
     * @return true if the file is a valid MP4 file, false otherwise
     */
    fun isMp4(file: File): Boolean {
        // Twelve bytes cover the first box's 4-byte size, 4-byte type and 4-byte brand, so shorter
        // files are rejected without being opened.
        if (!file.exists() || file.length() < 12) {
            return false
        }

        return try {
            FileInputStream(file).use { fis ->
                val header = ByteArray(12)
                // A single read may return fewer bytes than asked; a short read is treated as not
                // MP4 rather than retried.
                val bytesRead = fis.read(header)

                // If we couldn't read enough bytes, it's not a valid MP4
                if (bytesRead < 12) {
                    false
                } else {
                    // The ftyp box type follows the 4-byte box size
                    val ftypCheck = String(header, 4, 4, Charsets.US_ASCII) == "ftyp"
                    ftypCheck
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if the file has tracks and every track has samples.
     *
     * @param file The file to check
     * @return true if the file has tracks and none of them is without samples, false otherwise
     */
    fun hasSamples(file: File): Boolean {
        // Files under 100 bytes are rejected before any parsing is attempted.
        if (!file.exists() || file.length() < 100) return false
        return try {
            val isoFile = IsoFile(file.absolutePath)
            try {
                val movie = IsoParser.parse(isoFile)
                val tracks = movie.tracks
                if (tracks.isEmpty()) return false

                // 检查是否所有轨道都有样本
                return tracks.all { it.samples.isNotEmpty() }
            } catch (e: Exception) {
                return false
            } finally {
                // Closes the parsed file on every path, including the early false returns inside
                // the try.
                isoFile.close()
            }
        } catch (e: Exception) {
            return false
        }
    }


    /**
     * Optimizes an MP4 file for streaming by moving the moov atom to the beginning.
     *
     * @param sourceFile The source MP4 file
     * @param destinationFile The destination file where the optimized MP4 will be written
     * @throws IOException if there's an error reading or writing files
     */
    @Throws(IOException::class)
    fun optimizeForStreaming(sourceFile: File, destinationFile: File) {
        // 基本检查
        if (!sourceFile.exists()) {
            return // 源文件不存在
        }

        if (sourceFile.length() == 0L) {
            return // 空文件
        }

        if (!sourceFile.canRead()) {
            return // 文件不可读
        }

        // 确保目标目录可写
        val destinationDir = destinationFile.parentFile
        if (destinationDir != null && !destinationDir.canWrite()) {
            return // 目标目录不可写
        }

        // 检查磁盘空间是否足够
        val requiredSpace = sourceFile.length() * 3 // 需要3倍的空间
        val availableSpace = destinationDir?.freeSpace ?: 0L
        if (availableSpace < requiredSpace) {
            return // 磁盘空间不足
        }

        // 检查源文件是否真的是MP4文件
        if (!isMp4(sourceFile)) {
            return // 不是有效的MP4文件
        }

        // 创建临时文件用于处理
        val tempFile = File.createTempFile("moov_optimize_${sourceFile.name}", ".mp4", destinationDir)

        try {
            // 打开源文件
            val isoFile = IsoFile(sourceFile.absolutePath)
            val movie: Movie

            try {
                // 解析MP4文件
                movie = IsoParser.parse(isoFile)
            } catch (e: Exception) {
                isoFile.close()
                // The empty temp file left here is removed by the finally block.
                return // 解析MP4文件出错
            }

            // 检查是否有轨道
            val tracks = movie.tracks
            if (tracks.isEmpty()) {
                isoFile.close()
                tempFile.delete()
                return // 文件中没有轨道
            }

            // 构建优化后的MP4
            try {
                movie.let {
                    // 使用 BoxBuilder 重新构建文件，确保 moov 在 mdat 前面
                    val moovFirstBox = BoxBuilder().build(movie)

                    // 写入到临时文件
                    FileOutputStream(tempFile).use { fos ->
                        val channel = fos.channel
                        moovFirstBox.writeTo(channel)
                        // Flushes content and metadata to disk before the result is checked and
                        // renamed.
                        channel.force(true) // 确保数据写入磁盘
                    }
                }
            } finally {
                isoFile.close()
            }

            // 在替换前验证临时文件
            if (isMp4(tempFile)) {

                // 验证手续：比较源文件和临时文件大小
                val sourceSize = sourceFile.length().toDouble()
                val tempSize = tempFile.length().toDouble()
                // Output must be 0.5 to 1.5 times the source size; a 100 MB source accepts 50 to
                // 150 MB.
                val ratio = tempSize / sourceSize

                if (ratio < 0.5 || ratio > 1.5) {
                    tempFile.delete()
                    return
                }

                // After a successful rename the temp file no longer exists, so the finally block
                // leaves the destination alone.
                if (tempFile.renameTo(destinationFile)) {
                    // 最后验证目标文件
                    val finalFileValid = hasSamples(destinationFile)
                    if (!finalFileValid) {
                        destinationFile.delete() // 删除无效的结果
                    }
                } else {
                    tempFile.delete() // 重命名失败，清理临时文件
                }
            } else {
                tempFile.delete()
            }

        } catch (e: Exception) {
            // 尝试清理和删除可能的部分结果
            if (tempFile.exists()) {
                try {
                    tempFile.delete()
                } catch (cleanupError: Exception) {
                }
            }

            // 最后一次尝试：如果destinationFile存在但有问题，删除它
            if (destinationFile.exists()) {
                try {
                    destinationFile.delete()
                } catch (cleanupError: Exception) {
                }
            }
        } finally {
            // 确保临时文件已清理
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }
    }
}
