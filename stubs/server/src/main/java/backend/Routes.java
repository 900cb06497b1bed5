// Part of the backend stand-in (see BackendServer): the answer of each /api path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendServer.Session;
import static backend.BackendServer.obj;

final class Routes {
    private Routes() {
    }

    static boolean isVideo(JsonObject n) {
        return "video".equals(n.get("newsType").getAsString());
    }

    static boolean isPost(JsonObject n) {
        return n.has("userId");
    }

    static void register(BackendServer s) {
        Predicate<JsonObject> articles = n -> !isVideo(n);
        Predicate<JsonObject> videos = Routes::isVideo;
        Predicate<JsonObject> all = n -> true;

        // ---- session and user ----
        // The caller's session stays, no longer new, unless the body's type is 1 (the app's InitType.LOGOUT): then a new guest.
        s.route(c -> {
            boolean logout = c.number(0, "type") == 1;
            Session session = logout ? s.newSession() : c.session;
            JsonObject rsp = auth(s, session);
            session.user.addProperty("isNew", false);
            return rsp;
        }, "/api/enter/init");
        // A guest signing in becomes the third-party account, known here by its id only: it has no name
        // unless the request gives one (the app then shows the name the provider gave it). One with no id is refused.
        s.route(c -> {
            String third = c.text("thirdId", "accountId", "account", "idToken", "tokenId");
            if (third.isEmpty()) throw new ApiError(-2003, "No third-party account");
            c.session.user.addProperty("name", c.text("name", "nickName", "userName").isEmpty() && c.session.user.has("accountThirdId")
                    ? c.session.user.get("name").getAsString() : c.text("name", "nickName", "userName"));
            c.session.user.addProperty("photo", c.text("avatar", "photo", "iconUrl"));
            c.session.user.addProperty("accountThirdId", third);
            c.session.user.addProperty("isNew", false);
            return auth(s, c.session);
        }, "/api/user/thirdLogin");
        s.route(c -> obj("user", c.session.user, "config", obj("showElection", 0), "electionFlag", electionFlag(c.session)),
                "/api/user/info");
        s.route(c -> {
            if (c.body.has("nickname")) {
                // The profile's nickname: a blank one is refused as an invalid name.
                String name = c.text("nickname").trim();
                if (name.isEmpty()) throw new ApiError(-5014, "Please enter a valid nickname");
                c.session.user.addProperty("name", name);
                c.body.remove("nickname");
            }
            if (c.body.has("app_lang")) c.session.user.add("appLanguage", c.body.remove("app_lang"));
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                // The notice settings come as notice_freq, dnd_mode...: the user keeps them as noticeFreq, dndMode...
                String key = e.getKey().equals("categories") || e.getKey().equals("followedCategories")
                        ? "preferenceCategories" : java.util.regex.Pattern.compile("_([a-z])").matcher(e.getKey())
                        .replaceAll(m -> m.group(1).toUpperCase());
                c.session.user.add(key, e.getValue());
            }
            return c.path.endsWith("updateNoticeConf") ? c.session.user : obj("user", c.session.user);
        }, "/api/user/updateUserInfo", "/api/user/updateUserPhoto", "/api/user/updatePreference", "/api/user/updateNoticeConf",
                "/api/user/updateUserType");
        s.route(c -> {
            JsonObject city = s.city(c.text("serviceCityId", "cityId"));
            if (city == null) city = s.city(c.text("cityName", "city").split(",")[0]);
            // A city outside the data file (one of the app's preset cities) is taken as the request
            // gives it: "city,state" in showCityName, and in ASCII in cityName. A request that sends
            // the city alone keeps the user's state when the city is the user's.
            if (city == null && !c.text("serviceCityId").isEmpty() && !c.text("lat").isEmpty()) {
                String[] show = (c.text("showCityName", "cityName") + ",").split(",", -1), ascii = (c.text("cityName") + ",").split(",", -1);
                JsonObject was = c.text("serviceCityId").equals(c.session.user.get("serviceCityId").getAsString())
                        ? c.session.user : obj("stateName", "", "stateNameAscii", "");
                city = obj("serviceCityId", c.text("serviceCityId"), "iso", c.text("country"), "cityName", show[0],
                        "stateName", show[1].isEmpty() ? was.get("stateName").getAsString() : show[1], "cityNameAscii", ascii[0],
                        "stateNameAscii", ascii[1].isEmpty() ? was.get("stateNameAscii").getAsString() : ascii[1], "adminCode", "", "postalCode", "",
                        "lat", c.text("lat"), "lng", c.text("lng"));
            }
            if (city == null) throw new ApiError(-2001, "Unknown city");
            s.placeUser(c.session.user, city);
            c.session.user.addProperty("lastCountry", city.get("iso").getAsString());
            return obj("user", c.session.user, "electionFlag", electionFlag(c.session));
        }, "/api/user/updateCity");
        s.route(c -> {
            // The page of the user asked for (user_id), else the caller's own.
            long id = c.number(0, "user_id", "userId");
            Session who = id == 0 ? c.session : s.sessionOf(id);
            JsonObject user = who.user;
            JsonObject page = obj("id", user.get("id"), "name", user.get("name"), "photo", user.get("photo"),
                    "cityShow", user.get("userCityShow"), "joinTime", who.joinTime / 1000);
            return obj("user", page, "followMediaCount", who.followedMedia.size(),
                    "likeCount", who.likedNews.size(), "commentCount",
                    s.comments().stream().filter(x -> x.get("userId").equals(user.get("id"))).count());
        }, "/api/user/homePage");
        s.route(c -> null, "/api/user/heartbeat", "/api/user/fcmToken", "/api/user/logout", "/api/user/updateUserChannel",
                "/api/user/blackAppeal", "/api/sys/feedback", "/api/news/open", "/api/news/readFull",
                "/api/news/reportPushResult", "/api/news/v2/readingReports",
                "/api/news/reportCount", "/api/user/newsPreferences", "/api/interact/report", "/api/ugc/content/feedback",
                "/api/election/usa/content/feedback", "/api/video/short/playError", "/api/city/feedback", "/api/local/serviceReport",
                "/api/interact/noticeConf", "/api/file/success", "/api/election/usa/people/follow",
                "/api/election/usa/people/unFollow");
        // A news reported as untrue (from its news_id) counts one more report.
        s.route(c -> {
            BackendServer.bump(s.newsOrError(c.newsId()), "untruthReports", 1);
            return null;
        }, "/api/news/reportUntruth");
        // A report written on a news (its news_id) is kept with the news.
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            if (!n.has("feedback")) n.add("feedback", new JsonArray());
            n.getAsJsonArray("feedback").add(c.text("content"));
            return null;
        }, "/api/news/feedback");
        // A report on a news's AI summary (its news_id) keeps its type with the news.
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            if (!n.has("aiFeedback")) n.add("aiFeedback", new JsonArray());
            n.getAsJsonArray("aiFeedback").add(c.number(0, "type"));
            return null;
        }, "/api/news/aiFeedback");
        // type 1 blocks, 0 unblocks, 2 only reports.
        s.route(c -> {
            long id = c.number(0, "userId", "id");
            long type = c.number(1, "type");
            if (id != 0 && type == 1) c.session.blockedUsers.add((int) id);
            if (type == 0) c.session.blockedUsers.remove((int) id);
            return null;
        }, "/api/user/report");
        s.route(c -> {
            List<JsonObject> blocked = new ArrayList<>();
            for (JsonObject u : s.list("users")) {
                if (c.session.blockedUsers.contains(u.get("id").getAsInt())) blocked.add(obj("userId", u.get("id"), "name", u.get("name"),
                        "showName", u.get("name"), "photo", u.get("photo"), "cityShow", u.get("cityName"), "adminCode", u.get("adminCode"),
                        "joinTime", s.sessionOf(u.get("id").getAsLong()).joinTime / 1000));
            }
            return s.page(c, blocked);
        }, "/api/user/queryBlackUserList");

        // ---- news lists ----
        s.route(c -> {
            // The app sends the token of the page before as its keyword.
            if (c.body.has("keyword")) c.body.add("token", c.body.remove("keyword"));
            List<JsonObject> items = s.filterNews(c, articles);
            JsonArray preferred = c.session.user.getAsJsonArray("preferenceCategories");
            items.sort(Comparator.comparing((JsonObject n) -> !preferred.contains(n.get("categoryId"))));
            return s.page(c, items);
        }, "/api/news/v3/forUser");
        // The local feed's refresh (refresh_mode 0) asks for its newest page: the token it carries,
        // the one the last page handed out, is no place to start from.
        s.route(c -> {
            if (c.number(1, "refresh_mode") == 0) c.body.remove("token");
            return s.page(c, s.filterNews(c, articles));
        }, "/api/news/v3/localNews");
        s.route(c -> s.page(c, s.filterNews(c, articles)), "/api/news/v3/forPush", "/api/news/v2/forOpenScreen",
                "/api/news/v2/cityNews", "/api/news/v2/localTop", "/api/news/v2/categoryNews",
                "/api/news/newestNews", "/api/news/v2/popupRecommend", "/api/news/download", "/api/news/v2/historyNewsList",
                "/api/news/v2/searchNewsInfo", "/api/news/v3/forEditNewsPush", "/api/news/v3/forUserNewsPush",
                "/api/election/usa/schedule/news", "/api/election/usa/people/news",
                "/api/election/searchList", "/api/ugc/searchContent");
        s.route(c -> s.page(c, s.filterNews(c, n -> articles.test(n) && n.get("categoryId").getAsInt() == 1)),
                "/api/safetyMap/citySafetyNewsList");
        s.route(c -> s.page(c, s.filterNews(c, n -> c.session.followedMedia.contains(n.get("mediaId").getAsInt()))),
                "/api/news/followNews", "/api/news/v3/forMediaNewsPush");
        s.route(c -> s.page(c, byCount(s.filterNews(c, articles), "readCount")), "/api/news/daily/top", "/api/news/v3/editRecommend");
        // A past day's top news: those published in the day that starts at dayTime (seconds), most read first.
        s.route(c -> {
            long from = c.number(0, "dayTime") * 1000;
            return s.page(c, byCount(s.filterNews(c, n -> articles.test(n) && n.get("publishTime").getAsLong() >= from
                    && n.get("publishTime").getAsLong() < from + 86_400_000L), "readCount"));
        }, "/api/news/daily/history");
        // Action 9 asks for the topic's news: the news that carry a topicId.
        s.route(c -> s.page(c, c.number(0, "act") == 9 ? s.filterNews(c, n -> n.has("topicId")) : related(s, c, articles)),
                "/api/news/recommendNews", "/api/news/v3/relatedNews");
        s.route(c -> obj("list", s.page(c, related(s, c, articles)).get("list")), "/api/news/v2/related");
        s.route(c -> s.page(c, s.filterNews(c, videos)), "/api/video/short/feedList", "/api/video/short/search",
                "/api/news/v3/forShortVideoPush", "/api/media/feedList");
        // The favourites of one type: 1 the videos, 0 the other news.
        s.route(c -> s.page(c, s.filterNews(c, n -> c.session.favourites.contains(n.get("newsId").getAsLong())
                        && isVideo(n) == (c.number(0, "type") == 1))),
                "/api/user/v3/collectionList");
        s.route(c -> {
            long userId = c.number(c.session.user.get("id").getAsLong(), "userId");
            return s.page(c, s.filterNews(c, n -> isPost(n) && n.get("userId").getAsLong() == userId));
        }, "/api/interact/userContentList");
        s.route(c -> obj("list", first(s, c, byCount(s.filterNews(c, articles), "readCount"), 10)), "/api/news/v2/getHotNews");
        s.route(c -> obj("list", first(s, c, byCount(s.filterNews(c, all), "likeCount"), c.number(5, "take", "size", "count"))),
                "/api/news/v2/forWidget");
        // Trends: the most liked categories, each with its most liked news.
        s.route(c -> {
            boolean daily = c.path.contains("daily");
            List<JsonObject> trends = new ArrayList<>();
            for (JsonObject cat : s.list("categories")) {
                List<JsonObject> top = first(s, c, byCount(s.filterNews(c, n -> n.get("categoryId").equals(cat.get("id"))), "likeCount"), 3);
                if (top.isEmpty()) continue;
                long likes = top.stream().mapToLong(n -> n.get("likeCount").getAsLong()).sum();
                trends.add(daily ? obj("keywords", cat.get("name"), "hot", String.valueOf(likes), "list", top)
                        : obj("keywordList", cat.get("name"), "list", top, "hot", likes));
            }
            trends.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(t.get("hot").getAsString())).reversed());
            if (!daily) trends.forEach(t -> t.remove("hot"));
            return obj("keywordsList", trends.subList(0, (int) Math.min(trends.size(), c.number(5, "take", "size", "count"))));
        }, "/api/news/v2/dailyTrendingNews", "/api/news/v2/realtimeNews", "/api/news/v2/realtimeNewsV2");
        // Listening: the last three days each have a briefing (data_id is the day); its news are
        // the most read ones, and the day comes back as epoch seconds.
        s.route(c -> {
            String day = c.text("data_id", "dataId");
            LocalDate date = day.isEmpty() ? LocalDate.now() : LocalDate.parse(day);
            return obj("dailyTopNews", obj("dayTime", date.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond(),
                    "list", first(s, c, byCount(s.filterNews(c, articles), "readCount"), 8)));
        }, "/api/news/v2/dailyTopNewsList");
        s.route(c -> {
            JsonArray days = new JsonArray();
            for (int i = 0; i < 3; i++) {
                LocalDate date = LocalDate.now().minusDays(i);
                days.add(obj("dataId", date.toString(), "dayTime", date.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()));
            }
            return obj("list", days);
        }, "/api/news/v2/dailyTopNewsForDay");
        s.route(c -> obj("list", first(s, c, s.filterNews(c, articles), 5)),
                "/api/news/v2/morningPaper", "/api/news/v2/eveningPaper");
        // Today in history is open; its news, of this day in earlier years, is the day's while there is any.
        s.route(c -> {
            List<JsonObject> list = first(s, c, s.list("historyNews"), 5);
            return obj("openFlag", 1, "isToday", list.isEmpty() ? 0 : 1, "list", list);
        }, "/api/news/v2/historyTodayNews");

        // ---- one news item ----
        s.route(c -> {
            JsonObject news = s.newsOrError(c.newsId()), view = s.view(news, c.session);
            view.add("fullContent", news.get("content")); // the whole article, as the data holds it
            return obj("news", view);
        }, "/api/news/newsInfo", "/api/news/v2/deepLinkNews",
                "/api/video/short/detail", "/api/ugc/getDetail", "/api/election/getDetail");
        s.route(c -> obj("shareUrl", "https://news.example/n/" + s.newsOrError(c.newsId()).get("newsId").getAsLong()),
                "/api/news/getShareUrl");
        s.route(c -> {
            long id = c.newsId();
            if (c.path.endsWith("/interested")) c.session.hiddenNews.remove(id);
            else c.session.hiddenNews.add(id);
            return null;
        }, "/api/news/v3/notInterested", "/api/news/v3/interested", "/api/news/uninterested");
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            boolean like = c.number(c.session.likedNews.contains(c.newsId()) ? 0 : 1, "like", "isLike", "isLiked", "status", "type") != 0;
            if (!c.text("cancel").isEmpty()) like = c.number(0, "cancel") == 0;
            if (like ? c.session.likedNews.add(c.newsId()) : c.session.likedNews.remove(c.newsId())) {
                BackendServer.bump(n, "likeCount", like ? 1 : -1);
                if (like && isPost(n)) notice(s, c.session, n.get("userId"), 5, n, 0, 0);
            }
            return null;
        }, "/api/interact/newsLike");
        s.route(c -> {
            long id = c.newsId();
            s.newsOrError(id);
            boolean add = c.path.endsWith("/collection");
            if (add) c.session.favourites.add(id);
            else c.session.favourites.remove(id);
            c.session.user.addProperty("favorCount", c.session.favourites.size());
            return obj("favorCount", c.session.favourites.size(), "isFavor", add);
        }, "/api/user/collection", "/api/user/unCollection");
        s.route(c -> obj("isFavor", c.session.favourites.contains(c.newsId())), "/api/user/checkCollection");

        // ---- comments ----
        s.route(c -> s.page(c, s.comments().stream().filter(x -> x.get("newsId").getAsLong() == c.newsId())
                .map(x -> comment(s, c.session, x)).toList()), "/api/interact/commentList");
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            JsonObject x = obj("commentId", s.newId(), "newsId", c.newsId(), "userId", c.session.user.get("id"),
                    "content", text(c), "likeCount", 0, "time", System.currentTimeMillis(), "replies", new JsonArray());
            s.comments().add(0, x);
            BackendServer.bump(n, "commentCount", 1);
            if (isPost(n)) notice(s, c.session, n.get("userId"), 4, n, x.get("commentId").getAsLong(), 0);
            return obj("comment", comment(s, c.session, x));
        }, "/api/interact/comment");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            // A reply answers the comment, or one of its replies (replyId): that one's author and text.
            long replyId = c.number(0, "replyId");
            JsonObject refer = x;
            for (JsonElement r : x.getAsJsonArray("replies")) {
                if (r.getAsJsonObject().get("id").getAsLong() == replyId) refer = r.getAsJsonObject();
            }
            JsonObject reply = obj("id", s.newId(), "newId", x.get("newsId"), "commentId", x.get("commentId"),
                    "replyId", refer == x ? 0 : replyId, "userId", c.session.user.get("id"),
                    "referUserId", refer.get("userId"), "referContent", refer.get("content"),
                    "content", text(c), "likeCount", 0, "time", System.currentTimeMillis());
            x.getAsJsonArray("replies").add(reply);
            JsonElement referUser = refer.get("userId");
            s.findNews(x.get("newsId").getAsLong()).ifPresent(n -> notice(s, c.session, referUser, 2, n,
                    x.get("commentId").getAsLong(), reply.get("id").getAsLong()));
            return obj("reply", reply(s, c.session, reply));
        }, "/api/interact/reply");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement r : x.getAsJsonArray("replies")) replies.add(reply(s, c.session, r.getAsJsonObject()));
            JsonObject page = s.page(c, replies);
            page.add("comment", comment(s, c.session, x));
            page.add("nextPageNo", page.get("nextPage"));
            return page;
        }, "/api/interact/replyList");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            long replyId = c.number(0, "replyId");
            JsonObject target = x;
            for (JsonElement r : x.getAsJsonArray("replies")) {
                if (r.getAsJsonObject().get("id").getAsLong() == replyId) target = r.getAsJsonObject();
            }
            if (replyId != 0 && target == x) throw new ApiError(-4004, "Reply " + replyId + " not found");
            if (!target.get("userId").equals(c.session.user.get("id"))) throw new ApiError(-4003, "Not your comment");
            if (target == x) {
                s.comments().remove(x);
            } else {
                x.getAsJsonArray("replies").remove(target);
            }
            JsonObject n = s.findNews(x.get("newsId").getAsLong()).orElse(null);
            if (n != null && target == x) BackendServer.bump(n, "commentCount", -1);
            return obj("commentCount", n == null ? 0 : n.get("commentCount").getAsInt());
        }, "/api/interact/deleteComment");
        s.route(c -> {
            boolean isReply = c.path.endsWith("replyLike");
            long id = c.number(0, isReply ? "replyId" : "commentId", "id");
            JsonObject target = null;
            for (JsonObject x : s.comments()) {
                if (!isReply && x.get("commentId").getAsLong() == id) target = x;
                for (JsonElement r : x.getAsJsonArray("replies")) {
                    if (isReply && r.getAsJsonObject().get("id").getAsLong() == id) target = r.getAsJsonObject();
                }
            }
            if (target == null) throw new ApiError(-4004, "Comment " + id + " not found");
            boolean like = c.number(c.session.likedComments.contains(id) ? 0 : 1, "like", "isLike", "isLiked", "status", "type") != 0;
            if (like ? c.session.likedComments.add(id) : c.session.likedComments.remove(id)) {
                BackendServer.bump(target, "likeCount", like ? 1 : -1);
                if (like) {
                    JsonObject liked = target;
                    long newsId = (isReply ? liked.get("newId") : liked.get("newsId")).getAsLong();
                    long commentId = isReply ? liked.get("commentId").getAsLong() : id;
                    s.findNews(newsId).ifPresent(n -> notice(s, c.session, liked.get("userId"), 3, n, commentId, isReply ? id : 0));
                }
            }
            return isReply ? reply(s, c.session, target) : comment(s, c.session, target);
        }, "/api/interact/commentLike", "/api/interact/replyLike");
        s.route(c -> {
            Object me = c.session.user.get("id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : s.comments()) {
                boolean match = c.path.endsWith("userLikeList")
                        ? c.session.likedComments.contains(x.get("commentId").getAsLong()) : x.get("userId").equals(me);
                if (match) {
                    JsonObject item = comment(s, c.session, x);
                    item.add("userHeadUrl", item.get("userPhoto"));
                    item.addProperty("createTime", x.get("time").getAsLong() / 1000);
                    item.addProperty("type", c.path.endsWith("userLikeList") ? 3 : 1);
                    s.findNews(x.get("newsId").getAsLong()).ifPresent(n -> {
                        item.add("news", s.view(n, c.session));
                        item.add("newsTitle", n.get("title"));
                        item.add("newsImgUrl", n.get("imgUrl"));
                        item.addProperty("objType", n.has("objType") ? n.get("objType").getAsInt() : 0);
                    });
                    mine.add(item);
                }
            }
            return s.page(c, mine);
        }, "/api/interact/userCommentList", "/api/interact/userLikeList", "/api/interact/userReactionList");
        // ---- notices: replies to the user (2), likes of their comments (3), comments (4) and likes (5) of their posts ----
        s.route(c -> {
            List<JsonObject> mine = s.notices(c.session.user.get("id"));
            return obj("count", mine.stream().filter(x -> x.get("isRead").getAsInt() == 0).count(),
                    "seq", mine.isEmpty() ? 0 : mine.get(0).get("id").getAsLong());
        }, "/api/interact/checkRemind");
        // A page of notices, newest first: type 0 those on comments, 1 those on posts; seq is the
        // oldest id already listed. They are read once listed.
        s.route(c -> {
            boolean posts = c.number(0, "type") == 1;
            long before = c.number(0, "seq");
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject x : s.notices(c.session.user.get("id"))) {
                int type = x.get("type").getAsInt();
                if ((type >= 4) != posts || (before > 0 && x.get("id").getAsLong() >= before) || page.size() == 20) continue;
                page.add(x.deepCopy());
                x.addProperty("isRead", 1);
            }
            return obj("list", page);
        }, "/api/interact/queryRemind");
        s.route(c -> {
            long id = c.number(0, "id", "noticeId", "remindId");
            s.notices(c.session.user.get("id")).removeIf(x -> x.get("id").getAsLong() == id);
            return null;
        }, "/api/interact/deleteRemind");
        // Reminders switched on (status 1) or off for the user's notices of a comment (a reply when
        // reply_id is given) or of one of their posts: the notices carry it as their noticeFlag.
        s.route(c -> {
            long comment = c.number(0, "commentId"), reply = c.number(0, "replyId"), news = c.number(0, "newsId");
            int status = (int) c.number(1, "status");
            for (JsonObject x : s.notices(c.session.user.get("id"))) {
                boolean mine = c.path.endsWith("setContentRemind") ? x.get("newsId").getAsLong() == news && x.get("type").getAsInt() >= 4
                        : x.get("commentId").getAsLong() == comment && (reply == 0 || x.get("replyId").getAsLong() == reply);
                if (mine) x.addProperty("noticeFlag", status);
            }
            return null;
        }, "/api/interact/setCommentRemind", "/api/interact/setContentRemind");

        // ---- media ----
        s.route(c -> obj("mediaInfo", s.mediaView(s.mediaOrError(c.number(0, "mediaId", "id")), c.session)),
                "/api/media/info");
        s.route(c -> {
            JsonObject m = s.mediaOrError(c.number(0, "mediaId", "id"));
            int id = m.get("mediaId").getAsInt();
            if (c.path.endsWith("/follow") ? c.session.followedMedia.add(id) : c.session.followedMedia.remove(id)) {
                BackendServer.bump(m, "followCount", c.path.endsWith("/follow") ? 1 : -1);
            }
            // The answer's count is the user's: the media the user follows (the app keeps it as
            // its user's Following count).
            c.session.user.addProperty("followCount", c.session.followedMedia.size());
            return obj("followCount", c.session.followedMedia.size(), "follow", c.session.followedMedia.contains(id) ? 1 : 0);
        }, "/api/user/follow", "/api/user/unFollow");
        s.route(c -> {
            int id = (int) c.number(0, "mediaId", "id");
            long type = c.number(1, "type");
            if (type == 1) c.session.blockedMedia.add(id);
            if (type == 0) c.session.blockedMedia.remove(id);
            return null;
        }, "/api/media/report");
        s.route(c -> s.page(c, media(s, c, m -> c.session.blockedMedia.contains(m.get("mediaId").getAsInt()))),
                "/api/media/queryBlackMediaList");
        s.route(c -> s.page(c, media(s, c, m -> c.session.followedMedia.contains(m.get("mediaId").getAsInt()))),
                "/api/user/followListBySequence");
        s.route(c -> {
            String keyword = c.text("keyword", "keyWord", "word", "search");
            return s.page(c, media(s, c, m -> BackendServer.contains(m, "mediaName", keyword)));
        }, "/api/news/searchMediaInfo", "/api/news/topMewsMediaList", "/api/news/mediaListBySequence",
                "/api/sys/recommendNewsMedia");
        s.route(c -> obj("list", s.page(c, s.filterNews(c, articles)).get("list")), "/api/news/newsMediaPage");
        s.route(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cat : s.list("categories")) {
                JsonObject item = cat.deepCopy();
                item.add("mediaList", BackendServer.tree(media(s, c, m -> m.get("categoryId").equals(cat.get("id")))));
                list.add(item);
            }
            return obj("topList", s.list("topCategories"), "list", list);
        }, "/api/news/mediaCategory");

        // ---- cities, weather, safety ----
        s.route(c -> {
            String keyword = c.text("keyword", "keyWord", "word", "search", "cityName", "name");
            return obj("list", s.list("cities").stream().filter(x -> BackendServer.contains(x, "cityName", keyword)
                    || BackendServer.contains(x, "cityNameAscii", keyword) || BackendServer.contains(x, "stateName", keyword)).toList());
        }, "/api/city/search");
        s.route(c -> obj("list", nearest(s, c)), "/api/city/locationList");
        s.route(c -> obj("city", nearest(s, c).get(0)), "/api/city/location");
        s.route(c -> {
            String id = c.text("serviceCityId", "cityId", "city");
            if (c.path.endsWith("followCityV2")) {
                JsonObject city = s.city(id);
                if (city == null) throw new ApiError(-2001, "Unknown city " + id);
                if (c.number(1, "follow", "type", "status") != 0) c.session.followedCities.add(city.get("serviceCityId").getAsString());
                else c.session.followedCities.remove(city.get("serviceCityId").getAsString());
                return null;
            }
            return obj("list", c.session.followedCities.stream().map(s::city).toList());
        }, "/api/user/followCityV2", "/api/user/followCityListV2");
        s.route(c -> weather(s.data().getAsJsonObject("weather").getAsJsonObject(cityOf(s, c).get("serviceCityId").getAsString())),
                "/api/weather/v2/detail");
        s.route(c -> obj("list", alerts(s.data().getAsJsonObject("weather").getAsJsonObject(cityOf(s, c).get("serviceCityId").getAsString()))),
                "/api/weather/alerts");
        s.route(c -> obj("list", s.list("pushStrategies")), "/api/user/getPushStrategyList");
        s.route(c -> obj("list", s.list("electionSchedules")), "/api/election/usa/schedule/list");
        s.route(c -> obj("list", new JsonArray()), "/api/weather/bgImgList", "/api/pay/queryPayGoods", "/api/election/usa/people/list",
                "/api/election/usa/people/h2h");
        s.route(c -> obj("list", c.session.followedTags.stream().map(t -> obj("tag", t)).toList()), "/api/user/getFollowTagList");
        s.route(c -> obj("list", s.list("crimeTypes")), "/api/safetyMap/typeList");
        s.route(c -> {
            // the events grouped by place and category, with the city they lie in
            JsonObject city = cityOf(s, c);
            Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
            long begin = Long.MAX_VALUE, end = 0;
            for (JsonObject e : safety(s, c)) {
                begin = Math.min(begin, e.get("time").getAsLong());
                end = Math.max(end, e.get("time").getAsLong());
                JsonObject g = groups.computeIfAbsent(e.get("lat") + "," + e.get("lng") + "," + e.get("category"),
                        k -> obj("category", e.get("category"), "count", 0, "lat", e.get("lat"), "lng", e.get("lng"), "level", e.get("level")));
                g.addProperty("count", g.get("count").getAsInt() + 1);
            }
            return obj("list", new ArrayList<>(groups.values()), "city_id", city.get("serviceCityId"), "country", city.get("iso"),
                    "admin_name", city.get("stateName"), "city_name", city.get("cityName"), "timezone", "", "postal_code",
                    city.get("postalCode"), "begin_time", end == 0 ? 0 : begin, "end_time", end);
        }, "/api/safetyMap/querySafetyMap");
        s.route(c -> cityReport(s, c), "/api/safetyMap/queryCityReport", "/api/safetyMap/queryCityOrAdminReport");

        // ---- tasks and points ----
        s.route(c -> points(c.session, 0), "/api/task/userPoints");
        s.route(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : s.list("tasks")) {
                JsonObject item = t.deepCopy();
                item.addProperty("complete_flag", c.session.taskRounds.getOrDefault(t.get("task_id").getAsInt(), 0)
                        >= t.get("round").getAsInt() ? 1 : 0);
                list.add(item);
            }
            // The points' money value: 1000 points make one dollar.
            return obj("list", list, "charge_rate", 1000, "symbol", "$");
        }, "/api/task/taskList", "/api/task/currencyInfo");
        s.route(c -> points(c.session, complete(s, c.session, (int) c.number(0, "task_id", "taskId", "id"))), "/api/task/completeTask");
        // A batch (task_list): each task completed as one alone.
        s.route(c -> {
            int added = 0;
            for (JsonElement id : c.body.getAsJsonArray("task_list")) added += complete(s, c.session, id.getAsInt());
            return points(c.session, added);
        }, "/api/task/completeTaskList");
        s.route(c -> {
            String today = LocalDate.now().toString();
            if (today.equals(c.session.lastSignIn)) throw new ApiError(-6003, "Already signed in today");
            c.session.lastSignIn = today;
            c.session.signInDays++;
            JsonObject rsp = points(c.session, earn(c.session, 10 * ((c.session.signInDays - 1) % 7 + 1), 1, 100, 1, ""));
            rsp.add("user_status", signIn(c.session));
            return rsp;
        }, "/api/task/signInComplete");
        s.route(c -> {
            JsonObject config = new JsonObject();
            for (int day = 1; day <= 7; day++) config.addProperty("day" + day + "_points", 10 * day);
            return obj("sign_in_config", config, "user_status", signIn(c.session));
        }, "/api/task/signInConfig");
        s.route(c -> s.page(c, c.session.pointRecords), "/api/task/pointsList");
        s.route(c -> obj("list", s.list("goods")), "/api/task/pointsGoodsList");
        s.route(c -> s.page(c, c.session.exchanges), "/api/task/pointsGoodsExchangeHistory");
        s.route(c -> {
            // The app names the goods by their item_id.
            String itemId = c.text("item_id", "itemId");
            long id = c.number(0, "goodsId", "id");
            JsonObject goods = s.list("goods").stream().filter(g -> itemId.isEmpty() ? g.get("id").getAsLong() == id
                    : g.get("item_id").getAsString().equals(itemId)).findFirst()
                    .orElseThrow(() -> new ApiError(-6004, "Unknown goods " + itemId + id));
            int cost = goods.get("points").getAsInt();
            if (c.session.points < cost) throw new ApiError(-6005, "Not enough points");
            c.session.exchanges.add(0, obj("item_id", goods.get("item_id"), "name", goods.get("name"), "points", cost, "time", System.currentTimeMillis()));
            return points(c.session, earn(c.session, -cost, 2, 0, 1, goods.get("name").getAsString()));
        }, "/api/task/pointsGoodsExchange");

        // ---- posts (UGC) ----
        s.route(c -> {
            JsonObject user = c.session.user;
            JsonObject city = s.city(c.text("serviceCityId", "cityId", "city"));
            // Else the user's own place (placeUser keeps its id and names on the user).
            if (city == null) city = user;
            String content = text(c);
            // The uploaded pictures' addresses (imgList), the first is the cover; subjects by id.
            JsonArray images = new JsonArray();
            JsonElement sent = c.body.get("imgList");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement url : sent.getAsJsonArray()) images.add(obj("bigUrl", url, "thumbUrl", url));
            }
            String cover = images.isEmpty() ? c.text("imgUrl", "images", "pic") : images.get(0).getAsJsonObject().get("bigUrl").getAsString();
            long id = s.newId(), now = System.currentTimeMillis();
            JsonObject userContent = obj("newsId", id, "userId", user.get("id"), "author", user.get("name"), "content", content,
                    "imgList", images, "area3", city.get("cityName"), "cityId", city.get("serviceCityId"), "createTime", now);
            boolean election = c.path.contains("election");
            JsonObject post = obj("newsId", id, "title", content.length() > 60 ? content.substring(0, 60) : content,
                    "content", content, "description", content, "categoryId", 1, "categoryName", "Local", "mediaId", 0,
                    "mediaName", user.get("name"), "mediaIconUrl", user.get("photo"), "userId", user.get("id"),
                    "serviceCityId", city.get("serviceCityId"), "cityName", city.get("cityName"), "stateName",
                    city.get("stateName"), "imgUrl", cover, "objType", election ? 2 : 1,
                    "newsType", "image", "type", "local", "publishTime", now, "likeCount", 0, "commentCount", 0,
                    "cannotShareStatus", 0, // a new post is still under review: it can't be shared yet
                    "shareCount", 0, "readCount", 0, "subjectId", c.number(0, "subjectId"), "subjectIds", c.numbers("subjectIds", "subjectId").toString(),
                    election ? "electionContent" : "userContent", userContent);
            s.news().add(post);
            return obj("news", s.view(post, c.session));
        }, "/api/ugc/postContent", "/api/election/postContent");
        s.route(c -> {
            JsonObject post = s.newsOrError(c.newsId());
            if (!post.has("userId") || !post.get("userId").equals(c.session.user.get("id"))) throw new ApiError(-4003, "Not your post");
            s.news().remove(post);
            return obj("newsId", post.get("newsId"));
        }, "/api/ugc/delContent", "/api/election/delContent");
        s.route(c -> s.page(c, s.list("subjects")), "/api/ugc/subject");
        s.route(c -> {
            String keyword = c.text("keyword", "keyWord", "key", "word", "search");
            return s.page(c, s.list("subjects").stream().filter(x -> BackendServer.contains(x, "subjectName", keyword)).toList());
        }, "/api/ugc/querySubject");
        s.route(c -> {
            String subject = String.valueOf(c.number(0, "subjectId"));
            return s.page(c, s.filterNews(c, n -> n.has("subjectIds") && n.get("subjectIds").getAsString().matches(".*\\b" + subject + "\\b.*")));
        }, "/api/ugc/queryBySubject");
        // Uploads: the address a picture is put to (PUT, kept in memory) and read back from.
        s.route(c -> {
            String name = c.text("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
            return obj("url", s.baseUrl() + "upload/" + name, "fileName", name);
        }, "/api/file/token");

        // ---- local deals and services ----
        s.route(c -> obj("list", s.list("consumeCategories"), "inletImage", s.data().get("consumeInletImage")), "/api/local/consumeCategory");
        s.route(c -> {
            long category = c.number(0, "categoryId");
            return obj("list", s.list("coupons").stream().filter(x -> category == 0 || x.get("categoryId").getAsLong() == category).toList());
        }, "/api/local/consumeList");
        s.route(c -> obj("list", s.list("services")), "/api/local/serviceList");

        // ---- app, config, pay ----
        s.route(c -> obj("newVersion", 0), "/api/sys/checkVersion", "/api/sys/checkUpgradeNotice");
        s.route(c -> obj("appConfig", obj("pushExpire", 24, "pushDataEffectiveDays", 3, "clearCacheDays", 7,
                "pushNewsPullInterval", 60)), "/api/sys/queryConfig");
        s.route(c -> obj("userPower", userPower()), "/api/pay/getUserPower");
        s.route(c -> {
            throw new ApiError(-3001, "Order not found");
        }, "/api/pay/verifyOrder", "/api/pay/recoveryOrder");
        s.route(c -> obj("pushCategoryClose", c.session.pushCategories), "/api/user/v3/pushByCategory/get");
        s.route(c -> {
            // The switched-off categories: the app sends them as close_ids (open_ids are the rest).
            String key = c.body.has("close_ids") ? "close_ids" : "ids";
            c.session.pushCategories = c.body.has(key) ? c.body.getAsJsonArray(key) : new JsonArray();
            return null;
        }, "/api/user/v3/pushByCategory/update");
        s.route(c -> {
            String tag = c.text("tag", "name", "tagName");
            if (c.number(1, "follow", "type", "status") != 0) c.session.followedTags.add(tag);
            else c.session.followedTags.remove(tag);
            return null;
        }, "/api/user/followTag");
        s.route(c -> obj("electionFlag", 0, "list", s.list("electionSchedules")), "/api/election/usa/schedule/check");
    }

    // ---- helpers ----

    private static JsonObject auth(BackendServer s, Session session) {
        JsonArray follows = new JsonArray();
        for (JsonObject m : s.list("media")) {
            if (session.followedMedia.contains(m.get("mediaId").getAsInt())) follows.add(s.mediaView(m, session));
        }
        return obj("token", session.token, "user", session.user, "config", obj("showElection", 0), "userPower", userPower(),
                "followList", follows, "electionFlag", electionFlag(session));
    }

    private static String electionFlag(Session session) {
        return session.user.get("lastCountry").getAsString();
    }

    /** No store takes payments here: every user is unpaid. */
    private static JsonObject userPower() {
        return obj("vip", 0, "subVip", 0, "monthType", 0);
    }

    private static String text(Call c) {
        String content = c.text("content", "text", "comment");
        if (content.isBlank()) throw new ApiError(-4001, "content is required");
        return content;
    }

    private static List<JsonObject> first(BackendServer s, Call c, List<JsonObject> items, long n) {
        return items.subList(0, (int) Math.min(n, items.size())).stream().map(x -> s.view(x, c.session)).toList();
    }

    private static List<JsonObject> byCount(List<JsonObject> items, String key) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong((JsonObject n) -> n.get(key).getAsLong()).reversed());
        return out;
    }

    /** News near the request's news: same category first, then same city, without that news. */
    private static List<JsonObject> related(BackendServer s, Call c, Predicate<JsonObject> kind) {
        long id = c.number(0, "newsId", "id");
        JsonObject origin = s.findNews(id).orElse(null);
        List<JsonObject> items = new ArrayList<>(s.filterNews(c, n -> kind.test(n) && n.get("newsId").getAsLong() != id));
        if (origin != null) {
            items.sort(Comparator.comparing((JsonObject n) -> !n.get("categoryId").equals(origin.get("categoryId")))
                    .thenComparing(n -> !n.get("serviceCityId").equals(origin.get("serviceCityId"))));
        }
        return items;
    }

    private static JsonObject user(BackendServer s, Session session, JsonElement id) {
        if (session.user.get("id").equals(id)) return session.user;
        for (JsonObject u : s.list("users")) if (u.get("id").equals(id)) return u;
        return obj("id", id, "name", "User " + id, "photo", "");
    }

    private static JsonObject comment(BackendServer s, Session session, JsonObject x) {
        JsonObject v = x.deepCopy();
        v.remove("replies");
        JsonObject u = user(s, session, x.get("userId"));
        v.addProperty("id", x.get("commentId").getAsLong());
        v.add("userName", u.get("name"));
        v.add("userPhoto", u.get("photo"));
        v.addProperty("replyCount", x.getAsJsonArray("replies").size());
        v.addProperty("isSelf", session.user.get("id").equals(x.get("userId")) ? 1 : 0);
        v.add("newId", x.get("newsId"));
        v.addProperty("isLike", session.likedComments.contains(x.get("commentId").getAsLong()));
        v.addProperty("like", session.likedComments.contains(x.get("commentId").getAsLong()) ? 1 : 0);
        return v;
    }

    private static JsonObject reply(BackendServer s, Session session, JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonObject u = user(s, session, r.get("userId"));
        v.add("userName", u.get("name"));
        v.add("userPhoto", u.get("photo"));
        v.addProperty("isSelf", session.user.get("id").equals(r.get("userId")) ? 1 : 0);
        v.addProperty("isLike", session.likedComments.contains(r.get("id").getAsLong()));
        v.addProperty("like", session.likedComments.contains(r.get("id").getAsLong()) ? 1 : 0);
        if (r.has("referUserId")) v.add("referUserName", user(s, session, r.get("referUserId")).get("name"));
        return v;
    }

    /** Tells a user (not the one acting) that the session's user did something to their news, post or comment. */
    private static void notice(BackendServer s, Session from, JsonElement toUserId, int type, JsonObject news, long commentId, long replyId) {
        if (toUserId == null || toUserId.equals(from.user.get("id"))) return;
        JsonObject n = obj("id", s.newId(), "newsId", news.get("newsId"), "commentId", commentId, "replyId", replyId,
                "newsImg", news.has("imgUrl") ? news.get("imgUrl") : new JsonPrimitive(""), "newsTitle", news.get("title"),
                "fromUserName", from.user.get("name"), "fromUserHeaderUrl", from.user.get("photo"), "fromUserId", from.user.get("id"),
                "type", type, "objType", news.has("objType") ? news.get("objType") : new JsonPrimitive(0),
                "createTime", System.currentTimeMillis(), "noticeFlag", 1, "isRead", 0, "noticeType", type >= 4 ? 1 : 0);
        s.notices(toUserId).add(0, n);
    }

    private static JsonObject commentOrError(BackendServer s, Call c) {
        long id = c.number(0, "commentId", "id");
        return s.comments().stream().filter(x -> x.get("commentId").getAsLong() == id).findFirst()
                .orElseThrow(() -> new ApiError(-4004, "Comment " + id + " not found"));
    }

    private static List<JsonObject> media(BackendServer s, Call c, Predicate<JsonObject> which) {
        return s.list("media").stream().filter(which).map(m -> s.mediaView(m, c.session)).toList();
    }

    /** The cities nearest to the request's lat/lng (the user's city when it sends none). */
    private static List<JsonObject> nearest(BackendServer s, Call c) {
        JsonObject home = s.city(c.session.user.get("serviceCityId").getAsString());
        double lat = Double.parseDouble(c.text("lat", "latitude").isEmpty() ? home.get("lat").getAsString() : c.text("lat", "latitude"));
        double lng = Double.parseDouble(c.text("lng", "lon", "longitude").isEmpty() ? home.get("lng").getAsString() : c.text("lng", "lon", "longitude"));
        List<JsonObject> cities = new ArrayList<>(s.list("cities"));
        cities.sort(Comparator.comparingDouble(x -> Math.hypot(x.get("lat").getAsDouble() - lat, x.get("lng").getAsDouble() - lng)));
        return cities;
    }

    /**
     * A city's weather from its data: now, the 24 hours from this one and the 7 days from today
     * (epoch seconds; the data's sun times keep their time of day on each day).
     */
    /** A city's alerts; fromHour and toHour in the data count from now. */
    private static JsonArray alerts(JsonObject w) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        if (w.has("alerts")) for (JsonElement e : w.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            out.add(obj("event", a.get("event"), "desc", a.get("desc"), "md5", a.get("md5"),
                    "start", now + a.get("fromHour").getAsLong() * 3600, "end", now + a.get("toHour").getAsLong() * 3600));
        }
        return out;
    }

    private static JsonObject weather(JsonObject w) {
        long now = System.currentTimeMillis() / 1000, hour = now - now % 3600, day = now - now % 86400;
        long sunrise = day + w.get("sunrise").getAsLong() % 86400, sunset = day + w.get("sunset").getAsLong() % 86400;
        JsonObject current = reading(now, sunrise, sunset, w.get("main").getAsString(), w.get("pop").getAsDouble());
        current.getAsJsonObject("weather").add("description", w.get("description"));
        JsonObject main = current.getAsJsonObject("main");
        for (String key : new String[] {"temp", "tempMin", "tempMax", "humidity", "pressure", "dewPoint", "aqi"}) main.add(key, w.get(key));
        current.add("wind", obj("speed", w.get("windSpeed"), "deg", w.get("windDeg")));
        current.add("airComponents", obj("pm2_5", w.get("pm2_5")));
        current.add("uvi", w.get("uvi"));
        current.add("visibility", w.get("visibility"));
        JsonArray hourly = new JsonArray();
        JsonArray hours = w.getAsJsonArray("hours");
        for (int i = 0; i < 24; i++) {
            long dt = hour + i * 3600L;
            JsonObject item = reading(dt, sunrise, sunset, w.get("main").getAsString(), w.get("pop").getAsDouble());
            item.getAsJsonObject("main").add("temp", hours.get((int) (dt % 86400 / 3600)));
            hourly.add(item);
        }
        JsonArray daily = new JsonArray();
        JsonArray days = w.getAsJsonArray("days");
        for (int i = 0; i < days.size(); i++) {
            JsonArray d = days.get(i).getAsJsonArray();
            JsonObject item = reading(day + 43200 + i * 86400L, sunrise + i * 86400L, sunset + i * 86400L, d.get(0).getAsString(), d.get(3).getAsDouble());
            item.getAsJsonObject("main").add("tempMin", d.get(1));
            item.getAsJsonObject("main").add("tempMax", d.get(2));
            daily.add(item);
        }
        return obj("current", current, "hourly", hourly, "daily", daily);
    }

    private static JsonObject reading(long dt, long sunrise, long sunset, String main, double pop) {
        return obj("dt", dt, "sunrise", sunrise, "sunset", sunset, "weather", obj("main", main), "main", new JsonObject(), "pop", pop);
    }

    /**
     * A city's (for_city 1) or its state's safety report: the incidents of the period that ends
     * with the newest incident of the data (report_type 1 a day, 2 a week, else a month, as
     * count1), of the period before it (count2), and per top category with its change.
     */
    private static JsonObject cityReport(BackendServer s, Call c) {
        JsonObject city = cityOf(s, c);
        boolean forCity = c.number(1, "for_city", "forCity") == 1;
        long type = c.number(1, "report_type", "reportType");
        long span = (type == 1 ? 1 : type == 2 ? 7 : 30) * 86_400_000L;
        long end = s.list("safetyEvents").stream().mapToLong(e -> e.get("time").getAsLong()).max().orElse(0);
        Map<String, int[]> counts = new java.util.LinkedHashMap<>();
        for (JsonObject t : s.list("crimeTypes")) counts.put(t.get("topCategory").getAsString(), new int[2]);
        int count1 = 0, count2 = 0;
        for (JsonObject e : s.list("safetyEvents")) {
            JsonObject place = s.city(e.get("serviceCityId").getAsString());
            boolean inside = forCity ? e.get("serviceCityId").equals(city.get("serviceCityId"))
                    : place != null && place.get("stateName").equals(city.get("stateName"));
            long age = end - e.get("time").getAsLong();
            if (!inside || age >= 2 * span) continue;
            int period = age < span ? 0 : 1;
            if (period == 0) count1++; else count2++;
            counts.computeIfAbsent(e.get("topCategory").getAsString(), k -> new int[2])[period]++;
        }
        JsonArray list = new JsonArray();
        counts.forEach((top, n) -> list.add(obj("topCategory", top, "count", n[0], "changeFlag", Integer.signum(n[0] - n[1]))));
        return obj("cityName", city.get("cityName"), "adminName", city.get("stateName"), "count1", count1, "count2", count2,
                "list", list);
    }

    /** The request's city (by id or name, else by lat/lng, else the user's). */
    private static JsonObject cityOf(BackendServer s, Call c) {
        JsonObject city = s.city(c.text("serviceCityId", "cityId", "city", "cityName").split(",")[0].trim());
        return city != null ? city : nearest(s, c).get(0);
    }

    private static List<JsonObject> safety(BackendServer s, Call c) {
        JsonObject city = cityOf(s, c);
        String category = c.text("category", "crimeType", "topCategory");
        boolean state = c.number(1, "mapMode") == 2;
        long level = c.number(0, "level");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.list("safetyEvents")) {
            JsonObject place = s.city(e.get("serviceCityId").getAsString());
            if (state ? place == null || !place.get("stateName").equals(city.get("stateName"))
                    : !e.get("serviceCityId").equals(city.get("serviceCityId"))) continue;
            if (!category.isEmpty() && !category.equals(e.get("category").getAsString())
                    && !category.equals(e.get("topCategory").getAsString())) continue;
            if (level != 0 && e.get("level").getAsLong() != level) continue;
            out.add(e);
        }
        return out;
    }

    /** type 1 is a task reward (taskId, count: the round done), 2 an exchange (name). */
    private static int earn(Session session, int points, int type, int taskId, int count, String name) {
        session.points += points;
        session.pointRecords.add(0, obj("type", type, "taskId", taskId, "count", count, "name", name,
                "coins", (points > 0 ? "+" : "") + points, "createTime", System.currentTimeMillis()));
        return points;
    }

    /** Completes a round of the task; returns the points it earns. */
    private static int complete(BackendServer s, Session session, int id) {
        JsonObject task = s.list("tasks").stream().filter(t -> t.get("task_id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new ApiError(-6001, "Unknown task " + id));
        int done = session.taskRounds.getOrDefault(id, 0);
        if (done >= task.get("round").getAsInt()) throw new ApiError(-6002, "Task already completed");
        session.taskRounds.put(id, done + 1);
        return earn(session, task.get("points").getAsInt(), 1, id, done + 1, "");
    }

    private static JsonObject points(Session session, int added) {
        return obj("user_points", obj("points", session.points, "updateTime", System.currentTimeMillis()), "add_points", added);
    }

    private static JsonObject signIn(Session session) {
        // The streak's day that today is (1 to 7): the last one signed, or the next one to sign.
        boolean done = LocalDate.now().toString().equals(session.lastSignIn);
        return obj("sign_in_day", (done ? session.signInDays - 1 : session.signInDays) % 7 + 1, "is_today_done", done ? 1 : 0);
    }
}
