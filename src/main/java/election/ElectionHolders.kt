/*
 * View holders for the election cards of the feeds and the election pages, each built on a
 * generated binding. Most holders fill their views from one model in bind and report taps as
 * ListClickEvent values through a shared ListClick callback. The schedule cards instead open
 * ElectionScheduleDetailActivity themselves through ScheduleCardClick, passing the schedule in the
 * activity's companion fields. bindCandidate is the step shared by the candidate rows: a missing
 * candidate hides its slot.
 */
package election

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.util.DateUtils
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemBottomElectionScheduleBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateDetailBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateH2hBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateSummaryBinding
import com.telrenia.android.dailynews.databinding.ItemElectionDiscussBinding
import com.telrenia.android.dailynews.databinding.ItemElectionScheduleBinding
import com.telrenia.android.dailynews.databinding.ItemElectionScheduleTodayBinding
import com.telrenia.android.dailynews.databinding.ItemElectionVoteResultBinding
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.election.ElectionSchedule
import com.telrenia.android.localnews.network.rsp.CandidateDetailResp
import com.telrenia.android.localnews.network.rsp.CandidateResp
import com.telrenia.android.localnews.ui.election.ElectionActivity
import com.telrenia.android.localnews.ui.election.ElectionScheduleDetailActivity

/**
 * The callback shape these holders share: the tapped view, its model and the event kind.
 */
private typealias ListClick = (View, Any, ListClickEvent) -> Unit

/** One entry of the election schedule; the adapter fills its views. */
class ElectionScheduleViewHolder(val binding: ItemElectionScheduleBinding) : RecyclerView.ViewHolder(binding.root) {
    var item: NewsModel.ElectionScheduleItem? = null
}

/** A tap on a schedule entry opens the entry's page. */
class ScheduleCardClick(
    private val holder: RecyclerView.ViewHolder,
    private val scheduleInfo: ElectionSchedule,
    private val item: Any,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The schedule and the From value travel through static fields of the activity, not
        // through the intent, so they must be set before startActivity; the next open overwrites
        // them.
        ElectionScheduleDetailActivity.schedule = scheduleInfo
        ElectionScheduleDetailActivity.from = ElectionActivity.Companion.From.Foryou_Calendar.value
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        view.context.startActivity(Intent(view.context, ElectionScheduleDetailActivity::class.java)
            .apply { if (view.context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}

/** Today's election schedule in the For You tab: the entry at the row's position, its date and state. */
class ElectionScheduleTodayViewHolder(val binding: ItemElectionScheduleTodayBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: NewsModel.ForyouElectionScheduleItem) {
        // Picks the first entry in progress, else the first future one, else the first of all; for
        // example, [past, future A, in progress B] shows B. An empty list gives null, and the card
        // is hidden.
        val schedule = item.list.firstOrNull { it.isProcess() } ?: item.list.firstOrNull { it.isFuture() } ?: item.list.firstOrNull()
        binding.root.visibility = if (schedule == null) View.GONE else View.VISIBLE
        schedule ?: return
        val context = binding.root.context
        binding.scheduleName.text = schedule.title
        binding.desc.text = schedule.desc
        binding.desc.visibility = if (schedule.desc.isEmpty()) View.GONE else View.VISIBLE
        // startTime is scaled by 1000, from seconds to the milliseconds that getMonthRes takes.
        binding.month.text = context.getString(DateUtils.getMonthRes(schedule.startTime * 1000L))
        binding.day.text = schedule.scheduleDay
        // The status label shows only while the entry is in progress; its text is set either way.
        binding.status.visibility = if (schedule.isProcess()) View.VISIBLE else View.GONE
        binding.status.text = context.getString(R.string.App_InProgress)
        // The alarm button is always hidden on this card.
        binding.btnAlarm.visibility = View.GONE
        binding.root.setOnClickListener { ScheduleCardClick(this, schedule, item).invoke(it) }
    }
}

/** The row under the schedule that opens the election hub. */
class ElectionScheduleBottomViewHolder(val binding: ItemBottomElectionScheduleBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Only an Activity context can open the hub; from any other context the tap does nothing.
        binding.root.setOnClickListener { view ->
            (view.context as? android.app.Activity)?.let { ElectionActivity.start(it, ElectionActivity.Companion.From.Foryou_Calendar) }
        }
    }
}

/** Fills one candidate's name, role and vote share; a tap is reported as CLICK_AMERICAN_ELECTION. */
private fun bindCandidate(row: View, name: TextView, des: TextView, hot: TextView, candidate: CandidateResp?, onClick: ListClick) {
    // When there is no candidate the slot is hidden, and the early return leaves its texts and
    // listener as they were.
    row.visibility = if (candidate == null) View.GONE else View.VISIBLE
    candidate ?: return
    name.text = candidate.name
    // The role line shows the profession, or the party when the profession is empty.
    des.text = candidate.profession.ifEmpty { candidate.party }
    hot.text = candidate.votes
    row.setOnClickListener { onClick(it, candidate, ListClickEvent.CLICK_AMERICAN_ELECTION) }
}

/** The three leading candidates. */
class ElectionCandidateSummaryViewHolder(val binding: ItemElectionCandidateSummaryBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(candidates: List<CandidateResp>) = with(binding) {
        // getOrNull keeps short lists from failing: with two candidates, the third slot gets null
        // and is hidden.
        bindCandidate(item1, tvTitle1, tvDes1, tvHot1, candidates.getOrNull(0), onClickLister)
        bindCandidate(item2, tvTitle2, tvDes2, tvHot2, candidates.getOrNull(1), onClickLister)
        bindCandidate(item3, tvTitle3, tvDes3, tvHot3, candidates.getOrNull(2), onClickLister)
    }
}

/** Two candidates head to head. */
class ElectionCandidateH2hViewHolder(val binding: ItemElectionCandidateH2hBinding, val onClickLister: ListClick, val inDetail: Boolean) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(title: String, candidates: List<CandidateResp>) = with(binding) {
        tvTitle.text = title
        bindCandidate(item1, tvName1, tvDes1, tvVotes1, candidates.getOrNull(0), onClickLister)
        bindCandidate(item2, tvName2, tvDes2, tvVotes2, candidates.getOrNull(1), onClickLister)
    }
}

