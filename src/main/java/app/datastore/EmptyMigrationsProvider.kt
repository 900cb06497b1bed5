/*
 * Migration factory for a preferences DataStore that ignores its context and always returns an
 * empty list, so nothing is migrated.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

/**
 * 不提供任何迁移
 */
object EmptyMigrationsProvider : Function1<Context, List<DataMigration<Preferences>>> {

    override operator fun invoke(context: Context): List<DataMigration<Preferences>> {
        return emptyList()
    }
}
