/*
 * Names each task kind with a numeric id and an event name string; the ids run from 1 to 4, then
 * from 100 to 108.
 */
package app.task2

enum class TaskEvent(val taskId: Int, val eventName: String) {
    NOTICE_PERMISSION(1, "EnableNotificationPermission"),
    LOCATION_PERMISSION(2, "EnableLocationPermission"),
    DESK_WIDGET(3, "CreateDesktopWidget"),
    LOGIN(4, "Login"),

    CHECK_IN(100, "CheckIn"),
    READ_NEWS(101, "ReadNews"),
    WATCH_VIDEO(102, "WatchVideos"),
    SHARE(103, "ShareTime"),
    POST(104, "Post"),
    COMMENT(105, "CommentTime"),
    LIKE(106, "LikeTime"),
    ALIVE(107, "AliveTime"),
    WATCH_AD(108,"See_AD");

    /**
     * For example, LOGIN gives TaskEnum(taskId=4, eventName='Login'); the constant name itself is
     * not printed.
     */
    override fun toString(): String {
        return "TaskEnum(taskId=$taskId, eventName='$eventName')"
    }
}