/** The vote result map; the adapter hands it its data. */
class ElectionVoteResultViewHolder(val binding: ItemElectionVoteResultBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root)

/** One candidate: picture, name, role, where from, summary, life and follow state. */
class ElectionCandidateDetailViewHolder(val binding: ItemElectionCandidateDetailBinding, val onClickLister: ListClick) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(candidate: CandidateResp, detail: CandidateDetailResp?) = with(binding) {
        name.text = candidate.name
        profession.text = candidate.profession
        from.text = candidate.from
        summary.text = candidate.summary
        about.text = candidate.about
        decelerate.text = candidate.party
        // An empty avatar URL skips loading, so the view keeps whatever image it already had.
        if (candidate.avatar.isNotEmpty()) Glide.with(avatar).load(candidate.avatar).into(avatar)
        boarder.visibility = View.VISIBLE
        // The biography views are cleared first because a recycled holder still holds the previous
        // candidate's lines; a null detail leaves the list empty.
        biographies.removeAllViews()
        detail?.biographies.orEmpty().forEach { line ->
            biographies.addView(app.ui.common.CandidateBiographyView(root.context).apply { setShowText(line) })
        }
        // isFollow 1 means followed: the label reads following and the follow mark hides; any
        // other value offers to follow.
        followStatus.text = root.context.getString(if (candidate.isFollow == 1) R.string.App_Following else R.string.App_Common_Follow)
        followFlg.visibility = if (candidate.isFollow == 1) View.GONE else View.VISIBLE
        actonFollow.setOnClickListener { onClickLister(it, candidate, ListClickEvent.CLICK_FOLLOW) }
    }
}

/**
 * An election discussion post: author, text and time; a tap opens it (CLICK_NEW), a tap on the
 * author's side is reported as CLICK_ELECTION_DISCUSS_FACTION.
 */
class ElectionDiscussViewHolder(val binding: ItemElectionDiscussBinding, val onClickLister: ListClick, val showFaction: Boolean) :
    RecyclerView.ViewHolder(binding.root) {
    /** The screen the list is on, for the click reports. */
    var from = ""

    fun bind(news: News) {
        val post = news.realElectionContent
        // A news without election content falls back to its media name and title.
        binding.tvAuthor.text = post?.author ?: news.mediaName
        binding.tvContent.text = post?.content ?: news.title
        binding.tvPublishTime.text = news.getPublish(binding.root.context)
        binding.tvAuthor.setOnClickListener {
            // Without showFaction the author view still takes the tap, so tapping the author does
            // not open the post.
            if (showFaction) onClickLister(it, news, ListClickEvent.CLICK_ELECTION_DISCUSS_FACTION)
        }
        binding.root.setOnClickListener { onClickLister(it, news, ListClickEvent.CLICK_NEW) }
    }
}
