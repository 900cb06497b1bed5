package app.datastore

import android.content.Context
import migration.Migration
import preferences.PreferenceSet

/**
 * 不提供任何迁移
 */
object EmptyMigrationsProvider : Function1<Context, List<Migration<PreferenceSet>>> {

    /**
     * Ignores the context and always returns the empty list, so the store is created with no
     * migrations to run.
     */
    override operator fun invoke(context: Context): List<Migration<PreferenceSet>> {
        return emptyList()
    }
}
