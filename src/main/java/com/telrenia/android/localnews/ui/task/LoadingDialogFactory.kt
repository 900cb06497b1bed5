/*
 * Supplies a new LoadingDialog on every call rather than sharing one.
 */
package com.telrenia.android.localnews.ui.task

import app.dialog.LoadingDialog

internal val LoadingDialogFactory: () -> LoadingDialog = { LoadingDialog() }
