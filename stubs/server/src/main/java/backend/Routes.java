// Part of the backend stand-in (see BackendServer): the answer of each /api path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        return n.has("video_url");
    }

    static boolean isPost(JsonObject n) {
        return n.has("user_id");
    }

    static void register(BackendServer s) {
        Predicate<JsonObject> articles = n -> !isVideo(n);
        Predicate<JsonObject> videos = Routes::isVideo;
        Predicate<JsonObject> all = n -> true;

        // ---- session and user ----
        // The caller's session stays, no longer new, unless the body asks to log out: then a new guest.
        s.route(c -> {
            boolean logout = c.body.toString().toLowerCase().contains("logout");
            Session session = logout ? s.newSession() : c.session;
            JsonObject rsp = auth(s, session);
            session.user.addProperty("is_new", false);
            return rsp;
        }, "/api/enter/init");
        s.route(c -> {
            c.session.user.addProperty("name", c.text("name", "nick_name", "user_name").isEmpty()
                    ? c.session.user.get("name").getAsString() : c.text("name", "nick_name", "user_name"));
            c.session.user.addProperty("photo", c.text("avatar", "photo", "icon_url"));
            c.session.user.addProperty("account_third_id", c.text("third_id", "account_id", "id_token", "token_id"));
            c.session.user.addProperty("is_new", false);
            return auth(s, c.session);
        }, "/api/user/thirdLogin");
        s.route(c -> obj("user", c.session.user), "/api/user/info");
        s.route(c -> {
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                String key = e.getKey().equals("categories") || e.getKey().equals("followed_categories")
                        ? "preference_categories" : e.getKey();
                c.session.user.add(key, e.getValue());
            }
            return c.path.endsWith("updateNoticeConf") ? c.session.user : obj("user", c.session.user);
        }, "/api/user/updateUserInfo", "/api/user/updateUserPhoto", "/api/user/updatePreference", "/api/user/updateNoticeConf",
                "/api/user/updateUserType");
        s.route(c -> {
            JsonObject city = s.city(c.text("service_city_id", "serviceCityId", "city_id"));
            if (city == null) city = s.city(c.text("city_name", "city").split(",")[0]);
            if (city == null) throw new ApiError(-2001, "Unknown city");
            s.placeUser(c.session.user, city);
            c.session.user.addProperty("last_country", city.get("iso").getAsString());
            return obj("election_flag", "US".equals(city.get("iso").getAsString()) ? 1 : 0);
        }, "/api/user/updateCity");
        s.route(c -> {
            JsonObject user = c.session.user;
            return obj("user", user, "follow_media_count", c.session.followedMedia.size(),
                    "like_count", c.session.likedNews.size(), "comment_count",
                    s.comments().stream().filter(x -> x.get("user_id").equals(user.get("id"))).count());
        }, "/api/user/homePage");
        s.route(c -> null, "/api/user/heartbeat", "/api/user/fcmToken", "/api/user/logout", "/api/user/updateUserChannel",
                "/api/user/blackAppeal", "/api/sys/feedback", "/api/news/open", "/api/news/readFull", "/api/news/reportUntruth",
                "/api/news/feedback", "/api/news/aiFeedback", "/api/news/reportPushResult", "/api/news/v2/readingReports",
                "/api/news/reportCount", "/api/user/newsPreferences", "/api/interact/report", "/api/ugc/content/feedback",
                "/api/election/usa/content/feedback", "/api/video/short/playError", "/api/city/feedback", "/api/local/serviceReport",
                "/api/interact/deleteRemind", "/api/interact/noticeConf", "/api/interact/setContentRemind",
                "/api/interact/setCommentRemind", "/api/file/success", "/api/election/usa/people/follow",
                "/api/election/usa/people/unFollow");
        s.route(c -> {
            long id = c.number(0, "user_id", "userId", "id");
            if (id != 0) c.session.blockedUsers.add((int) id);
            return null;
        }, "/api/user/report");
        s.route(c -> {
            List<JsonObject> blocked = new ArrayList<>();
            for (JsonObject u : s.list("users")) {
                if (c.session.blockedUsers.contains(u.get("id").getAsInt())) blocked.add(obj("user_id", u.get("id"), "name", u.get("name"), "photo", u.get("photo")));
            }
            return s.page(c, blocked);
        }, "/api/user/queryBlackUserList");

        // ---- news lists ----
        s.route(c -> {
            List<JsonObject> items = s.filterNews(c, articles);
            JsonArray preferred = c.session.user.getAsJsonArray("preference_categories");
            items.sort(Comparator.comparing((JsonObject n) -> !preferred.contains(n.get("category_id"))));
            return s.page(c, items);
        }, "/api/news/v3/forUser");
        s.route(c -> s.page(c, s.filterNews(c, articles)), "/api/news/v3/forPush", "/api/news/v2/forOpenScreen",
                "/api/news/v2/cityNews", "/api/news/v3/localNews", "/api/news/v2/localTop", "/api/news/v2/categoryNews",
                "/api/news/newestNews", "/api/news/v2/popupRecommend", "/api/news/download", "/api/news/v2/historyNewsList",
                "/api/news/v2/searchNewsInfo", "/api/news/v3/forEditNewsPush", "/api/news/v3/forUserNewsPush",
                "/api/news/daily/history", "/api/election/usa/schedule/news", "/api/election/usa/people/news",
                "/api/election/searchList", "/api/ugc/searchContent", "/api/ugc/queryBySubject");
        s.route(c -> s.page(c, s.filterNews(c, n -> articles.test(n) && n.get("category_id").getAsInt() == 1)),
                "/api/safetyMap/citySafetyNewsList");
        s.route(c -> s.page(c, s.filterNews(c, n -> c.session.followedMedia.contains(n.get("media_id").getAsInt()))),
                "/api/news/followNews", "/api/news/v3/forMediaNewsPush");
        s.route(c -> s.page(c, byCount(s.filterNews(c, articles), "read_count")), "/api/news/daily/top", "/api/news/v3/editRecommend");
        s.route(c -> s.page(c, related(s, c, articles)), "/api/news/recommendNews", "/api/news/v3/relatedNews");
        s.route(c -> obj("list", s.page(c, related(s, c, articles)).get("list")), "/api/news/v2/related");
        s.route(c -> s.page(c, s.filterNews(c, videos)), "/api/video/short/feedList", "/api/video/short/search",
                "/api/news/v3/forShortVideoPush", "/api/media/feedList");
        s.route(c -> s.page(c, s.filterNews(c, n -> c.session.favourites.contains(n.get("news_id").getAsLong()))),
                "/api/user/v3/collectionList");
        s.route(c -> {
            long userId = c.number(c.session.user.get("id").getAsLong(), "user_id", "userId");
            return s.page(c, s.filterNews(c, n -> isPost(n) && n.get("user_id").getAsLong() == userId));
        }, "/api/interact/userContentList");
        s.route(c -> obj("list", first(s, c, byCount(s.filterNews(c, articles), "read_count"), 10)), "/api/news/v2/getHotNews");
        s.route(c -> obj("list", first(s, c, byCount(s.filterNews(c, all), "like_count"), c.number(5, "take", "size", "count"))),
                "/api/news/v2/dailyTrendingNews", "/api/news/v2/realtimeNews", "/api/news/v2/realtimeNewsV2", "/api/news/v2/forWidget");
        s.route(c -> obj("daily_top_news", obj("day_time", LocalDate.now().toString(), "list",
                first(s, c, byCount(s.filterNews(c, articles), "read_count"), 8))),
                "/api/news/v2/dailyTopNewsList", "/api/news/v2/dailyTopNewsForDay");
        s.route(c -> obj("list", first(s, c, s.filterNews(c, articles), 5)),
                "/api/news/v2/morningPaper", "/api/news/v2/eveningPaper", "/api/news/v2/historyTodayNews");

        // ---- one news item ----
        s.route(c -> obj("news", s.view(s.newsOrError(c.newsId()), c.session)), "/api/news/newsInfo", "/api/news/v2/deepLinkNews",
                "/api/video/short/detail", "/api/ugc/getDetail", "/api/election/getDetail");
        s.route(c -> obj("share_url", "https://news.example/n/" + s.newsOrError(c.newsId()).get("news_id").getAsLong()),
                "/api/news/getShareUrl");
        s.route(c -> {
            long id = c.newsId();
            if (c.path.endsWith("/interested")) c.session.hiddenNews.remove(id);
            else c.session.hiddenNews.add(id);
            return null;
        }, "/api/news/v3/notInterested", "/api/news/v3/interested", "/api/news/uninterested");
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            boolean like = c.number(c.session.likedNews.contains(c.newsId()) ? 0 : 1, "like", "is_like", "status", "type") != 0;
            if (like ? c.session.likedNews.add(c.newsId()) : c.session.likedNews.remove(c.newsId())) {
                BackendServer.bump(n, "like_count", like ? 1 : -1);
            }
            return null;
        }, "/api/interact/newsLike");
        s.route(c -> {
            long id = c.newsId();
            s.newsOrError(id);
            boolean add = c.path.endsWith("/collection");
            if (add) c.session.favourites.add(id);
            else c.session.favourites.remove(id);
            c.session.user.addProperty("favor_count", c.session.favourites.size());
            return obj("favor_count", c.session.favourites.size(), "collection", add ? 1 : 0);
        }, "/api/user/collection", "/api/user/unCollection");
        s.route(c -> obj("collection", c.session.favourites.contains(c.newsId()) ? 1 : 0), "/api/user/checkCollection");

        // ---- comments ----
        s.route(c -> s.page(c, s.comments().stream().filter(x -> x.get("news_id").getAsLong() == c.newsId())
                .map(x -> comment(s, c.session, x)).toList()), "/api/interact/commentList");
        s.route(c -> {
            JsonObject n = s.newsOrError(c.newsId());
            JsonObject x = obj("comment_id", s.newId(), "news_id", c.newsId(), "user_id", c.session.user.get("id"),
                    "content", text(c), "like_count", 0, "time", System.currentTimeMillis(), "replies", new JsonArray());
            s.comments().add(0, x);
            BackendServer.bump(n, "comment_count", 1);
            return obj("comment", comment(s, c.session, x));
        }, "/api/interact/comment");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            JsonObject reply = obj("id", s.newId(), "comment_id", x.get("comment_id"), "user_id", c.session.user.get("id"),
                    "content", text(c), "like_count", 0, "time", System.currentTimeMillis());
            x.getAsJsonArray("replies").add(reply);
            return obj("reply", reply(s, c.session, reply));
        }, "/api/interact/reply");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement r : x.getAsJsonArray("replies")) replies.add(reply(s, c.session, r.getAsJsonObject()));
            JsonObject page = s.page(c, replies);
            page.add("comment", comment(s, c.session, x));
            page.add("next_page_no", page.get("next_page"));
            return page;
        }, "/api/interact/replyList");
        s.route(c -> {
            JsonObject x = commentOrError(s, c);
            if (!x.get("user_id").equals(c.session.user.get("id"))) throw new ApiError(-4003, "Not your comment");
            s.comments().remove(x);
            s.findNews(x.get("news_id").getAsLong()).ifPresent(n -> BackendServer.bump(n, "comment_count", -1));
            return null;
        }, "/api/interact/deleteComment");
        s.route(c -> {
            boolean isReply = c.path.endsWith("replyLike");
            long id = c.number(0, isReply ? "reply_id" : "comment_id", "id");
            JsonObject target = null;
            for (JsonObject x : s.comments()) {
                if (!isReply && x.get("comment_id").getAsLong() == id) target = x;
                for (JsonElement r : x.getAsJsonArray("replies")) {
                    if (isReply && r.getAsJsonObject().get("id").getAsLong() == id) target = r.getAsJsonObject();
                }
            }
            if (target == null) throw new ApiError(-4004, "Comment " + id + " not found");
            boolean like = c.number(c.session.likedComments.contains(id) ? 0 : 1, "like", "is_like", "status", "type") != 0;
            if (like ? c.session.likedComments.add(id) : c.session.likedComments.remove(id)) {
                BackendServer.bump(target, "like_count", like ? 1 : -1);
            }
            return isReply ? reply(s, c.session, target) : comment(s, c.session, target);
        }, "/api/interact/commentLike", "/api/interact/replyLike");
        s.route(c -> {
            Object me = c.session.user.get("id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : s.comments()) {
                boolean match = c.path.endsWith("userLikeList")
                        ? c.session.likedComments.contains(x.get("comment_id").getAsLong()) : x.get("user_id").equals(me);
                if (match) {
                    JsonObject item = comment(s, c.session, x);
                    s.findNews(x.get("news_id").getAsLong()).ifPresent(n -> item.add("news", s.view(n, c.session)));
                    mine.add(item);
                }
            }
            return s.page(c, mine);
        }, "/api/interact/userCommentList", "/api/interact/userLikeList", "/api/interact/userReactionList");
        s.route(c -> obj("count", 0, "list", new JsonArray()), "/api/interact/checkRemind", "/api/interact/queryRemind");

        // ---- media ----
        s.route(c -> obj("media", s.mediaView(s.mediaOrError(c.number(0, "media_id", "mediaId", "id")), c.session)),
                "/api/media/info");
        s.route(c -> {
            JsonObject m = s.mediaOrError(c.number(0, "media_id", "mediaId", "id"));
            int id = m.get("media_id").getAsInt();
            if (c.path.endsWith("/follow") ? c.session.followedMedia.add(id) : c.session.followedMedia.remove(id)) {
                BackendServer.bump(m, "follow_count", c.path.endsWith("/follow") ? 1 : -1);
            }
            return obj("follow_count", m.get("follow_count"), "follow", c.session.followedMedia.contains(id) ? 1 : 0);
        }, "/api/user/follow", "/api/user/unFollow");
        s.route(c -> {
            c.session.blockedMedia.add((int) c.number(0, "media_id", "mediaId", "id"));
            return null;
        }, "/api/media/report");
        s.route(c -> s.page(c, media(s, c, m -> c.session.blockedMedia.contains(m.get("media_id").getAsInt()))),
                "/api/media/queryBlackMediaList");
        s.route(c -> s.page(c, media(s, c, m -> c.session.followedMedia.contains(m.get("media_id").getAsInt()))),
                "/api/user/followListBySequence");
        s.route(c -> {
            String keyword = c.text("keyword", "key_word", "word", "search");
            return s.page(c, media(s, c, m -> BackendServer.contains(m, "media_name", keyword)));
        }, "/api/news/searchMediaInfo", "/api/news/topMewsMediaList", "/api/news/mediaListBySequence", "/api/news/newsMediaPage",
                "/api/sys/recommendNewsMedia");
        s.route(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cat : s.list("categories")) {
                JsonObject item = cat.deepCopy();
                item.add("media_list", BackendServer.tree(media(s, c, m -> m.get("category_id").equals(cat.get("id")))));
                list.add(item);
            }
            return obj("list", list);
        }, "/api/news/mediaCategory");

        // ---- cities, weather, safety ----
        s.route(c -> {
            String keyword = c.text("keyword", "key_word", "word", "search", "city_name", "name");
            return obj("list", s.list("cities").stream().filter(x -> BackendServer.contains(x, "city_name", keyword)
                    || BackendServer.contains(x, "city_name_ascii", keyword) || BackendServer.contains(x, "state_name", keyword)).toList());
        }, "/api/city/search");
        s.route(c -> obj("list", nearest(s, c)), "/api/city/locationList");
        s.route(c -> obj("city", nearest(s, c).get(0)), "/api/city/location");
        s.route(c -> {
            String id = c.text("service_city_id", "city_id", "city");
            if (c.path.endsWith("followCityV2")) {
                JsonObject city = s.city(id);
                if (city == null) throw new ApiError(-2001, "Unknown city " + id);
                if (c.number(1, "follow", "type", "status") != 0) c.session.followedCities.add(city.get("service_city_id").getAsString());
                else c.session.followedCities.remove(city.get("service_city_id").getAsString());
                return null;
            }
            return obj("list", c.session.followedCities.stream().map(s::city).toList());
        }, "/api/user/followCityV2", "/api/user/followCityListV2");
        s.route(c -> {
            JsonObject city = cityOf(s, c);
            JsonObject weather = s.data().getAsJsonObject("weather").getAsJsonObject(city.get("service_city_id").getAsString()).deepCopy();
            weather.add("city", city);
            return weather;
        }, "/api/weather/v2/detail");
        s.route(c -> obj("list", new JsonArray()), "/api/weather/alerts", "/api/weather/bgImgList", "/api/user/getPushStrategyList",
                "/api/pay/queryPayGoods", "/api/election/usa/people/list", "/api/election/usa/people/h2h",
                "/api/election/usa/schedule/list", "/api/user/getFollowTagList");
        s.route(c -> obj("list", s.list("crime_types")), "/api/safetyMap/typeList");
        s.route(c -> obj("list", safety(s, c)), "/api/safetyMap/querySafetyMap");
        s.route(c -> {
            JsonObject city = cityOf(s, c);
            List<JsonObject> events = safety(s, c);
            return obj("city_name", city.get("city_name"), "count", events.size(), "count1",
                    events.stream().filter(e -> e.get("level").getAsInt() > 1).count(), "count2", events.size(),
                    "list", events);
        }, "/api/safetyMap/queryCityReport", "/api/safetyMap/queryCityOrAdminReport");

        // ---- tasks and points ----
        s.route(c -> points(c.session, 0), "/api/task/userPoints", "/api/task/completeTaskList");
        s.route(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : s.list("tasks")) {
                JsonObject item = t.deepCopy();
                item.addProperty("complete_flag", c.session.taskRounds.getOrDefault(t.get("task_id").getAsInt(), 0)
                        >= t.get("round").getAsInt() ? 1 : 0);
                list.add(item);
            }
            return obj("list", list);
        }, "/api/task/taskList", "/api/task/currencyInfo");
        s.route(c -> {
            int id = (int) c.number(0, "task_id", "taskId", "id");
            JsonObject task = s.list("tasks").stream().filter(t -> t.get("task_id").getAsInt() == id).findFirst()
                    .orElseThrow(() -> new ApiError(-6001, "Unknown task " + id));
            int done = c.session.taskRounds.getOrDefault(id, 0);
            if (done >= task.get("round").getAsInt()) throw new ApiError(-6002, "Task already completed");
            c.session.taskRounds.put(id, done + 1);
            return points(c.session, earn(c.session, task.get("points").getAsInt(), "task " + id));
        }, "/api/task/completeTask");
        s.route(c -> {
            String today = LocalDate.now().toString();
            if (today.equals(c.session.lastSignIn)) throw new ApiError(-6003, "Already signed in today");
            c.session.lastSignIn = today;
            c.session.signInDays++;
            JsonObject rsp = points(c.session, earn(c.session, 10 * Math.min(7, c.session.signInDays), "sign in"));
            rsp.add("user_status", signIn(c.session));
            return rsp;
        }, "/api/task/signInComplete");
        s.route(c -> obj("user_status", signIn(c.session), "list", List.of(10, 20, 30, 40, 50, 60, 70)), "/api/task/signInConfig");
        s.route(c -> s.page(c, c.session.pointRecords), "/api/task/pointsList");
        s.route(c -> obj("list", s.list("goods")), "/api/task/pointsGoodsList");
        s.route(c -> s.page(c, c.session.exchanges), "/api/task/pointsGoodsExchangeHistory");
        s.route(c -> {
            int id = (int) c.number(0, "goods_id", "goodsId", "id");
            JsonObject goods = s.list("goods").stream().filter(g -> g.get("goods_id").getAsInt() == id).findFirst()
                    .orElseThrow(() -> new ApiError(-6004, "Unknown goods " + id));
            int cost = goods.get("points").getAsInt();
            if (c.session.points < cost) throw new ApiError(-6005, "Not enough points");
            c.session.exchanges.add(0, obj("goods_id", id, "name", goods.get("name"), "points", cost, "time", System.currentTimeMillis()));
            return points(c.session, earn(c.session, -cost, "exchange " + goods.get("name").getAsString()));
        }, "/api/task/pointsGoodsExchange");

        // ---- posts (UGC) ----
        s.route(c -> {
            JsonObject user = c.session.user;
            JsonObject city = s.city(c.text("service_city_id", "city_id", "city"));
            if (city == null) city = s.city(user.get("service_city_id").getAsString());
            String content = text(c);
            JsonObject post = obj("news_id", s.newId(), "title", content.length() > 60 ? content.substring(0, 60) : content,
                    "content", content, "description", content, "category_id", 1, "category_name", "Local", "media_id", 0,
                    "media_name", user.get("name"), "media_icon", user.get("photo"), "user_id", user.get("id"),
                    "service_city_id", city.get("service_city_id"), "city_name", city.get("city_name"), "state_name",
                    city.get("state_name"), "img_url", c.text("img_url", "images", "pic"), "obj_type", c.path.contains("election") ? 4 : 2,
                    "news_type", 0, "type", 0, "publish_time", System.currentTimeMillis(), "like_count", 0, "comment_count", 0,
                    "share_count", 0, "read_count", 0, "subject_id", c.number(0, "subject_id", "subjectId"));
            s.news().add(post);
            return obj("news", s.view(post, c.session));
        }, "/api/ugc/postContent", "/api/election/postContent");
        s.route(c -> {
            JsonObject post = s.newsOrError(c.newsId());
            if (!post.has("user_id") || !post.get("user_id").equals(c.session.user.get("id"))) throw new ApiError(-4003, "Not your post");
            s.news().remove(post);
            return null;
        }, "/api/ugc/delContent", "/api/election/delContent");
        s.route(c -> s.page(c, s.list("subjects")), "/api/ugc/querySubject", "/api/ugc/subject");

        // ---- local deals and services ----
        s.route(c -> obj("list", s.list("consume_categories"), "inlet_image", "https://img.example/c/inlet.png"), "/api/local/consumeCategory");
        s.route(c -> obj("list", s.list("coupons")), "/api/local/consumeList");
        s.route(c -> obj("list", s.list("services")), "/api/local/serviceList");

        // ---- app, config, pay ----
        s.route(c -> obj("has_new_version", false), "/api/sys/checkVersion", "/api/sys/checkUpgradeNotice");
        s.route(c -> obj("app_config", obj("push_expire", 24, "push_data_effective_days", 3, "clear_cache_days", 7,
                "push_news_pull_interval", 60)), "/api/sys/queryConfig");
        s.route(c -> userPower(), "/api/pay/getUserPower");
        s.route(c -> {
            throw new ApiError(-3001, "Order not found");
        }, "/api/pay/verifyOrder", "/api/pay/recoveryOrder");
        s.route(c -> obj("list", c.session.pushCategories), "/api/user/v3/pushByCategory/get");
        s.route(c -> {
            c.session.pushCategories = c.body.has("ids") ? c.body.getAsJsonArray("ids") : new JsonArray();
            return null;
        }, "/api/user/v3/pushByCategory/update");
        s.route(c -> {
            String tag = c.text("tag", "name", "tag_name");
            if (c.number(1, "follow", "type", "status") != 0) c.session.followedTags.add(tag);
            else c.session.followedTags.remove(tag);
            return null;
        }, "/api/user/followTag");
        s.route(c -> obj("election_flag", 0), "/api/election/usa/schedule/check");
    }

    // ---- helpers ----

    private static JsonObject auth(BackendServer s, Session session) {
        JsonArray follows = new JsonArray();
        for (JsonObject m : s.list("media")) {
            if (session.followedMedia.contains(m.get("media_id").getAsInt())) follows.add(s.mediaView(m, session));
        }
        return obj("token", session.token, "user", session.user, "config", obj("show_election", 0), "user_power", userPower(),
                "follow_list", follows, "election_flag", 0);
    }

    private static JsonObject userPower() {
        return obj("is_vip", false, "expire_time", 0);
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
        long id = c.number(0, "news_id", "newsId", "id");
        JsonObject origin = s.findNews(id).orElse(null);
        List<JsonObject> items = new ArrayList<>(s.filterNews(c, n -> kind.test(n) && n.get("news_id").getAsLong() != id));
        if (origin != null) {
            items.sort(Comparator.comparing((JsonObject n) -> !n.get("category_id").equals(origin.get("category_id")))
                    .thenComparing(n -> !n.get("service_city_id").equals(origin.get("service_city_id"))));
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
        JsonObject u = user(s, session, x.get("user_id"));
        v.addProperty("id", x.get("comment_id").getAsLong());
        v.add("user_name", u.get("name"));
        v.add("user_photo", u.get("photo"));
        v.addProperty("reply_count", x.getAsJsonArray("replies").size());
        v.addProperty("is_self", session.user.get("id").equals(x.get("user_id")) ? 1 : 0);
        v.addProperty("is_like", session.likedComments.contains(x.get("comment_id").getAsLong()) ? 1 : 0);
        return v;
    }

    private static JsonObject reply(BackendServer s, Session session, JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonObject u = user(s, session, r.get("user_id"));
        v.add("user_name", u.get("name"));
        v.add("user_photo", u.get("photo"));
        v.addProperty("is_self", session.user.get("id").equals(r.get("user_id")) ? 1 : 0);
        v.addProperty("is_like", session.likedComments.contains(r.get("id").getAsLong()) ? 1 : 0);
        return v;
    }

    private static JsonObject commentOrError(BackendServer s, Call c) {
        long id = c.number(0, "comment_id", "commentId", "id");
        return s.comments().stream().filter(x -> x.get("comment_id").getAsLong() == id).findFirst()
                .orElseThrow(() -> new ApiError(-4004, "Comment " + id + " not found"));
    }

    private static List<JsonObject> media(BackendServer s, Call c, Predicate<JsonObject> which) {
        return s.list("media").stream().filter(which).map(m -> s.mediaView(m, c.session)).toList();
    }

    /** The cities nearest to the request's lat/lng (the user's city when it sends none). */
    private static List<JsonObject> nearest(BackendServer s, Call c) {
        JsonObject home = s.city(c.session.user.get("service_city_id").getAsString());
        double lat = Double.parseDouble(c.text("lat", "latitude").isEmpty() ? home.get("lat").getAsString() : c.text("lat", "latitude"));
        double lng = Double.parseDouble(c.text("lng", "lon", "longitude").isEmpty() ? home.get("lng").getAsString() : c.text("lng", "lon", "longitude"));
        List<JsonObject> cities = new ArrayList<>(s.list("cities"));
        cities.sort(Comparator.comparingDouble(x -> Math.hypot(x.get("lat").getAsDouble() - lat, x.get("lng").getAsDouble() - lng)));
        return cities;
    }

    /** The request's city (by id or name, else by lat/lng, else the user's). */
    private static JsonObject cityOf(BackendServer s, Call c) {
        JsonObject city = s.city(c.text("service_city_id", "city_id", "cityId", "city", "city_name").split(",")[0].trim());
        return city != null ? city : nearest(s, c).get(0);
    }

    private static List<JsonObject> safety(BackendServer s, Call c) {
        JsonObject city = cityOf(s, c);
        long type = c.number(0, "type", "type_id", "crime_type");
        long level = c.number(0, "level");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.list("safety_events")) {
            if (!e.get("service_city_id").equals(city.get("service_city_id"))) continue;
            if (type != 0 && e.get("type").getAsLong() != type) continue;
            if (level != 0 && e.get("level").getAsLong() != level) continue;
            out.add(e);
        }
        return out;
    }

    private static int earn(Session session, int points, String what) {
        session.points += points;
        session.pointRecords.add(0, obj("points", points, "title", what, "time", System.currentTimeMillis()));
        return points;
    }

    private static JsonObject points(Session session, int added) {
        return obj("user_points", obj("points", session.points, "update_time", System.currentTimeMillis()), "add_points", added);
    }

    private static JsonObject signIn(Session session) {
        return obj("days", session.signInDays, "today_signed", LocalDate.now().toString().equals(session.lastSignIn) ? 1 : 0);
    }
}
