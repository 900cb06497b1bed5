package storage

import android.content.Context
import java.io.File

/** Files the app writes for itself, in its cache directory. */
object FileUtil {
    fun getFile(context: Context, name: String): File = File(context.cacheDir, name)
}
