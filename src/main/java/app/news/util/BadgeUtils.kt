/*
 * Sets an unread badge count of 1 on the app's launcher icon. It uses several launcher-specific
 * channels: reflection on a notification, broadcasts, or a call into a launcher content provider.
 * Each setter builds its own request and returns true when the request went out without an
 * exception, and false otherwise, so true does not prove that a badge appeared. Most setters need
 * the launcher activity class from getLauncherActivityName and give up when it is null or empty.
 * The setters share no state and can be called in any order.
 */
package app.news.util

import android.app.Notification
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

object BadgeUtils {

    /*** 小米 */
    @JvmStatic
    fun setMiuiBadge(context: Context, notification: Notification?): Boolean {
        // Reflection comes first: a hidden notification-extra class is created with messageCount
        // set to 1 and stored into the notification's extraNotification field. Any missing class
        // or field throws into the broadcast fallback. A null notification skips the attach step
        // but still returns true.
        return try {
            val clazz = Class.forName("android.app.MiuiNotification")
            val msg = clazz.newInstance()
            val field = msg.javaClass.getDeclaredField("messageCount")
            field.isAccessible = true
            field[msg] = 1
            notification?.apply {
                val extraNotification = this.javaClass.getField("extraNotification")
                extraNotification.isAccessible = true
                extraNotification[notification] = msg
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback names the component as package, slash and launcher class, e.g.
            // com.example/com.example.MainActivity, and sends the count as the text "1".
            return try {
                val miuiIntent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                miuiIntent.putExtra(
                    "android.intent.extra.update_application_component_name",
                    context.packageName + "/" + getLauncherActivityName(context)
                )
                miuiIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    1.toString()
                )
                // From API 26 (O) on, the broadcast is limited to this app's own package, and the
                // same guard comes before every broadcast in this object.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    miuiIntent.setPackage(context.packageName)
                }
                context.sendBroadcast(miuiIntent)
                true
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }
    }

    /*** 华为 */
    @JvmStatic
    fun setHuaweiBadge(context: Context): Boolean {
        return try {
            // The elvis return leaves the function with false when no launcher activity resolves,
            // before any provider call is made.
            val componentName: String =
                getLauncherActivityName(context) ?: return false
            if (TextUtils.isEmpty(componentName)) return false
            val bundle = Bundle()
            bundle.putString("package", context.packageName)
            bundle.putString(
                "class",
                componentName
            )
            bundle.putInt("badgenumber", 1)
            // Passes package, class and badgenumber 1 to the provider's change_badge method. A
            // missing provider shows up as an exception and yields false.
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /*** AOSP(asus) */
    @JvmStatic
    fun setAospBadge(context: Context): Boolean {
        return try {
            val componentName: String =
                getLauncherActivityName(context) ?: return false
            if (TextUtils.isEmpty(componentName)) return false
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", 1)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", componentName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /*** sony */
    @JvmStatic
    fun setSonyBadge(context: Context): Boolean {
        val componentName: String? = getLauncherActivityName(context)
        // The class is resolved outside the try, so a null or empty name returns false before
        // either channel is tried.
        return if (TextUtils.isEmpty(componentName)) return false else try {
            val contentValues = ContentValues()
            contentValues.put("badge_count", 1)
            contentValues.put("package_name", context.packageName)
            contentValues.put("activity_name", componentName)
            // The first path starts an insert through LauncherQueryHandler with token 0 and no
            // cookie. Only an exception while starting it switches to the broadcast below.
            LauncherQueryHandler(context.contentResolver).startInsert(
                0,
                null,
                Uri.parse("content://com.sonymobile.home.resourceprovider/badge"),
                contentValues
            )
            true
        } catch (t: Exception) {
            try {
                val intentSony = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                intentSony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true)
                intentSony.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                    componentName
                )
                intentSony.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.MESSAGE",
                    1.toString()
                )
                intentSony.putExtra(
                    "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME",
                    context.packageName
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intentSony.setPackage(context.packageName)
                }
                context.sendBroadcast(intentSony)
                true
            } catch (t1: Throwable) {
                t1.printStackTrace()
                false
            }
        }
    }

    /**
     * Follows the same pattern as setAospBadge, with different action and extra names.
     */
    @JvmStatic
    fun setLgBadge(context: Context): Boolean {
        return try {
            val componentName: String? = getLauncherActivityName(context)
            if (TextUtils.isEmpty(componentName)) return false
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", componentName)
            intent.putExtra("notificationNum", 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /*** HTC 图标角标 */
    @JvmStatic
    fun setHtcBadge(context: Context): Boolean {
        return try {
            val launchIntent: Intent? = context.getPackageManager()
                .getLaunchIntentForPackage(context.packageName)
            // Takes the component from the package's launch intent instead of
            // getLauncherActivityName, and returns false when there is none.
            val componentName: ComponentName = launchIntent?.component
                ?: return false // 无法获取本应用的 ComponentName, 无法更新应用图标角标
            val intent = Intent("com.htc.launcher.action.SET_NOTIFICATION")
            // flattenToShortString shortens the class when it begins with the package, e.g.
            // app.news with app.news.Main becomes app.news/.Main.
            intent.putExtra(
                "com.htc.launcher.extra.COMPONENT",
                componentName.flattenToShortString()
            )
            intent.putExtra("com.htc.launcher.extra.COUNT", 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            // A second broadcast carries only the package name and the count. A failure in either
            // broadcast returns false.
            val intentShortcut = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
            intentShortcut.putExtra("packagename", componentName.packageName)
            intentShortcut.putExtra("count", 1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intentShortcut.setPackage(context.packageName)
            }
            context.sendBroadcast(intentShortcut)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * Returns the fully qualified class of this app's MAIN/LAUNCHER activity, or null when none
     * resolves or the lookup throws.
     */
    @JvmStatic
    fun getLauncherActivityName(context: Context): String? {
        var name: String? = null
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.setPackage(context.packageName)
        //限定一下 action 相同 category 相同
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        try {
            // MATCH_DEFAULT_ONLY also requires CATEGORY_DEFAULT, which launcher entries often
            // lack, so the retry with flags 0 drops that requirement.
            var resolve = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolve == null) {
                resolve = pm.resolveActivity(intent, 0)
            }
            name = resolve?.activityInfo?.name
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return name
    }

}
