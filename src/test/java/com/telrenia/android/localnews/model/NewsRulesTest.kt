package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.network.rsp.AreaKeyWord
import com.telrenia.android.localnews.network.rsp.CategoryName
import com.telrenia.android.localnews.network.rsp.NewsCategory
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.weather.data.WeatherConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsRulesTest {

    @Test
    fun nestedJsonColumnsRoundTripThroughTheStoredText() {
        val news = News().apply {
            newsId = 7
            objType = ObjTypeEnum.Post.type
            userContent = PostContent(newsId = 70, userId = 5, content = "hello", cityId = "c1")
            areaList = listOf(AreaKeyWord("c1", "Springfield", "Illinois"))
        }
        val stored = News().apply {
            objType = ObjTypeEnum.Post.type
            userContentJson = news.userContentToJson()
            areaListJson = news.areaListToJson()
        }
        assertEquals(70L, stored.realPostContent.newsId)
        assertEquals(5L, stored.objUid)
        assertEquals("c1", stored.cityId)
        assertEquals("hello", stored.showTitle)
        assertEquals("Springfield", stored.getDisplayArea("springfield", ""))
        assertEquals("Springfield", stored.getDisplayArea("Chicago", "Illinois"))
        assertEquals("", stored.getDisplayArea("Chicago", "Ohio"))
    }

    @Test
    fun malformedJsonColumnsReadAsAbsent() {
        val news = News().apply { hotCommentJson = "{not json"; commentatorListJson = "" }
        assertNull(news.hotCommentFromJson)
        assertNull(news.commentatorListFromJson)
    }

    @Test
    fun tagsCoverSizeAndContentKind() {
        val news = News().apply {
            tags = " a, ,b ,"
            imageSize = "640x480"
            content = "<p>x</p><img src=\"u1\"><img alt='' src='u2'>"
            showContentType = 3
        }
        assertEquals(listOf("a", "b"), news.newsTags)
        assertEquals(640, news.coverImageSize!!.x)
        assertEquals(480, news.coverImageSize!!.y)
        assertEquals(listOf("u1", "u2"), news.imageContents)
        assertTrue(news.isContentHtml)
        assertTrue(news.isVideoNews)
        assertFalse(news.isVoiceNews)
        assertNull(News().apply { imageSize = "" }.coverImageSize)
    }

    @Test
    fun coverFallsBackFromImageToOriginalToCovers() {
        val news = News().apply { coverList = listOf("c0", "c1") }
        assertEquals("c0", news.cover)
        assertEquals("c1", news.getCoverByIndex(1))
        assertEquals("", news.getCoverByIndex(2))
        news.orgImgUrl = "org"
        assertEquals("org", news.cover)
        news.imgUrl = "img"
        assertEquals("img", news.cover)
        assertEquals("c0", news.firstImg)
    }

    @Test
    fun updateIsDetectedOnlyWhenARefreshableFieldChanges() {
        val stored = News().apply { newsId = 1; title = "t"; likeCount = 2 }
        val same = News().apply { newsId = 1; title = "t"; likeCount = 2; isRead = 1 }
        assertFalse(same.isNewUpdate(stored))
        same.likeCount = 3
        assertTrue(same.isNewUpdate(stored))
    }

    @Test
    fun cityAndCategoryNamesFallBack() {
        val city = City("US", "US", 0.0, 0.0, "", "State", "Ascii", null, null, null, "1")
        assertEquals("Ascii", city.displayCityName)
        assertEquals("", city.stateNameAscii)
        val category = NewsCategory(1, 0, arrayListOf(CategoryName("zz", "other"), CategoryName("default", "fallback")))
        Locale.setDefault(Locale.ENGLISH)
        assertEquals("fallback", category.name)
        category.names.add(CategoryName("en", "english"))
        assertEquals("english", category.name)
    }

    @Test
    fun weatherUnitTypeZeroIsFahrenheit() {
        WeatherConst.changeUnit(0)
        assertEquals("°F", WeatherConst.getUnit())
        WeatherConst.changeUnit(1)
        assertEquals("°C", WeatherConst.unit)
    }

    @Test
    fun onlyNonYoutubeVideosPlayInApp() {
        val video = News().apply { showContentType = 3; videoId = "https://cdn.example/v.mp4" }
        assertTrue(video.isNotYoutubeVideoNews())
        video.videoId = "https://www.YouTube.com/watch?v=1"
        assertFalse(video.isNotYoutubeVideoNews())
        assertFalse(News().apply { videoId = "x.mp4" }.isNotYoutubeVideoNews())
    }

    @Test
    fun sameCityComparesServiceIdAndNames() {
        val city = City("US", "US", 0.0, 0.0, "B", "S", "A", "S", null, null, "1")
        assertTrue(city.isSameCity(City("US", "US", 1.0, 1.0, "B", "S", "", "", null, null, "1")))
        assertFalse(city.isSameCity(City("US", "US", 0.0, 0.0, "B", "S", "", "", null, null, "2")))
        assertFalse(city.isSameCity(null))
    }

    @Test
    fun vipNoticeSwitchesNeedAResetWhileAnyIsOff() {
        val user = User()
        assertFalse(user.isVipNoticeNeedToReset())
        user.weatherNotice = 0
        assertTrue(user.isVipNoticeNeedToReset())
        user.resetVipNoticeSwitch()
        assertFalse(user.isVipNoticeNeedToReset())
        assertEquals(1, user.weatherNotice)
    }
}
