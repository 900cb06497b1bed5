package storage

import android.content.Context
import java.io.File

/** Files the app writes for itself, in its cache directory. */
object FileUtil {
    fun getFile(context: Context, name: String): File = File(context.cacheDir, name)

    /** Creates the file with its folders; true when it exists afterwards. */
    fun createFile(file: File): Boolean {
        file.parentFile?.mkdirs()
        return file.exists() || file.createNewFile()
    }

    fun deleteFile(file: File): Boolean = file.delete()
}
