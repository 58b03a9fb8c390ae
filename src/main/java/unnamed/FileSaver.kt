/*
 * Serializes a value into the cached file and flushes it to disk, refusing once the scope is
 * closed.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

class FileSaver(file: File, serializer: StreamWriter) : FileCacheReader(file, serializer) {

    suspend fun write(value: Any?) {
        if (closed.get()) {
            error("This scope has already been closed.")
        } else {
            file.outputStream().use { stream ->
                serializer.write(value, OutputSink(stream))
                // Forces the written bytes to the storage device before the stream closes.
                stream.fd.sync()
            }
        }
    }
}
