/*
 * Reads the file through the serializer and falls back to its default value when the file does not
 * exist. Once close() sets the flag, any later read fails the check.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

open class FileCacheReader(
    val file: File,
    val serializer: StreamWriter
) : ReadSession {
    val closed = AtomicBoolean(false)

    override suspend fun readContents(): Any {
        check(!closed.get()) { "This scope has already been closed." }
        return try {
            FileInputStream(this.file).use { fis ->
                serializer.readFrom(fis)
            }
        } catch (e: FileNotFoundException) {
            // A FileNotFoundException for a file that exists leads to a single retry; any second
            // failure propagates.
            if (file.exists()) {
                FileInputStream(this.file).use { fis ->
                    serializer.readFrom(fis)
                }
            } else {
                serializer.defaultValue()
            }
        }
    }

    override fun close() {
        this.closed.set(true)
    }
}
