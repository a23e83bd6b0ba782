/*
 * Part of the stand-in for the TalreVik SDK's HTTP API (in memory, loopback only): the Facebook
 * gift events (like, share, invite) behind /fbevent/*, with each user's progress kept in memory.
 * Not thread-safe on its own: SdkServerStandIn calls it only while holding its own lock.
 */
package com.talrevik.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInGiftEvents {

    static final int LIKE = 1;
    static final int SHARE = 2;
    static final int INVITE = 3;

    /** One reward: claimable once the count (page likes or invited friends) reaches threshold. */
    private record Reward(int id, int threshold, String title, String description, String award) {
    }

    // Titles and awards go through URLDecoder.decode in the app's adapters, so they hold no '%'
    // or '+'.
    private static final List<Reward> LIKE_REWARDS = List.of(
            new Reward(101, 1, "Like our page", "Like the game page on Facebook", "Energy x20"),
            new Reward(102, 5, "5 likes", "The page reaches 5 likes and you liked it", "Gold x500"),
            new Reward(103, 10, "10 likes", "The page reaches 10 likes and you liked it", "Gems x50"));
    private static final List<Reward> INVITE_REWARDS = List.of(
            new Reward(301, 1, "Invite 1 friend", "Invite a Facebook friend to the game", "Gold x200"),
            new Reward(302, 5, "Invite 5 friends", "Invite 5 Facebook friends to the game", "Gems x20"),
            new Reward(303, 10, "Invite 10 friends", "Invite 10 Facebook friends to the game", "Hero chest x1"));
    private static final int SHARE_ID = 201;
    private static final String SHARE_AWARD = "Gold x100";

    /** What one user has done and claimed. */
    private static final class UserGifts {
        boolean liked;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> claimed = new HashSet<>(); // "type:id"
    }

    private final String baseUrl;
    private final String pageId;
    private final Map<String, UserGifts> users = new HashMap<>();

    StandInGiftEvents(String baseUrl, SecureRandom random) {
        this.baseUrl = baseUrl;
        this.pageId = String.valueOf(100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L);
    }

    private UserGifts user(String userId) {
        return users.computeIfAbsent(userId, k -> new UserGifts());
    }

    /** Page likes: the number of users who liked the page. */
    private int likes() {
        int n = 0;
        for (UserGifts u : users.values()) {
            if (u.liked) {
                n++;
            }
        }
        return n;
    }

    private static int status(UserGifts u, int type, int id, boolean reached) {
        return u.claimed.contains(type + ":" + id) ? 2 : reached ? 1 : 0;
    }

    private int likeStatus(UserGifts u, Reward r) {
        return status(u, LIKE, r.id(), u.liked && likes() >= r.threshold());
    }

    private int inviteStatus(UserGifts u, Reward r) {
        return status(u, INVITE, r.id(), u.friends.size() >= r.threshold());
    }

    /** The share reward is claimable from the start (the app shares first, then claims). */
    private int shareStatus(UserGifts u) {
        return status(u, SHARE, SHARE_ID, true);
    }

    private int isNew(UserGifts u, int type) {
        switch (type) {
            case LIKE:
                return LIKE_REWARDS.stream().anyMatch(r -> likeStatus(u, r) == 1) ? 1 : 0;
            case SHARE:
                return shareStatus(u) == 1 ? 1 : 0;
            default:
                return INVITE_REWARDS.stream().anyMatch(r -> inviteStatus(u, r) == 1) ? 1 : 0;
        }
    }

    private JsonArray likeItems(UserGifts u) {
        JsonArray a = new JsonArray();
        for (Reward r : LIKE_REWARDS) {
            JsonObject o = item(r);
            o.addProperty("likes", r.threshold());
            o.addProperty("status", likeStatus(u, r));
            a.add(o);
        }
        return a;
    }

    private JsonArray inviteItems(UserGifts u) {
        JsonArray a = new JsonArray();
        for (Reward r : INVITE_REWARDS) {
            JsonObject o = item(r);
            o.addProperty("invites", r.threshold());
            o.addProperty("status", inviteStatus(u, r));
            a.add(o);
        }
        return a;
    }

    private static JsonObject item(Reward r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id());
        o.addProperty("title", r.title());
        o.addProperty("description", r.description());
        o.addProperty("award", r.award());
        return o;
    }

    /** /fbevent/init: GiftStatus fields. */
    JsonObject status(String userId) {
        UserGifts u = user(userId);
        JsonObject o = SdkServerStandIn.ok();
        o.addProperty("enabled", 1);
        o.addProperty("isNew", isNew(u, LIKE) | isNew(u, SHARE) | isNew(u, INVITE));
        return o;
    }

    /** /fbevent/list: GiftListBean fields. */
    JsonObject list(String userId) {
        UserGifts u = user(userId);
        JsonObject like = new JsonObject();
        like.addProperty("enabled", 1);
        like.addProperty("isNew", isNew(u, LIKE));
        like.addProperty("help", "<p>Like our Facebook page, then come back here to claim the like rewards.</p>"
                + "<p>The bigger rewards open when the page has more likes.</p>");
        like.addProperty("appUrl", "https://www.facebook.com/" + pageId);
        like.add("list", likeItems(u));
        like.addProperty("likes", likes());
        like.addProperty("pageUrl", "https://www.facebook.com/" + pageId);
        like.addProperty("pageId", pageId);

        JsonObject message = new JsonObject();
        message.addProperty("id", SHARE_ID);
        message.addProperty("title", "Come and play with me");
        message.addProperty("description", "I am playing this game. Join me and get a welcome gift.");
        message.addProperty("imageUrl", baseUrl + "/img/share.png");
        message.addProperty("contentUrl", baseUrl + "/site");
        message.addProperty("award", SHARE_AWARD);
        JsonObject share = new JsonObject();
        share.addProperty("enabled", 1);
        share.addProperty("isNew", isNew(u, SHARE));
        share.addProperty("help", "<p>Share the game on Facebook once to get " + SHARE_AWARD + ".</p>");
        share.addProperty("eventImageUrl", baseUrl + "/img/share-event.png");
        share.addProperty("status", shareStatus(u));
        share.add("share", message);

        JsonObject invite = new JsonObject();
        invite.addProperty("enabled", 1);
        invite.addProperty("isNew", isNew(u, INVITE));
        invite.addProperty("help", "<p>Invite Facebook friends. Each friend counts once.</p>");
        invite.addProperty("inviteMaxNum", INVITE_REWARDS.get(INVITE_REWARDS.size() - 1).threshold());
        invite.addProperty("inviteCurNum", u.friends.size());
        invite.addProperty("inviteTitle", "Play with me");
        invite.addProperty("inviteContent", "Join me in the game and we both get rewards.");
        invite.add("list", inviteItems(u));

        JsonObject o = SdkServerStandIn.ok();
        o.add("likeEvent", like);
        o.add("shareEvent", share);
        o.add("inviteEvent", invite);
        return o;
    }

    /** /fbevent/like: records the user's like once; LikeRespBean fields. */
    JsonObject like(String userId) {
        UserGifts u = user(userId);
        u.liked = true;
        JsonObject o = SdkServerStandIn.ok();
        o.addProperty("likes", likes());
        o.add("list", likeItems(u));
        return o;
    }

    /** /fbevent/invite: adds the distinct new friends; GiftAwardBean fields with total and list. */
    JsonObject invite(String userId, String friends) {
        UserGifts u = user(userId);
        Set<String> ids = new LinkedHashSet<>();
        for (String f : (friends == null ? "" : friends).split(",")) {
            if (!f.trim().isEmpty()) {
                ids.add(f.trim());
            }
        }
        if (ids.isEmpty()) {
            return SdkServerStandIn.error(SdkServerStandIn.ERR_PARAM, "No friends were given (friends is empty)");
        }
        u.friends.addAll(ids);
        JsonObject o = SdkServerStandIn.ok();
        o.addProperty("awardType", INVITE);
        o.addProperty("isNew", isNew(u, INVITE));
        o.addProperty("total", u.friends.size());
        o.add("list", inviteItems(u));
        return o;
    }

    /** /fbevent/getaward: claims one reward; GiftAwardBean fields. */
    JsonObject award(String userId, int type, int id) {
        UserGifts u = user(userId);
        int status;
        if (type == LIKE) {
            Reward r = find(LIKE_REWARDS, id);
            status = r == null ? -1 : likeStatus(u, r);
        } else if (type == SHARE) {
            status = id == SHARE_ID ? shareStatus(u) : -1;
        } else if (type == INVITE) {
            Reward r = find(INVITE_REWARDS, id);
            status = r == null ? -1 : inviteStatus(u, r);
        } else {
            return SdkServerStandIn.error(SdkServerStandIn.ERR_PARAM, "Unknown awardType " + type + " (1 like, 2 share, 3 invite)");
        }
        if (status < 0) {
            return SdkServerStandIn.error(SdkServerStandIn.ERR_NOT_FOUND, "No reward " + id + " in event type " + type);
        }
        if (status == 0) {
            return SdkServerStandIn.error(SdkServerStandIn.ERR_AWARD_NOT_REACHED, "Reward " + id + " is not reached yet");
        }
        if (status == 2) {
            return SdkServerStandIn.error(SdkServerStandIn.ERR_AWARD_CLAIMED, "Reward " + id + " was already claimed");
        }
        u.claimed.add(type + ":" + id);
        JsonObject o = SdkServerStandIn.ok();
        o.addProperty("awardType", type);
        o.addProperty("awardId", id);
        o.addProperty("status", 2);
        o.addProperty("isNew", isNew(u, type));
        return o;
    }

    private static Reward find(List<Reward> rewards, int id) {
        for (Reward r : rewards) {
            if (r.id() == id) {
                return r;
            }
        }
        return null;
    }
}
