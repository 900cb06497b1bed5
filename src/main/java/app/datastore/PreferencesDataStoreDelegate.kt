/*
 * Read-only property delegate on Context that builds one preferences DataStore per delegate
 * instance on first read and returns that same store on every later read, whichever Context it is
 * read from. The store is built from the corruption handler held in serializer, the migrations
 * from produceMigrations, the given scope, and a PreferencesFileProvider that places the file by
 * name.
 */
package app.datastore

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import kotlin.reflect.KProperty
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler

/**
 * 按需创建并缓存偏好存储的属性委托
 */
class PreferencesDataStoreDelegate(
    /**
     * DataStore名称
     */
    val name: String,
    val serializer: ReplaceFileCorruptionHandler<Preferences>?,
    val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    /**
     * 异步协程
     */
    val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * DataStore创建锁
     */
    val lock = Any()

    /**
     * 缓存DataStore
     */
    @Volatile
    var cachedDataStore: DataStore<Preferences>? = null

    /**
     * 首次访问时在锁内创建，之后返回缓存
     */
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        // Fast path without locking: once the volatile cache is set, reads return it and never
        // enter synchronized.
        return cachedDataStore ?: synchronized(lock) {
            // Checked again under the lock, because another thread may have created the store
            // while this one waited; without this check, two stores could be opened on the same
            // file.
            if (cachedDataStore == null) {
                // The application context is passed to both migrations and the file provider, so
                // the store keeps no reference to the caller's own Context.
                val applicationContext = thisRef.applicationContext
                cachedDataStore = PreferenceDataStoreFactory.create(
                    serializer,
                    produceMigrations(applicationContext),
                    scope,
                    PreferencesFileProvider(applicationContext, this)
                )
            }
            cachedDataStore!!
        }
    }
}
