// Stand-in for the image.compressor ImageCompressor: compresses a picture to a JPEG in the cache dir (hands on to the served id.zelory Compressor).
package image.compressor.core

import android.content.Context
import id.zelory.compressor.Compressor
import java.io.File

object ImageCompressor {
    /** A smaller JPEG copy of [file] (sampled down, re-encoded), written under the cache dir. */
    suspend fun compress(context: Context, file: File): File = Compressor.compress(context, file)
}
