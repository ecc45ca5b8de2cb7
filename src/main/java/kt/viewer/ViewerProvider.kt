/*
 * Serves decrypted episode files through a content URI. openFile takes the episode id from the pid
 * parameter, looks up the password that ViewerOptions holds for it, opens the zip named by the URI
 * path and streams its first entry into a pipe. A ZipTransferThread writes the pipe while the
 * caller reads the other end. The other provider operations do nothing.
 */
package kt.viewer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.OutputStream
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import unnamed.Logger
import unnamed.ViewerOptions

abstract class ViewerProvider : ContentProvider() {
    /**
     * Only file access is supported; queries and changes return null or zero.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        // Returns false without doing any setup.
        return false
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Returns null when pid or the path is absent; mode is ignored, so the result is always a
        // read end.
        return uri.getQueryParameter("pid")?.let { episodeId ->
            uri.path?.let { path ->
                val password = ViewerOptions.instance.getAid(episodeId)

                Logger.d("####", "openFileFromZip  / $episodeId / $path")

                // Refuses before touching the archive when no password was published for this
                // episode.
                if (password.isEmpty()) {
                    throw ZipException("empty pass")
                }

                var zipFile = ZipFile(path)
                zipFile.setPassword(password.toCharArray())
                // Only the first entry of the archive is ever served.
                val zipHeader = zipFile.fileHeaders.firstOrNull() { x-> x is FileHeader }
                val entryInput = zipFile.getInputStream(zipHeader)
                // The pipe is made once the entry is open, so a failed open leaves no descriptor behind.
                val pipe = ParcelFileDescriptor.createReliablePipe()
                // The writer thread owns pipe[1]; closing its AutoCloseOutputStream closes that
                // descriptor, and the read end is handed to the caller.
                ZipTransferThread(entryInput, ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]), pipe[1]).start()
                pipe[0]
            }
        }
    }

    /** A read error closes outFd with that error, so the reader is not handed a cut page as a whole one. */
    class ZipTransferThread(var input: ZipInputStream, var output: OutputStream, var outFd: ParcelFileDescriptor) : Thread() {

        override fun run() {
            try {
                // Copies in 2048-byte chunks, and input.use closes the zip stream whether or not
                // the copy succeeds.
                val buf = ByteArray(2048)
                input.use { instream ->
                    output.let { out ->
                        var len = 0
                        while (true) {
                            len = instream.read(buf)
                            // Negative marks end of stream; zero is treated as the end too.
                            if (len <= 0)
                                break
                            out.write(buf, 0, len)
                        }
                        out.flush()
                        // Closing the output closes pipe[1], which gives the reader a normal end
                        // of file.
                        out.close()
                    }
                }
            }
            catch (ex: Exception) {
                Logger.d("ViewerProvider", "TransferThread $ex")
                outFd.closeWithError(ex.toString())
            }
        }
    }
}
