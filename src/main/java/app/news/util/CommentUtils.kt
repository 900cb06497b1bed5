/*
 * Checks user comment text before posting and masks identifiers for display. validateComment runs
 * its checks in a fixed order and stops at the first failure, showing that check's toast and
 * returning false. maskContent keeps at most two characters at each end.
 */
package app.news.util

import com.telrenia.android.dailynews.R

object CommentUtils {

    @JvmStatic
    fun validateComment(content: String): Boolean {

        //单个单词：单字符或不含中日韩泰老缅高棉文字
        //包含连续10位数字
        //广告链接、邮箱
        //重复字母
        //标点符号

        if (content.trim().isEmpty()) {
            showToastRes(R.string.App_Comment_empty)
            return false
        }

        content.run {
            var error = false
            split(" ").run {
                // Splitting is on single spaces, so only text with no space counts as one word;
                // e.g. "hello" fails here while "你好" or "hi there" passes.
                if (size == 1 && this[0].run {
                        length <= 1 || !this.contains(Regex("([\\u4e00-\\u9fa5]|[\\u3040-\\u30ff]|[\\uac00-\\ud7af]|[\\u0e00-\\u0e7f]|[\\u0e80-\\u0eff]|[\\u1000-\\u109f]|[\\u1780-\\u17ff])"))
                    })
                    error = true
            }
            if (error) {
                showToastRes(R.string.App_Notice_Comment1)
                return false
            }

            //数字验证
            if (this.contains(Regex("\\d{10}"))) {
                showToastRes(R.string.App_Notice_Comment2)
                return false
            }

            var blackList = listOf(".com", "https", "gmail", "outlook", "email", "mail", "http", ".net", ".cn", ".mil", ".org", ".biz", ".xxx", ".idv", ".coop")
            //广告链接、邮箱(去掉空格)
            if (replace(" ", "").run {
                    return@run blackList.any {
                        return@any contains(it, ignoreCase = true)
                    }
                }) {
                showToastRes(R.string.App_Notice_Comment2)
                return false
            }

            //重复字母
            if (split(" ").run {
                    return@run any {
                        // The first pattern needs a letter followed later by two more copies of it
                        // in a row, then some letter seen twice, e.g. "aaabb". The second needs
                        // the whole word to be a lowercase chunk of two or more letters written
                        // three times, e.g. "hahaha".
                        Regex(".*([a-zA-Z]).*\\1{2,}.*([a-zA-Z]).*\\2.*").matches(it) || Regex("([a-z]{2,})\\1\\1").matches(it)
                    }
                }) {

                showToastRes(R.string.App_Notice_Comment3)
                return false
            }

            //标点符号
            if (Regex("\\p{Punct}+").matches(this)) {
                showToastRes(R.string.App_Comment_Correct)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun maskUserId(id: Long): String {
        return "U${maskContent("$id")}"
    }

    @JvmStatic
    fun maskContent(content: String): String {
        return try {
            if (content.isNotEmpty() && content.length > 3) {
                // For length 4, end is 0, giving "***". From length 5 on, two characters stay at
                // each end, e.g. "123456" becomes "12***56". Up to length 3 the text is returned
                // unchanged.
                val end = if (content.length > 4) 2 else (content.length - 3) / 2

                "${content.substring(0, end)}***${content.substring(content.length - end)}"
            } else content
        } catch (ignore: Throwable) {
            content
        }
    }
}
