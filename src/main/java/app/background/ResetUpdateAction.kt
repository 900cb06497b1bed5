/*
 * Runs once each time key_update_app_now is set. It clears that flag and records the run under
 * key_update_app_now2.
 */
package app.background

import app.news.util.PushPrefStore
import app.task2.forceLocalMerge

class ResetUpdateAction {

    operator fun invoke() {
        // 需要立即更新时，重置认证模型和推送策略更新日期
        if (PushPrefStore.getBoolean("key_update_app_now")) {
            PushPrefStore.put("key_auth_model", null)
            forceLocalMerge = true
            PushPrefStore.putBoolean("key_update_app_now", false)
            PushPrefStore.putBoolean("key_update_app_now2", true)
            PushPrefStore.putString("key_push_strategy_update_date", "")
        }
    }
}
