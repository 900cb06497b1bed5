/*
 * Supplies a DataStore's file as datastore/<owner name>.preferences_pb under the app files
 * directory; for example, the name "settings" gives datastore/settings.preferences_pb.
 */
package app.datastore

import android.content.Context
import java.io.File

/**
 * 文件提供者
 */
class PreferencesFileProvider(val context: Context, val owner: PreferencesDataStoreDelegate) :
    Function0<File> {
    override fun invoke(): File {
        return File(
            context.applicationContext.filesDir,
            "datastore/" + owner.name +
            ".preferences_pb"
        )
    }
}
