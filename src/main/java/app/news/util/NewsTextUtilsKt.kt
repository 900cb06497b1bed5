/*
 * Text helpers for news UI. They bold and enlarge substrings in a spannable, shorten large counts
 * with per-language suffixes, and turn a timestamp into a relative or dated label. Counts use
 * integer division, so they are cut down, not rounded. The time label counts whole hours since the
 * timestamp. After a day it switches to a date whose format depends on whether the year matches
 * the current one.
 */
package app.news.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import com.telrenia.android.dailynews.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import language.LanguageHelper

public fun makeBoldSpans(text: String, vararg boldTexts: String): SpannableStringBuilder {
  val builder: SpannableStringBuilder = SpannableStringBuilder(text)
  for (boldText in boldTexts) {
    // Finds only the first match; a bold text that does not occur is skipped.
    val start: Int = builder.indexOf(boldText)
    if (start != -1) {
      val end: Int = boldText.length + start
      // Bold style and 22dp size on the first occurrence only
      builder.setSpan(StyleSpan(1), start, end, 33)
      builder.setSpan(AbsoluteSizeSpan(22, true), start, end, 33)
    }
  }
  return builder
}

public fun formatCountLocalized(count: Long): String {
  // Picks suffixes by language and falls back to formatCount for unlisted ones; e.g. "hi" with
  // 2,500,000 is at least 100000, giving 25Lac, while 150,000,000 gives 15Cr.
  return when (LanguageHelper.getUserLanguage()) {
    "en" -> formatCount(count)
    "es" -> if (count >= 1000000000L) "${count / 1000000000}B" else if (count >= 1000000L) "${count / 1000000}M" else if (count >= 1000L) "${count / 1000}mil" else count.toString()
    "hi" -> if (count >= 10000000L) "${count / 10000000}Cr" else if (count >= 100000L) "${count / 100000}Lac" else if (count >= 1000L) "${count / 1000}K" else count.toString()
    "jp" -> if (count >= 100000000L) "${count / 100000000}億" else if (count >= 10000L) "${count / 10000}万" else count.toString()
    "kr" -> if (count >= 100000000L) "${count / 100000000}억" else if (count >= 10000L) "${count / 10000}만" else count.toString()
    "pt_br" -> if (count >= 1000000000L) "${count / 1000000000}b" else if (count >= 1000000L) "${count / 1000000}m" else if (count >= 1000L) "${count / 1000}k" else count.toString()
    else -> formatCount(count)
  }
}

/**
 * Thresholds are checked from largest down; e.g. 1,999,999 gives 1M and 999 stays 999. Negative
 * counts fall through to the plain number.
 */
public fun formatCount(count: Long): String {
  val result: String
  if (count >= 1000000000L) {
    result = "${count / 1000000000}B"
  } else if (count >= 1000000L) {
    result = "${count / 1000000}M"
  } else if (count >= 1000L) {
    result = "${count / 1000}K"
  } else {
    result = count.toString()
  }

  return result
}

public fun formatRelativeTime(context: Context, time: Long): String {
  // Whole hours are truncated, e.g. 90 minutes gives 1; a future time gives negative hours and
  // takes the "right now" branch.
  val hours: Long = (System.currentTimeMillis() - time) / 3600000L
  var dateFormat: String
  if (hours < 1L) {
    dateFormat = context.getString(R.string.App_News_RightNow)
  } else if (hours < 24L) {
    if (hours == 1L) {
      dateFormat = context.getString(R.string.App_News_Hours)
    } else if (hours == 2L) {
      dateFormat = context.getString(R.string.App_News_HoursTwo)
    } else {
      dateFormat = context.getString(R.string.App_News_HoursOther, hours.toString())
    }
  } else {
    val calendar: Calendar = Calendar.getInstance()
    // Both years come from the default time zone, so 24 or more hours within the same year shows
    // MM/dd.
    val nowYear: Int = calendar.get(1)
    val newsRecordYear: String = SimpleDateFormat("yyyy").format(Date(time))
    if (nowYear.toString() == newsRecordYear) {
      dateFormat = SimpleDateFormat("MM/dd").format(Date(time))
    } else {
      dateFormat = SimpleDateFormat("yyyy/MM/dd").format(Date(time))
    }
  }

  return dateFormat
}
