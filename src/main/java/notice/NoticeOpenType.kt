/*
 * Pairs each of five notice kinds with an integer code, 0–4.
 */
package notice

enum class NoticeOpenType(val code: Int) {

    // 普通
    NOTICE_OPEN_COMMON(0),

    NOTICE_OPEN_NOT_INTEREST(1),

    // 贴子详情
    NOTICE_OPEN_POST(2),

    // 评论详情
    NOTICE_OPEN_REPLY(3),

    NOTICE_OPEN_VIDEO_NOT_INTEREST(4)
}
