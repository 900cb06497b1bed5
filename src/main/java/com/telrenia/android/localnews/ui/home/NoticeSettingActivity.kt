package com.telrenia.android.localnews.ui.home

import android.view.View
import android.view.ViewGroup
import api.UserApiHolder
import api.UserSession
import app.api.FlowOptions
import app.home.CommentNoticeListener
import app.home.LikeNoticeSwitchListener
import app.home.LikeNoticeSwitchListener2
import app.home.NoticeSwitchListener
import app.home.ReplyNoticeSwitchListener
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityNoticeSettingBinding
import com.telrenia.android.localnews.network.req.NoticeConfigReq
import com.telrenia.android.localnews.network.rsp.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The inbox's notice switches: reminders of comments and of likes on the user's posts
 * (/api/interact/noticeConf, type 1 and 2), and the like, reply and mention notices
 * (/api/user/updateNoticeConf). A switch is kept with the session user at once and sent to the
 * backend when the screen stops.
 */
class NoticeSettingActivity : BaseBindingActivity<ActivityNoticeSettingBinding>() {
    /** A reminder switch (comments, likes on posts) changed. */
    var settingChanged = false

    /** A notice switch (likes, replies, mentions) changed. */
    var noticeChanged = false

    override fun createBinding(parent: ViewGroup?): ActivityNoticeSettingBinding =
        ActivityNoticeSettingBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        setToolbarTitle(getString(R.string.App_Notice_Setting))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        val user = UserSession.getUser() ?: User()
        // Each switch shows the stored state before its listener is attached.
        binding.switchComment.isChecked = user.commentNotice == 1
        binding.switchLikeContent.isChecked = user.likeContentNotice == 1
        binding.switchLike.isChecked = user.likeNotice == 1
        binding.switchReply.isChecked = user.replyNotice == 1
        binding.switchRefer.isChecked = user.referNotice == 1
    }

    override fun setupViews() {
        binding.switchComment.setOnCheckedChangeListener(CommentNoticeListener(this))
        binding.switchLikeContent.setOnCheckedChangeListener(LikeNoticeSwitchListener(this))
        binding.switchLike.setOnCheckedChangeListener(LikeNoticeSwitchListener2(this))
        binding.switchReply.setOnCheckedChangeListener(ReplyNoticeSwitchListener(this))
        binding.switchRefer.setOnCheckedChangeListener(NoticeSwitchListener(this))
    }

    override fun onStop() {
        super.onStop()
        val user = UserSession.getUser() ?: return
        val send = settingChanged to noticeChanged
        settingChanged = false
        noticeChanged = false
        CoroutineScope(Dispatchers.IO).launch {
            if (send.first) {
                UserApiHolder.sendFlow(UserApiHolder.flowResp { updateNoticeConfRx(NoticeConfigReq(1, user.commentNotice)) }, FlowOptions(), { it.toString() })
                UserApiHolder.sendFlow(UserApiHolder.flowResp { updateNoticeConfRx(NoticeConfigReq(2, user.likeContentNotice)) }, FlowOptions(), { it.toString() })
            }
            if (send.second) {
                val params = hashMapOf<String, Any>(
                    "like_notice" to user.likeNotice, "reply_notice" to user.replyNotice, "refer_notice" to user.referNotice
                )
                UserApiHolder.sendFlow(UserApiHolder.flowResp { updateNoticeConfigRx(params) }, FlowOptions(), { it.toString() })
            }
        }
    }
}
