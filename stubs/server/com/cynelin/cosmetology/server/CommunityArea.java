// Backend stand-in (test-only): community (articles/posts, comments, likes, follows, collections, topics, search, interaction messages, circles and activities).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: articles {userId, type (0 article, 1 post), title, content, articleSummary, cover, pictureType,
 * globalImages [{id, aliOssPath}], pubHotTopicId, city, status (2 published, 5 deleted), isRecommend,
 * publishTime (millis), createTime}, comments {articleId, userId, content, parentId (0 = first level),
 * replyCommentId, type, createTime}, likes {userId, type (1 article, 2 post, 3 comment), relationId},
 * relations {userId, followId, createTime}, collections {userId, type (0 article, 1 goods), collectionId},
 * topics {name, description, picture, readNum}, interactions {userId (receiver), fromUserId, type (1 comment,
 * 2 like, 3 follow, 4 circle), articleId, commentId, content, isRead, createTime}, circles, circleTypes,
 * circleMembers {circleId, userId, memberStatus (0 pending, 1 passed, 2 rejected), remark}, circleActivities,
 * activityMembers {activityId, userId, nick, mobile}.
 * Article list (getCommunityArticleListByType): pubHotTopicId &gt; 0 = that topic (sortType 1 newest, 2 hottest);
 * targetUserId &gt; 0 = that user's; else type 0 = articles, 1 = people I follow, 2 = posts, 3 = articles, other = everything.
 * Views answer in the app's bean fields: an article's status 0 = shown, a comment's createTime in millis, a circle's
 * memberStatus 0 pending / 1 joined / 2 rejected / 3 own circle / 4 not joined; circleLimit 0 joins at once, else by approval.
 */
final class CommunityArea extends Area {

    CommunityArea(StandInServer srv) {
        super(srv);
    }

    // ---------------------------------------------------------------- collections (shared with the mall)

    static int collectionId(Db db, int uid, int type, int targetId) {
        JsonObject c = db.t("collections").first(x -> J.i(x, "userId") == uid && J.i(x, "type") == type && J.i(x, "collectionId") == targetId);
        return c == null ? 0 : J.i(c, "id");
    }

    /** Collects (idempotent); returns the collection row id. */
    static int collect(Db db, int uid, int type, int targetId) {
        int id = collectionId(db, uid, type, targetId);
        if (id > 0) return id;
        if (type == 1 && db.t("products").get(targetId) == null) throw new ApiError("商品不存在");
        if (type != 1 && db.t("articles").get(targetId) == null) throw new ApiError("文章不存在");
        return J.i(db.t("collections").insert(J.o("userId", uid, "type", type, "collectionId", targetId,
                "createTime", now())), "id");
    }

    @Override
    protected void routes() {
        on("app/community/addCollection", r -> collect(db, r.uid(), r.i("type", 0), r.needInt("collectionId")));
        on("app/community/deleteCollection", r -> {
            for (int id : r.ids("collectionId")) {
                t("collections").removeIf(c -> J.i(c, "userId") == r.uid() && (J.i(c, "id") == id || J.i(c, "collectionId") == id));
            }
            return null;
        });
        on("app/community/getCollectionByParams", r -> {
            int type = r.i("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Db.newestFirst(t("collections").where(c -> J.i(c, "userId") == r.uid() && J.i(c, "type") == type), "createTime")) {
                if (type == 1) {
                    JsonObject p = t("products").get(J.i(c, "collectionId"));
                    if (p == null) continue;
                    rows.add(J.o("id", J.i(c, "id"), "collectionId", J.i(c, "id"), "productId", J.i(p, "id"), "code", J.str(p, "code"),
                            "productName", J.str(p, "productName"), "pictureUrlList", p.get("pictureUrlList"),
                            "picture", MallArea.firstPicture(p), "sellPrice", J.d(p, "sellPrice", 0),
                            "standardPrice", J.d(p, "standardPrice", 0), "productStatus", J.i(p, "productStatus")));
                } else {
                    JsonObject a = t("articles").get(J.i(c, "collectionId"));
                    if (a != null && J.i(a, "status") != 5) rows.add(articleView(a, r));
                }
            }
            return page(rows, r);
        });

        articleRoutes();
        commentRoutes();
        userRoutes();
        messageRoutes();
        circleRoutes();
    }

    // ---------------------------------------------------------------- articles

