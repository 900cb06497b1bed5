package com.telrenia.android.localnews.ui.settings

import permission.PermissionCallback
import util.AutoStartHelper

/**
 * The albums switch's answer: it shows whether the photos may be read; a refusal for good sends
 * the user to the app's details screen, whose return re-reads the switch.
 */
class AlbumsPermissionCallback(private val activity: PermissionManagerActivity) : PermissionCallback {
    override fun onGranted(permissions: List<String>, isAll: Boolean) {
        activity.binding.permissionAlbums.setSwitchChecked(isAll)
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        activity.binding.permissionAlbums.setSwitchChecked(false)
        if (never) activity.mediaSettingsLauncher?.launch(AutoStartHelper.getAppDetailsIntent(activity))
    }
}
