/*
 * Supplies the shared NewsRepository instance as a function, so it can serve as a lazy
 * initializer.
 */
package com.telrenia.android.localnews.ui.comment

import app.repository.db.NewsRepository

internal object RepositoryProvider : () -> NewsRepository {
    override fun invoke(): NewsRepository = NewsRepository.instance
}
