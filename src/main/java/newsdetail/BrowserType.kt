/*
 * Lists web page kinds, each pairing a numeric code from 1 to 6 with a text label.
 */
package newsdetail

/**
 * 网页类型
 */
enum class BrowserType(val code: Int, val label: String) {
    //新闻详情页
    BROWSER_NEWS(1, "NewsDetail"),

    //Youtube
    BROWSER_YOUTUBE(2, "Youtube"),

    //本地服务
    BROWSER_LOCAL_SERVICE(3, "LocalService"),

    //优惠卷
    BROWSER_COUPON(4, "Coupon"),

    //媒体主页
    BROWSER_MEDIA_HOME(5, "MediaHome"),
    BROWSER_HTML_LINK(6,"HtmlLink"),

}
