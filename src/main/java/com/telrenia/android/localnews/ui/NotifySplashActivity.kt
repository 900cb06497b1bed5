package com.telrenia.android.localnews.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.model.PushClickParameter
import com.telrenia.android.localnews.ui.splash.SplashActivity

/**
 * The target of every notification the app posts (MainActivity's push intent factories): it
 * removes the notification, turns the PushClickParameter into the extras MainActivity reads and
 * opens MainActivity when it is running, otherwise the splash, which hands the extras on.
 */
class NotifySplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = Intent()
        intent?.extras?.let { target.putExtras(it) }
        @Suppress("DEPRECATION")
        val click = intent?.extras?.get("intent_param_click") as? PushClickParameter
        if (click != null) {
            target.removeExtra("intent_param_click")
            if (click.notifyId != 0) {
                NotificationManagerCompat.from(this).cancel(click.notifyId)
            }
            target.putExtra("intent_param_from", click.from)
            target.putExtra("intent_key_push_action", click.pushAction)
            target.putExtra("intent_key_notice_type", click.noticeType)
            target.putExtra("intent_param_news_id", click.newsId)
            target.putExtra("intent_param_news", click.id)
            target.putExtra("intent_param_news_obj_type", click.objType)
            // createSysPushIntent names no page with "jump_page"; its push opens by its from code.
            if (!click.jumpPage.isNullOrEmpty() && click.jumpPage != "jump_page") {
                target.putExtra("jump_page", click.jumpPage)
            }
        }
        val mainRunning = AppLifecycleCallbacks.activityStack.any { it is MainActivity && !it.isFinishing }
        if (mainRunning) {
            target.setClass(this, MainActivity::class.java)
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else {
            target.setClass(this, SplashActivity::class.java)
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(target)
        finish()
    }
}