    private void articleRoutes() {
        on("app/community/getCommunityArticleListByType", r -> {
            int topic = r.i("pubHotTopicId", 0);
            int target = r.i("targetUserId", 0);
            int type = r.i("type", 0);
            List<JsonObject> rows = t("articles").where(a -> {
                if (J.i(a, "status") == 5) return false;
                if (J.i(a, "status") != 2 && J.i(a, "userId") != r.uid()) return false;
                if (topic > 0) return J.i(a, "pubHotTopicId") == topic;
                if (target > 0) return J.i(a, "userId") == target;
                if (type == 0) return J.i(a, "type") == 0;
                if (type == 1) return follows(r.uid(), J.i(a, "userId"));
                if (type == 2) return J.i(a, "type") == 1;
                if (type == 3) return J.i(a, "type") == 0;
                return true;
            });
            rows = Db.newestFirst(rows, "createTime");
            if (topic > 0 && r.i("sortType", 1) == 2) rows.sort(Comparator.comparingInt((JsonObject a) -> hot(a)).reversed());
            return page(views(rows, r), r);
        });
        on("app/record/referralArticle", r -> {
            List<JsonObject> rows = t("articles").where(a -> J.i(a, "status") == 2 && J.b(a, "isRecommend"));
            rows.sort(Comparator.comparingInt((JsonObject a) -> hot(a)).reversed());
            return page(views(rows, r), r);
        });
        on("app/community/getCommunityArticleDetailByArticleId", r -> {
            JsonObject a = need(t("articles").get(r.needInt("articleId")), "文章");
            if (J.i(a, "status") == 5) throw new ApiError("文章已删除");
            a.addProperty("pv", J.i(a, "pv") + 1);
            return articleView(a, r);
        });
        on("app/community/addCommunityArticle", r -> {
            String content = r.str("content", "").trim();
            if (content.isEmpty() && !r.has("title")) throw new ApiError("内容不能为空");
            String nick = J.str(r.user, "nick", "");
            if (nick.isEmpty() || nick.equals(srv.auth().defaultNick(J.str(r.user, "mobile", "")))) {
                throw new ApiError("请先设置昵称", "040107");
            }
            JsonObject a = J.o("userId", r.uid(), "type", r.i("type", 1), "title", r.str("title", ""), "content", content,
                    "articleSummary", r.str("articleSummary", ""), "pubHotTopicId", r.i("pubHotTopicId", 0),
                    "city", r.str("city", J.str(r.user, "city", "")), "status", 2, "isRecommend", false,
                    "publishTime", System.currentTimeMillis(), "createTime", now(), "pv", 0, "uv", 0);
            JsonArray images = images(r, "globalImageList");
            a.add("globalImages", images);
            String cover = r.str("picture", images.size() > 0 ? J.str(images.get(0).getAsJsonObject(), "aliOssPath") : "");
            a.addProperty("cover", cover);
            a.addProperty("pictureType", images.size() > 1 ? 1 : 0);
            return J.i(t("articles").insert(a), "id");
        });
        on("app/community/updateCommunityArticle", r -> {
            JsonObject a = own("articles", r.needInt("id"), r, "文章");
            for (String k : new String[]{"title", "content", "articleSummary"}) if (r.has(k)) a.addProperty(k, r.str(k));
            if (r.has("pubHotTopicId")) a.addProperty("pubHotTopicId", r.i("pubHotTopicId", 0));
            return J.i(a, "id");
        });
        on("app/community/deleteCommunityArticle", r -> {
            own("articles", r.needInt("id"), r, "文章").addProperty("status", 5);
            return "删除成功";
        });
        on("app/userCenter/addUserLike", r -> {
            int type = r.i("type", 1);
            int id = r.needInt("relationId");
            int status = r.i("status", 1);
            t("likes").removeIf(l -> J.i(l, "userId") == r.uid() && J.i(l, "type") == type && J.i(l, "relationId") == id);
            int likeId = 0;
            int owner = type == 3 ? J.i(need(t("comments").get(id), "评论"), "userId") : J.i(need(t("articles").get(id), "文章"), "userId");
            if (status == 1) {
                likeId = J.i(t("likes").insert(J.o("userId", r.uid(), "type", type, "relationId", id, "createTime", now())), "id");
                notify(owner, r.uid(), 2, type == 3 ? J.i(t("comments").get(id), "articleId") : id, type == 3 ? id : 0, "赞了你");
            }
            return J.o("userId", r.uid(), "relationId", id, "status", status, "linkeId", likeId,
                    "likeNUm", likeCount(type, id), "commentsNum", type == 3 ? 0 : commentCount(id));
        });
        on("app/community/search", r -> {
            String kw = r.str("keyWord", "").trim();
            int type = r.i("type", 0);
            List<JsonObject> users = t("users").where(u -> !kw.isEmpty() && J.str(u, "nick", "").contains(kw));
            List<JsonObject> arts = t("articles").where(a -> J.i(a, "status") == 2 && !kw.isEmpty()
                    && (J.str(a, "title", "").contains(kw) || J.str(a, "content", "").contains(kw)));
            List<JsonObject> topics = t("topics").where(tp -> !kw.isEmpty() && J.str(tp, "name", "").contains(kw));
            if (type == 2) return page(userViews(users, r), r);
            if (type == 3) return page(views(Db.newestFirst(filter(arts, 1), "createTime"), r), r);
            if (type == 4) return page(views(Db.newestFirst(filter(arts, 0), "createTime"), r), r);
            List<JsonObject> topicRows = new ArrayList<>();
            for (JsonObject tp : topics) topicRows.add(topicView(tp));
            if (type == 1) return page(topicRows, r);
            return J.o("topicList", section(topicRows), "baseUserList", section(userViews(users, r)),
                    "trendsList", section(views(filter(arts, 1), r)), "articleList", section(views(filter(arts, 0), r)));
        });
        on("app/pub/hotTopic/getAppList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject tp : t("topics").all()) out.add(topicView(tp));
            return out;
        });
        on("app/pub/hotTopic/getDetails", r -> {
            JsonObject tp = need(t("topics").get(r.i("topicId", r.i("id", 0))), "话题");
            tp.addProperty("readNum", J.i(tp, "readNum") + 1);
            return topicView(tp);
        });
    }

    /** One section of the "all" search: its first three rows and the count of all. */
    private static JsonObject section(List<JsonObject> rows) {
        return J.o("list", J.arr(slice(rows, 1, 3)), "total", rows.size(), "isLastPage", rows.size() <= 3);
    }

    private static List<JsonObject> filter(List<JsonObject> arts, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : arts) if (J.i(a, "type") == type) out.add(a);
        return out;
    }

    private JsonArray images(Req r, String key) {
        JsonArray out = new JsonArray();
        JsonObject body = r.body();
        List<Integer> ids = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonObject o : J.objects(body.getAsJsonArray(key))) ids.add(J.i(o, "id") > 0 ? J.i(o, "id") : J.i(o, "imageId"));
            if (ids.isEmpty()) ids.addAll(r.ids(key));
        } else {
            ids.addAll(r.ids(key));
        }
        for (int id : ids) {
            JsonObject img = t("images").get(id);
            if (img != null) out.add(J.o("id", id, "aliOssPath", J.str(img, "aliOssPath")));
        }
        return out;
    }

    private int hot(JsonObject a) {
        return likeCount(J.i(a, "type") + 1, J.i(a, "id")) * 2 + commentCount(J.i(a, "id")) * 3 + J.i(a, "pv");
    }

    private int likeCount(int type, int id) {
        return t("likes").count(l -> J.i(l, "type") == type && J.i(l, "relationId") == id);
    }

    private int commentCount(int articleId) {
        return t("comments").count(c -> J.i(c, "articleId") == articleId);
    }

    private boolean follows(int uid, int other) {
        return t("relations").first(x -> J.i(x, "userId") == uid && J.i(x, "followId") == other) != null;
    }

    private List<JsonObject> views(List<JsonObject> rows, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) out.add(articleView(a, r));
        return out;
    }

    /** DiscoverChildBean / ArticleDetailsBean view of an article for the caller. */
    private JsonObject articleView(JsonObject a, Req r) {
        JsonObject v = a.deepCopy();
        int id = J.i(a, "id");
        JsonObject author = t("users").get(J.i(a, "userId"));
        JsonObject like = t("likes").first(l -> J.i(l, "userId") == r.uid() && J.i(l, "type") == J.i(a, "type") + 1 && J.i(l, "relationId") == id);
        int collectionId = collectionId(db, r.uid(), 0, id);
        v.addProperty("articleId", id);
        v.addProperty("userByid", J.i(a, "userId"));
        v.addProperty("nick", J.str(author, "nick", ""));
        v.addProperty("name", J.str(author, "nick", ""));
        v.addProperty("picture", J.str(author, "picture", ""));
        v.addProperty("sex", J.i(author, "sex"));
        v.addProperty("age", J.i(author, "age"));
        if (author != null && author.has("baseUserCertificates")) v.add("baseUserCertificates", author.get("baseUserCertificates").deepCopy());
        v.addProperty("likeNum", likeCount(J.i(a, "type") + 1, id));
        v.addProperty("likeId", like == null ? 0 : J.i(like, "id"));
        v.addProperty("isLike", like != null);
        v.addProperty("commentsNum", commentCount(id));
        v.addProperty("collectionId", collectionId);
        v.addProperty("collectionStatus", collectionId > 0 ? 1 : 0);
        boolean following = follows(r.uid(), J.i(a, "userId"));
        v.addProperty("isAttention", following ? 1 : 0);
        v.addProperty("relationStatus", following ? 1 : 0);
        v.addProperty("publishDate", J.str(a, "createTime"));
        JsonObject topic = t("topics").get(J.i(a, "pubHotTopicId"));
        v.addProperty("topicContent", topic == null ? null : J.str(topic, "name"));
        if (!v.has("globalImages")) v.add("globalImages", J.a());
        if (J.i(a, "status") == 2) v.addProperty("status", 0);
        return v;
    }

    private JsonObject topicView(JsonObject tp) {
        JsonObject v = tp.deepCopy();
        int id = J.i(tp, "id");
        v.addProperty("discussNum", t("articles").count(a -> J.i(a, "pubHotTopicId") == id && J.i(a, "status") == 2));
        v.addProperty("topicId", id);
        v.addProperty("content", J.str(tp, "name", ""));
        v.addProperty("pv", J.i(tp, "readNum"));
        v.addProperty("argueCount", J.i(v, "discussNum"));
        v.addProperty("describtion", J.str(tp, "description", ""));
        return v;
    }

    // ---------------------------------------------------------------- comments

    private void commentRoutes() {
        on("app/pub/comment/insertAppComment", r -> {
            JsonObject a = need(t("articles").get(r.needInt("articleId")), "文章");
            String content = r.need("content").trim();
            if (content.isEmpty()) throw new ApiError("评论不能为空");
            int parentId = r.i("parentId", 0);
            int replyId = r.i("replyCommentId", 0);
            if (parentId > 0) need(t("comments").get(parentId), "评论");
            JsonObject c = t("comments").insert(J.o("articleId", J.i(a, "id"), "userId", r.uid(), "content", content,
                    "parentId", parentId, "replyCommentId", replyId, "type", r.i("type", 0), "createTime", now()));
            int to = replyId > 0 && t("comments").get(replyId) != null ? J.i(t("comments").get(replyId), "userId") : J.i(a, "userId");
            notify(to, r.uid(), 1, J.i(a, "id"), J.i(c, "id"), content);
            return commentView(c, r);
        });
        on("app/pub/comment/deleteAppComment", r -> {
            JsonObject c = need(t("comments").get(r.needInt("commentId")), "评论");
            JsonObject a = t("articles").get(J.i(c, "articleId"));
            if (J.i(c, "userId") != r.uid() && (a == null || J.i(a, "userId") != r.uid())) throw new ApiError("无权删除该评论");
            int id = J.i(c, "id");
            t("comments").removeIf(x -> J.i(x, "id") == id || J.i(x, "parentId") == id);
            return "删除成功";
        });
        on("app/pub/comment/getDetails", r -> commentView(need(t("comments").get(r.needInt("id")), "评论"), r));
        on("app/pub/comment/articleReplyDetais", r -> {
            int articleId = r.needInt("articleId");
            int pinned = r.i("commentId", 0);
            List<JsonObject> rows = Db.newestFirst(t("comments").where(c -> J.i(c, "articleId") == articleId && J.i(c, "parentId") == 0), "createTime");
            if (r.i("pullType", 0) == 1) rows.sort(Comparator.comparingInt((JsonObject c) -> likeCount(3, J.i(c, "id"))).reversed());
            if (pinned > 0) {
                rows.sort(Comparator.comparingInt(c -> J.i(c, "id") == pinned ? 0 : 1));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows) out.add(commentView(c, r));
            return page(out, r);
        });
        on("app/pub/comment/articleReplySecondDetais", r -> {
            int parent = r.i("parentId", r.i("commentId", 0));
            List<JsonObject> rows = t("comments").where(c -> J.i(c, "parentId") == parent);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : rows) out.add(commentView(c, r));
            return page(out, r);
        });
    }

    private JsonObject commentView(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        int id = J.i(c, "id");
        JsonObject u = t("users").get(J.i(c, "userId"));
        v.addProperty("commentId", id);
        v.addProperty("nick", J.str(u, "nick", ""));
        v.addProperty("picture", J.str(u, "picture", ""));
        if (u != null && u.has("baseUserCertificates")) v.add("baseUserCertificates", u.get("baseUserCertificates").deepCopy());
        JsonObject reply = t("comments").get(J.i(c, "replyCommentId"));
        JsonObject replyUser = reply == null ? null : t("users").get(J.i(reply, "userId"));
        v.addProperty("replyNick", J.str(replyUser, "nick", ""));
        v.addProperty("replyUserId", reply == null ? 0 : J.i(reply, "userId"));
        JsonObject like = t("likes").first(l -> J.i(l, "userId") == r.uid() && J.i(l, "type") == 3 && J.i(l, "relationId") == id);
        v.addProperty("likeNum", likeCount(3, id));
        v.addProperty("likeId", like == null ? 0 : J.i(like, "id"));
        v.addProperty("secondNum", t("comments").count(x -> J.i(x, "parentId") == id));
        JsonArray seconds = new JsonArray();
        for (JsonObject s : slice(t("comments").where(x -> J.i(x, "parentId") == id), 1, 2)) {
            JsonObject su = t("users").get(J.i(s, "userId"));
            seconds.add(J.o("id", J.i(s, "id"), "content", J.str(s, "content"), "nick", J.str(su, "nick", ""), "userId", J.i(s, "userId")));
        }
        v.add("secondList", seconds);
        JsonObject a = t("articles").get(J.i(c, "articleId"));
        v.addProperty("relationId", J.i(c, "articleId"));
        v.addProperty("type", a == null ? J.i(c, "type") : J.i(a, "type"));
        v.addProperty("publishUserId", a == null ? 0 : J.i(a, "userId"));
        v.addProperty("userPicture", J.str(u, "picture", ""));
        v.addProperty("createTime", millis(J.str(c, "createTime", "")));
        v.addProperty("likeCount", likeCount(3, id));
        v.addProperty("isLike", like != null);
        v.addProperty("commentCount", J.i(v, "secondNum"));
        JsonArray sons = new JsonArray();
        if (J.i(c, "parentId") == 0) {
            for (JsonObject s : slice(Db.newestFirst(t("comments").where(x -> J.i(x, "parentId") == id), "createTime"), 1, 2)) sons.add(commentView(s, r));
        }
        v.add("sonList", sons);
        return v;
    }

    private static long millis(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- users and relations

    private void userRoutes() {
        on("app/baseUser/getUserHomepage", r -> {
            JsonObject u;
            String nick = r.str("nick", "");
            if (r.i("type", 0) == 1 && !nick.isEmpty()) u = t("users").first(x -> nick.equals(J.str(x, "nick")));
            else u = t("users").get(r.i("userId", r.uid()));
            need(u, "用户");
            int id = J.i(u, "id");
            JsonObject v = LoginArea.userInfo(u);
            v.remove("mobile");
            v.addProperty("userId", id);
            v.addProperty("fansNum", t("relations").count(x -> J.i(x, "followId") == id));
            v.addProperty("followNum", t("relations").count(x -> J.i(x, "userId") == id));
            v.addProperty("commentsNum", v.get("followNum").getAsInt());
            int likes = 0;
            for (JsonObject a : t("articles").by("userId", id)) likes += likeCount(J.i(a, "type") + 1, J.i(a, "id"));
            v.addProperty("likeNum", likes);
            v.addProperty("articleNum", t("articles").count(a -> J.i(a, "userId") == id && J.i(a, "status") == 2));
            boolean f = follows(r.uid(), id);
            v.addProperty("relationStatus", f ? 1 : 0);
            v.addProperty("isAttention", f ? 1 : 0);
            v.addProperty("isMyself", id == r.uid());
            return v;
        });
        on("app/userCenter/addUserRelation", r -> {
            int other = r.i("userByid", r.i("relationId", 0));
            need(t("users").get(other), "用户");
            if (other == r.uid()) throw new ApiError("不能关注自己");
            int status = r.i("status", 1);
            t("relations").removeIf(x -> J.i(x, "userId") == r.uid() && J.i(x, "followId") == other);
            if (status == 1) {
                t("relations").insert(J.o("userId", r.uid(), "followId", other, "createTime", now()));
                notify(other, r.uid(), 3, 0, 0, "关注了你");
            }
            return J.o("userId", r.uid(), "userByid", other, "status", status);
        });
        on("app/userCenter/getUserFollowList", r -> {
            int uid = r.i("userId", r.uid());
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject x : Db.newestFirst(t("relations").by("userId", uid), "createTime")) {
                JsonObject u = t("users").get(J.i(x, "followId"));
                if (u != null) users.add(u);
            }
            return page2(userViews(users, r), r);
        });
        on("app/userCenter/getUserFansList", r -> {
            int uid = r.i("userId", r.uid());
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject x : Db.newestFirst(t("relations").by("followId", uid), "createTime")) {
                JsonObject u = t("users").get(J.i(x, "userId"));
                if (u != null) users.add(u);
            }
            return page2(userViews(users, r), r);
        });
    }

    private List<JsonObject> userViews(List<JsonObject> users, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            int id = J.i(u, "id");
            boolean f = follows(r.uid(), id);
            JsonObject v = J.o("id", id, "userId", id, "userByid", id, "nick", J.str(u, "nick", ""), "picture", J.str(u, "picture", ""),
                    "introduce", J.str(u, "introduce", ""), "sex", J.i(u, "sex"), "age", J.i(u, "age"), "city", J.str(u, "city", ""),
                    "isAttention", f ? 1 : 0, "relationStatus", f ? 1 : 0, "status", f ? 1 : 0, "followNick", J.str(u, "nick", ""),
                    "number", t("relations").count(x -> J.i(x, "followId") == id));
            if (u.has("baseUserCertificates")) v.add("baseUserCertificates", u.get("baseUserCertificates").deepCopy());
            out.add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- interaction messages

    private void notify(int to, int from, int type, int articleId, int commentId, String content) {
        if (to <= 0 || to == from) return;
        t("interactions").insert(J.o("userId", to, "fromUserId", from, "type", type, "articleId", articleId,
                "commentId", commentId, "content", content, "isRead", false, "createTime", now()));
    }

    private void messageRoutes() {
        on("app/interactionMessage/getReceiveMessageCount", r -> {
            JsonArray out = new JsonArray();
            for (int type = 1; type <= 4; type++) {
                int tp = type;
                out.add(J.o("type", type, "count", t("interactions").count(m -> J.i(m, "userId") == r.uid() && J.i(m, "type") == tp && !J.b(m, "isRead"))));
            }
            return out;
        });
        on("app/interactionMessage/getReceiveMessage", r -> {
            int type = r.i("type", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : Db.newestFirst(t("interactions").where(m -> J.i(m, "userId") == r.uid() && J.i(m, "type") == type), "createTime")) {
                JsonObject v = m.deepCopy();
                JsonObject from = t("users").get(J.i(m, "fromUserId"));
                v.addProperty("messageId", J.i(m, "id"));
                v.addProperty("nick", J.str(from, "nick", ""));
                v.addProperty("picture", J.str(from, "picture", ""));
                JsonObject a = t("articles").get(J.i(m, "articleId"));
                v.addProperty("articleTitle", J.str(a, "title", ""));
                v.addProperty("articleCover", J.str(a, "cover", ""));
                rows.add(v);
            }
            JsonObject data = page(rows, r);
            return J.o("data", data, "moreMessage", rows.size() > r.page() * r.pageSize());
        });
        on("app/interactionMessage/updateStatus", r -> {
            int type = r.i("type", 0);
            int n = 0;
            for (JsonObject m : t("interactions").where(m -> J.i(m, "userId") == r.uid() && (type == 0 || J.i(m, "type") == type))) {
                if (!J.b(m, "isRead")) n++;
                m.addProperty("isRead", true);
            }
            return n;
        });
        on("app/interactionMessage/deleteMessage", r -> {
            own("interactions", r.needInt("messageId"), r, "消息");
            t("interactions").remove(r.needInt("messageId"));
            return null;
        });
    }

    // ---------------------------------------------------------------- circles and activities

    private void circleRoutes() {
        on("app/circleApp/getAllCircleTypeList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ct : t("circleTypes").all()) out.add(J.o("id", J.i(ct, "id"), "circleTypeName", J.str(ct, "name"), "name", J.str(ct, "name")));
            return J.arr(out);
        });
        on("app/circleApp/createCircle", r -> {
            String name = r.need("circleName").trim();
            if (t("circles").first(c -> name.equals(J.str(c, "circleName"))) != null) throw new ApiError("圈子名称已存在");
            JsonObject img = t("images").get(r.i("imageId", 0));
            JsonObject c = t("circles").insert(J.o("userId", r.uid(), "circleName", name, "content", r.str("content", ""),
                    "circleLimit", r.i("circleLimit", 0), "circleMemberNickname", r.str("circleMemberNickname", ""),
                    "imageId", r.i("imageId", 0), "picture", J.str(img, "aliOssPath", ""), "circleTypeIds", J.arr(r.ids("circleTypeIds")),
                    "createTime", now()));
            t("circleMembers").insert(J.o("circleId", J.i(c, "id"), "userId", r.uid(), "memberStatus", 1, "isManager", true, "createTime", now()));
            return J.i(c, "id");
        });
        on("app/circleApp/getCircleInfo", r -> circleView(need(t("circles").get(r.needInt("id")), "圈子"), r));
        on("app/circleApp/getMyCircleList", r -> {
            int sort = r.i("sort", 0);
            JsonArray out = new JsonArray();
            for (JsonObject c : t("circles").all()) {
                boolean owner = J.i(c, "userId") == r.uid();
                if (sort == 0 ? owner : !owner && member(J.i(c, "id"), r.uid(), 1)) out.add(circleView(c, r));
            }
            return out;
        });
        on("app/circleApp/getHotCircleList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : t("circles").all()) rows.add(circleView(c, r));
            rows.sort(Comparator.comparingInt((JsonObject c) -> J.i(c, "memberNum")).reversed());
            return sized(page(rows, r));
        });
        on("app/circleApp/recommendList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : t("circles").all()) if (!member(J.i(c, "id"), r.uid(), -1)) rows.add(circleView(c, r));
            List<JsonObject> acts = new ArrayList<>();
            for (JsonObject a : t("circleActivities").all()) {
                if (t("activityMembers").first(m -> J.i(m, "activityId") == J.i(a, "id") && J.i(m, "userId") == r.uid()) == null) acts.add(activityView(a, r));
            }
            acts.sort(Comparator.comparingInt((JsonObject a) -> J.i(a, "numbering")).reversed());
            return J.o("circleActivity", J.arr(slice(acts, 1, 5)), "hotCircleList", J.arr(slice(rows, 1, 5)));
        });
        on("app/circleApp/circleHome", r -> {
            List<JsonObject> mineC = new ArrayList<>();
            List<JsonObject> joined = new ArrayList<>();
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : t("circles").all()) {
                JsonObject v = circleView(c, r);
                if (J.i(c, "userId") == r.uid()) mineC.add(v);
                else if (member(J.i(c, "id"), r.uid(), 1)) joined.add(v);
                else hot.add(v);
            }
            List<JsonObject> joinedActs = new ArrayList<>();
            for (JsonObject a : t("activityMembers").by("userId", r.uid())) {
                JsonObject act = t("circleActivities").get(J.i(a, "activityId"));
                if (act != null) joinedActs.add(activityView(act, r));
            }
            List<JsonObject> ownActs = new ArrayList<>();
            List<JsonObject> hotActs = new ArrayList<>();
            for (JsonObject act : Db.newestFirst(t("circleActivities").all(), "startTime")) {
                JsonObject v = activityView(act, r);
                hotActs.add(v);
                if (J.b(v, "isManager")) ownActs.add(v);
            }
            hotActs.sort(Comparator.comparingInt((JsonObject a) -> J.i(a, "numbering")).reversed());
            return J.o("createCircleList", J.arr(mineC), "addCircleList", J.arr(joined), "hotCircleList", J.arr(slice(hot, 1, 5)),
                    "createCircleActivityList", J.arr(slice(ownActs, 1, 3)), "addCircleActivityList", J.arr(slice(joinedActs, 1, 3)),
                    "hotCircleActivity", sized(page(hotActs, r)));
        });
        on("app/circleApp/applyAddCircle", r -> {
            JsonObject c = need(t("circles").get(r.needInt("id")), "圈子");
            int cid = J.i(c, "id");
            if (member(cid, r.uid(), -1)) throw new ApiError("已申请或已加入该圈子");
            // circleLimit 0: anyone joins at once; otherwise the owner approves the application.
            int status = J.i(c, "circleLimit") == 0 ? 1 : 0;
            JsonObject m = t("circleMembers").insert(J.o("circleId", cid, "userId", r.uid(), "memberStatus", status,
                    "remark", r.str("remark", ""), "isRead", 0, "createTime", now()));
            if (status == 0) notify(J.i(c, "userId"), r.uid(), 4, 0, 0, "申请加入" + J.str(c, "circleName"));
            return J.i(m, "id");
        });
        on("app/circleApp/applyQuitCircle", r -> {
            int cid = r.needInt("id");
            JsonObject c = need(t("circles").get(cid), "圈子");
            if (J.i(c, "userId") == r.uid()) throw new ApiError("圈主不能退出圈子");
            return t("circleMembers").removeIf(m -> J.i(m, "circleId") == cid && J.i(m, "userId") == r.uid());
        });
        on("app/circleApp/getCircleMemberList", r -> {
            // circleId 0: the members of every circle of mine
            int cid = r.i("circleId", 0);
            JsonObject c = cid == 0 ? null : need(t("circles").get(cid), "圈子");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : Db.newestFirst(t("circleMembers").where(m -> J.i(m, "memberStatus") == 1 && (cid == 0
                    ? J.i(t("circles").get(J.i(m, "circleId")), "userId") == r.uid() : J.i(m, "circleId") == cid)), "createTime")) {
                rows.add(memberView(m));
            }
            boolean manager = c == null || J.i(c, "userId") == r.uid();
            return J.o("pageInfo", sized(page(rows, r)), "isVerify", manager ? 1 : 0);
        });
        on("app/circleApp/getVerifyCircleMembers", r -> {
            // no circleId: the applications to every circle of mine
            int cid = r.i("circleId", 0);
            if (cid > 0 && J.i(need(t("circles").get(cid), "圈子"), "userId") != r.uid()) throw new ApiError("只有圈主可以审核");
            int status = r.i("memberStatus", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : Db.newestFirst(t("circleMembers").where(m -> J.i(m, "memberStatus") == status && !J.b(m, "isManager")
                    && (cid > 0 ? J.i(m, "circleId") == cid : J.i(t("circles").get(J.i(m, "circleId")), "userId") == r.uid())), "createTime")) {
                JsonObject v = memberView(m);
                v.addProperty("circleName", J.str(t("circles").get(J.i(m, "circleId")), "circleName", ""));
                rows.add(v);
            }
            return sized(page(rows, r));
        });
        on("app/circleApp/verifyCircleMember", r -> {
            List<Integer> ids = r.ids("ids");
            if (r.has("id")) ids.add(r.needInt("id"));
            int status = r.needInt("memberStatus");
            int n = 0;
            for (int id : ids) {
                JsonObject m = need(t("circleMembers").get(id), "申请");
                JsonObject c = t("circles").get(J.i(m, "circleId"));
                if (J.i(c, "userId") != r.uid()) throw new ApiError("只有圈主可以审核");
                m.addProperty("memberStatus", status);
                m.addProperty("isVerify", 1);
                n++;
            }
            return n;
        });
        on("app/circleApp/createCircleActivity", r -> saveActivity(r, null));
        on("app/circleApp/updateCircleActivity", r -> saveActivity(r, own("circleActivities", J.i(r.body(), "id"), r, "活动")));
        on("app/circleApp/getCircleActivityInfo", r -> detailView(activityView(need(t("circleActivities").get(r.needInt("id")), "活动"), r)));
        on("app/circleApp/getHotCircleActivityList", r -> {
            // sort 0 hottest, 1 newest; 2 and 3 the same over the circles of mine only
            int cid = r.i("circleId", 0);
            int sort = r.i("sort", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : Db.newestFirst(t("circleActivities").where(a -> cid == 0 || J.i(a, "circleId") == cid), "startTime")) {
                JsonObject v = activityView(a, r);
                if (sort < 2 || J.b(v, "isManager")) rows.add(v);
            }
            if (sort == 0 || sort == 2) rows.sort(Comparator.comparingInt((JsonObject a) -> J.i(a, "numbering")).reversed());
            return sized(page(rows, r));
        });
        on("app/circleApp/getMyAddCircleActivityList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : t("activityMembers").by("userId", r.uid())) {
                JsonObject a = t("circleActivities").get(J.i(m, "activityId"));
                if (a != null) rows.add(activityView(a, r));
            }
            return sized(page(rows, r));
        });
        on("app/circleApp/applyAddCircleActivity", r -> {
            JsonObject a = need(t("circleActivities").get(r.needInt("id")), "活动");
            int aid = J.i(a, "id");
            if (t("activityMembers").first(m -> J.i(m, "activityId") == aid && J.i(m, "userId") == r.uid()) != null) throw new ApiError("已报名该活动");
            if (now().compareTo(J.str(a, "applyEndTime", "9999")) > 0) throw new ApiError("报名已截止");
            int max = J.i(a, "maxNumber");
            if (max > 0 && t("activityMembers").count(m -> J.i(m, "activityId") == aid) >= max) throw new ApiError("报名人数已满");
            t("activityMembers").insert(J.o("activityId", aid, "userId", r.uid(), "nick", r.str("nick", J.str(r.user, "nick", "")),
                    "mobile", r.str("mobile", J.str(r.user, "mobile", "")), "createTime", now()));
            return "报名成功";
        });
        on("app/circleApp/applyQuitCircleActivity", r -> {
            int aid = r.needInt("id");
            int n = t("activityMembers").removeIf(m -> J.i(m, "activityId") == aid && J.i(m, "userId") == r.uid());
            if (n == 0) throw new ApiError("未报名该活动");
            return "已取消报名";
        });
        on("app/circleApp/updateCircleActivitySouvenirImage", r -> {
            JsonObject a = need(t("circleActivities").get(r.needInt("id")), "活动");
            JsonArray imgs = new JsonArray();
            for (int id : r.ids("souvenirImageIds")) {
                JsonObject img = t("images").get(id);
                if (img != null) imgs.add(J.o("id", id, "aliOssPath", J.str(img, "aliOssPath")));
            }
            a.add("souvenirImageIds", imgs);
            return "保存成功";
        });
    }

    /** memberStatus -1 = any application at all. */
    private boolean member(int circleId, int uid, int status) {
        return t("circleMembers").first(m -> J.i(m, "circleId") == circleId && J.i(m, "userId") == uid
                && (status < 0 || J.i(m, "memberStatus") == status)) != null;
    }

    private JsonObject circleView(JsonObject c, Req r) {
        JsonObject v = c.deepCopy();
        int id = J.i(c, "id");
        v.addProperty("memberNum", t("circleMembers").count(m -> J.i(m, "circleId") == id && J.i(m, "memberStatus") == 1));
        v.addProperty("activityNum", t("circleActivities").count(a -> J.i(a, "circleId") == id));
        JsonObject m = t("circleMembers").first(x -> J.i(x, "circleId") == id && J.i(x, "userId") == r.uid());
        v.addProperty("joinStatus", m == null ? -1 : J.i(m, "memberStatus"));
        v.addProperty("isManager", J.i(c, "userId") == r.uid());
        v.addProperty("pendingNum", t("circleMembers").count(x -> J.i(x, "circleId") == id && J.i(x, "memberStatus") == 0));
        JsonObject owner = t("users").get(J.i(c, "userId"));
        v.addProperty("type", 1);
        v.addProperty("imageUrl", J.str(c, "picture", ""));
        v.addProperty("nick", J.str(owner, "nick", ""));
        v.addProperty("numbering", J.i(v, "memberNum"));
        v.addProperty("memberStatus", J.i(c, "userId") == r.uid() ? 3 : m == null ? 4 : J.i(m, "memberStatus"));
        JsonArray heads = new JsonArray();
        for (JsonObject x : slice(t("circleMembers").where(y -> J.i(y, "circleId") == id && J.i(y, "memberStatus") == 1), 1, 3)) {
            heads.add(J.str(t("users").get(J.i(x, "userId")), "picture", ""));
        }
        v.add("userImageIds", heads);
        return v;
    }

    /** A page with the count of its own rows (PageInfo.size). */
    private static JsonObject sized(JsonObject page) {
        page.addProperty("size", page.getAsJsonArray("list").size());
        return page;
    }

    /**
     * An activity's details: isAdd 1 when signed up; activityStatus also tells a full activity (4) and one whose
     * sign-up has closed (5) while it has not ended.
     */
    private static JsonObject detailView(JsonObject v) {
        v.addProperty("isAdd", J.b(v, "isApply") ? 1 : 0);
        if (J.i(v, "activityStatus") != 2) {
            int max = J.i(v, "maxNumber");
            if (max > 0 && J.i(v, "numbering") >= max && !J.b(v, "isApply")) v.addProperty("activityStatus", 4);
            else if (now().compareTo(J.str(v, "applyEndTime", "9999")) > 0) v.addProperty("activityStatus", 5);
        }
        return v;
    }

    private JsonObject memberView(JsonObject m) {
        JsonObject u = t("users").get(J.i(m, "userId"));
        JsonObject v = m.deepCopy();
        v.addProperty("nick", J.str(u, "nick", ""));
        v.addProperty("picture", J.str(u, "picture", ""));
        v.addProperty("mobile", J.str(u, "mobile", ""));
        if (!v.has("isRead")) v.addProperty("isRead", 1);
        if (!v.has("isVerify")) v.addProperty("isVerify", J.i(m, "memberStatus") == 0 ? 0 : 1);
        v.addProperty("isDelete", false);
        return v;
    }

    /** Body CreateActionBean; only the circle's owner may add activities. */
    private Object saveActivity(Req r, JsonObject existing) {
        JsonObject in = r.body();
        if (J.str(in, "activityName", "").trim().isEmpty()) throw new ApiError("请填写活动名称");
        if (existing == null) {
            JsonObject c = need(t("circles").get(J.i(in, "circleId")), "圈子");
            if (J.i(c, "userId") != r.uid()) throw new ApiError("只有圈主可以创建活动");
        }
        JsonObject a = existing != null ? existing : J.o("userId", r.uid(), "createTime", now(), "souvenirImageIds", J.a());
        for (String k : in.keySet()) if (!k.equals("id") && !k.equals("userId")) a.add(k, in.get(k).deepCopy());
        JsonArray imgs = new JsonArray();
        if (in.has("publicityImageIds") && in.get("publicityImageIds").isJsonArray()) {
            for (com.google.gson.JsonElement e : in.getAsJsonArray("publicityImageIds")) {
                int id = e.isJsonObject() ? J.i(e.getAsJsonObject(), "id") : e.getAsInt();
                JsonObject img = t("images").get(id);
                if (img != null) imgs.add(J.o("id", id, "aliOssPath", J.str(img, "aliOssPath")));
            }
            a.add("publicityImageIds", imgs);
        }
        if (existing == null) t("circleActivities").insert(a);
        return J.i(a, "id");
    }

    /** activityStatus: 0 not started, 1 open, 2 ended. */
    private JsonObject activityView(JsonObject a, Req r) {
        JsonObject v = a.deepCopy();
        int id = J.i(a, "id");
        String now = now();
        int status = now.compareTo(J.str(a, "startTime", "")) < 0 ? 0 : now.compareTo(J.str(a, "endTime", "9999")) <= 0 ? 1 : 2;
        v.addProperty("activityStatus", status);
        v.addProperty("numbering", t("activityMembers").count(m -> J.i(m, "activityId") == id));
        v.addProperty("isApply", t("activityMembers").first(m -> J.i(m, "activityId") == id && J.i(m, "userId") == r.uid()) != null);
        JsonObject c = t("circles").get(J.i(a, "circleId"));
        v.addProperty("isManager", c != null && J.i(c, "userId") == r.uid());
        v.addProperty("circleName", J.str(c, "circleName", ""));
        String start = J.str(a, "startTime", "");
        v.addProperty("date", start.length() >= 10 ? start.substring(0, 10) : start);
        v.addProperty("time", start.length() >= 16 ? start.substring(11, 16) : "");
        v.addProperty("title", J.str(a, "activityName", ""));
        JsonArray images = new JsonArray();
        if (a.has("publicityImageIds") && a.get("publicityImageIds").isJsonArray()) {
            for (JsonObject i : J.objects(a.getAsJsonArray("publicityImageIds"))) images.add(J.str(i, "aliOssPath", ""));
        }
        v.add("images", images);
        return v;
    }
}
