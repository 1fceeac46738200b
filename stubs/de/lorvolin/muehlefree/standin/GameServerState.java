// Stands in for the game server's logic: users, friends, ranking, matches, moves and chat in memory.
package de.lorvolin.muehlefree.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Answers one request batch {"auth","clientInfo","requests":{NAME:{fields}}} with
 * {"status":{"result","message"},"response":{KEY:...}}. A batch stops at its first error, and the
 * whole answer is then that error.
 */
public class GameServerState {

    public static final String ERROR_AUTH_FAILED = "auth failed";
    public static final String ERROR_NAME_ALREADY_EXISTS = "name already exists";
    public static final String ERROR_HASHERROR = "password-hash too short or not set";
    public static final String ERROR_PLAYERID_INVALID = "no valid player-id reported";
    public static final String ERROR_NO_PLAYER_FOUND = "no player found";
    public static final String ERROR_NO_GAME = "no game";

    /** Lower score bound of rank1..rank13. */
    public static final int[] RANK_TO_POINTS = {0, 1010, 1030, 1060, 1100, 1150, 1210, 1280, 1360, 1450, 1550, 1700, 1900};
    public static final int START_SCORE = 1000;
    /** A user not heard from for this long is offline; an opponent, disconnected. */
    public static final long DISCONNECT_MILLIS = 60000;
    /** The server can't tell where a client is, so every user gets this country. */
    public static final String COUNTRY_CODE = "de";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final List<User> searching = new ArrayList<>();
    private final List<Long> waits = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 1, nextGameId = 1, nextMoveId = 1;

    private static class User {
        String id, name, password, pushToken, gcmVersion;
        boolean pushActivated;
        int score = START_SCORE, wins, draws, loses;
        long lastSeen, searchSince;
        List<User> friends = new ArrayList<>();
        /** The user this one invites, and whether that user declined. */
        User invites;
        boolean rejected;
        /** The latest game this user was paired into. */
        Game game;
        List<JsonObject> chat = new ArrayList<>();
        List<JsonObject> history = new ArrayList<>();
    }

    /** Arrays are indexed by team: 0 white, 1 black. */
    private static class Game {
        String id;
        User[] players = new User[2];
        int[][] stakes = new int[2][];
        boolean over;
        boolean[] delivered = new boolean[2], reported = new boolean[2];
        /** Per team the getGameStateMessages flags waiting to be read as "true" once. */
        List<Set<String>> flags = List.of(new HashSet<>(), new HashSet<>());
        List<JsonObject> moves = new ArrayList<>();
        int[] fetched = new int[2];
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public synchronized String answer(String postData) {
        JsonObject answer = new JsonObject();
        JsonObject response = new JsonObject();
        String error = null;
        try {
            if (postData == null) {
                throw new Refused("no postData");
            }
            JsonObject root = JsonParser.parseString(postData).getAsJsonObject();
            JsonObject requests = root.getAsJsonObject("requests");
            JsonObject auth = root.has("auth") ? root.getAsJsonObject("auth") : null;
            User me = users.get(str(auth, "userId"));
            if (me != null && !me.password.equals(str(auth, "password"))) {
                me = null;
            }
            if (me != null) {
                me.lastSeen = System.currentTimeMillis();
            }
            // changes first, so a batch like addFriend + getFriends reads the new state
            List<String> names = new ArrayList<>(), reads = new ArrayList<>();
            for (String name : requests.keySet()) {
                (name.startsWith("get") ? reads : names).add(name);
            }
            names.addAll(reads);
            for (String name : names) {
                JsonElement fields = requests.get(name);
                JsonObject f = fields != null && fields.isJsonObject() ? fields.getAsJsonObject() : new JsonObject();
                if (me == null && !name.equals("createUser") && !name.equals("loginUser")) {
                    throw new Refused(ERROR_AUTH_FAILED);
                }
                response.add(responseKey(name), handle(name, f, me));
            }
        } catch (Refused e) {
            error = e.getMessage();
        } catch (RuntimeException e) {
            error = "bad request: " + e;
        }
        JsonObject status = new JsonObject();
        status.addProperty("result", error == null ? "ok" : "error");
        status.addProperty("message", error == null ? "" : error);
        answer.add("status", status);
        if (error == null) {
            answer.add("response", response);
        }
        return GSON.toJson(answer);
    }

    /** The key the app's Response reads for a request name: the same but for two. */
    private static String responseKey(String name) {
        return name.equals("deleteFriend") ? "deleteFreind" : name.equals("cancelSearchGame") ? "cancelSearchMatch" : name;
    }

    private JsonElement handle(String name, JsonObject f, User me) {
        switch (name) {
            case "createUser":
                return with("user", userJson(createUser(), null, true));
            case "loginUser":
                return with("user", userJson(login(str(f, "userName"), str(f, "password")), null, true));
            case "setName":
                setName(me, str(f, "userName"));
                return new JsonObject();
            case "setPassword":
                String password = str(f, "newPassword");
                if (password == null || password.length() < 4) {
                    throw new Refused(ERROR_HASHERROR);
                }
                me.password = password;
                return new JsonObject();
            case "getUserData":
                User user = user(str(f, "userId"));
                return with("user", userJson(user, me, user == me));
            case "getGameHistory":
                JsonArray history = new JsonArray();
                user(str(f, "userId")).history.forEach(history::add);
                return history;
            case "getFriends":
                return with("friendList", usersJson(me.friends, me));
            case "addFriend":
                addFriend(me, str(f, "friendName"));
                return new JsonObject();
            case "deleteFriend":
                if (!me.friends.remove(user(str(f, "friendId")))) {
                    throw new Refused(ERROR_PLAYERID_INVALID);
                }
                return new JsonObject();
            case "getRanks":
                return with("rankList", usersJson(ranking(), me));
            case "getGlobalInformation":
                return globalInformation();
            case "searchGame":
                return searchGame(me);
            case "cancelSearchGame":
                cancelSearch(me);
                return new JsonArray();
            case "inviteUser":
                return invite(me, user(str(f, "userId")));
            case "getInvitationStatus":
                return invitationStatus(me);
            case "rejectInvitation":
                for (User inviter : users.values()) {
                    if (inviter.invites == me) {
                        inviter.rejected = true;
                    }
                }
                return new JsonArray();
            case "sendMove":
                sendMove(me, f.getAsJsonObject("move"));
                return new JsonObject();
            case "getMoves":
                return with("moves", fetchMoves(me, str(f, "gameId")));
            case "sendChatMessage":
            case "chatMessage":
                sendChat(me, user(str(f, "toUserId")), str(f, "message"));
                return new JsonObject();
            case "getChatMessages":
                JsonArray chat = new JsonArray();
                me.chat.forEach(chat::add);
                me.chat.clear();
                return with("chatMessages", chat);
            case "getGameStateMessages":
                return gameState(me, str(f, "gameId"));
            case "leaveGame":
                leave(me, str(f, "gameId"));
                return new JsonObject();
            case "reportGameResult":
                report(me, str(f, "gameId"), str(f, "playedAgainst"), str(f, "result"));
                return with("user", userJson(me, me, false));
            case "setPushToken":
                me.pushToken = str(f, "token");
                me.gcmVersion = str(f, "gcmVersion");
                return new JsonObject();
            case "activatePush":
            case "deactivatePush":
                me.pushActivated = name.equals("activatePush");
                return new JsonObject();
            case "ping":
                return new JsonObject();
            case "getOpponent":
                return me.game == null ? new JsonObject() : with("user", userJson(opponent(me.game, me), me, false));
            default:
                throw new Refused("unknown request " + name);
        }
    }

    // ---- users ----

    private User createUser() {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        String name = "Player" + user.id;
        for (int i = 2; byName(name) != null; i++) {
            name = "Player" + user.id + "-" + i;
        }
        user.name = name;
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        user.password = password.toString();
        user.lastSeen = System.currentTimeMillis();
        users.put(user.id, user);
        return user;
    }

    /** The password as stored, or the md5 of it (the app sends md5 of what the user typed). */
    private User login(String name, String password) {
        User user = byName(name);
        if (user == null || password == null
                || !(password.equals(user.password) || password.equals(md5(user.password)))) {
            throw new Refused(ERROR_AUTH_FAILED);
        }
        user.lastSeen = System.currentTimeMillis();
        return user;
    }

    private void setName(User me, String name) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) {
            throw new Refused("no valid name");
        }
        User owner = byName(name);
        if (owner != null && owner != me) {
            throw new Refused(ERROR_NAME_ALREADY_EXISTS);
        }
        me.name = name;
        if (running(me)) {
            me.game.flags.get(1 - team(me.game, me)).add("opponentHasChanged");
        }
    }

    private void addFriend(User me, String name) {
        User friend = byName(name == null ? "" : name.trim());
        if (friend == null || friend == me) {
            throw new Refused(ERROR_NO_PLAYER_FOUND);
        }
        if (!me.friends.contains(friend)) {
            me.friends.add(friend);
        }
    }

    private User user(String id) {
        User user = id == null ? null : users.get(id);
        if (user == null) {
            throw new Refused(ERROR_PLAYERID_INVALID);
        }
        return user;
    }

    private User byName(String name) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private List<User> ranking() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> a.score != b.score ? b.score - a.score : Integer.parseInt(a.id) - Integer.parseInt(b.id));
        return list;
    }

    static int rank(int score) {
        int rank = 1;
        for (int i = 1; i < RANK_TO_POINTS.length; i++) {
            if (score >= RANK_TO_POINTS[i]) {
                rank = i + 1;
            }
        }
        return rank;
    }

    /**
     * Points viewer wins, loses (negative) and gets for a draw against other: 10, -10 and 0 at
     * equal scores, one point more or less for each 25 points the other is above or below.
     */
    static int[] stakes(User viewer, User other) {
        int win = Math.max(1, Math.min(19, 10 + (other.score - viewer.score) / 25));
        return new int[]{win, win - 20, win - 10};
    }

    private String status(User user) {
        if (System.currentTimeMillis() - user.lastSeen > DISCONNECT_MILLIS) {
            return "offline";
        }
        return running(user) ? "inGame" : "lobby";
    }

    /** Whether the user plays a game that is on and not left. */
    private boolean running(User user) {
        return user.game != null && !user.game.over && user.game.delivered[team(user.game, user)];
    }

    /** Without a viewer the points at stake are the user's against himself. */
    private JsonObject userJson(User user, User viewer, boolean withPassword) {
        int[] stakes = stakes(viewer == null ? user : viewer, user);
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.id);
        json.addProperty("userName", user.name);
        if (withPassword) {
            json.addProperty("password", user.password);
        }
        json.addProperty("countryCode", COUNTRY_CODE);
        json.addProperty("rank", String.valueOf(rank(user.score)));
        json.addProperty("globalRank", String.valueOf(ranking().indexOf(user) + 1));
        json.addProperty("score", String.valueOf(user.score));
        json.addProperty("scoreWin", String.valueOf(stakes[0]));
        json.addProperty("scoreLoose", String.valueOf(stakes[1]));
        json.addProperty("scoreDraw", String.valueOf(stakes[2]));
        json.addProperty("status", status(user));
        json.addProperty("wins", String.valueOf(user.wins));
        json.addProperty("draws", String.valueOf(user.draws));
        json.addProperty("loses", String.valueOf(user.loses));
        json.addProperty("pushActivated", String.valueOf(user.pushActivated));
        return json;
    }

    private JsonArray usersJson(List<User> list, User viewer) {
        JsonArray array = new JsonArray();
        for (User user : list) {
            array.add(userJson(user, viewer, false));
        }
        return array;
    }

    private JsonObject globalInformation() {
        JsonArray bounds = new JsonArray();
        for (int bound : RANK_TO_POINTS) {
            bounds.add(String.valueOf(bound));
        }
        int lobby = 0, inGame = 0;
        for (User user : users.values()) {
            String status = status(user);
            lobby += status.equals("lobby") ? 1 : 0;
            inGame += status.equals("inGame") ? 1 : 0;
        }
        JsonObject json = with("rankToPoints", bounds);
        json.addProperty("lobby", String.valueOf(lobby));
        json.addProperty("searching", String.valueOf(searching.size()));
        json.addProperty("inGame", String.valueOf(inGame));
        return json;
    }

    // ---- search, invitations ----

    /** The first searcher waits (while he keeps asking); the next one is paired with him. */
    private JsonObject searchGame(User me) {
        if (pending(me)) {
            return found(me);
        }
        long now = System.currentTimeMillis();
        searching.removeIf(user -> now - user.lastSeen > DISCONNECT_MILLIS);
        if (!searching.contains(me)) {
            if (!searching.isEmpty()) {
                User waiting = searching.get(0);
                waits.add(now - waiting.searchSince);
                pair(waiting, me);
                return found(me);
            }
            me.searchSince = now;
            searching.add(me);
        }
        return notFound(false);
    }

    /** Stops searching and inviting; a game paired but not yet handed out is dropped. */
    private void cancelSearch(User me) {
        searching.remove(me);
        me.invites = null;
        me.rejected = false;
        if (pending(me)) {
            Game game = me.game;
            game.over = true;
            game.flags.get(1 - team(game, me)).add("regularLeftGame");
            me.game = null;
        }
    }

    /** Inviting someone who invites you (accepting) pairs both. */
    private JsonObject invite(User me, User invited) {
        if (invited == me) {
            throw new Refused(ERROR_PLAYERID_INVALID);
        }
        if (pending(me)) {
            return found(me);
        }
        if (me.invites == invited && me.rejected) {
            me.invites = null;
            me.rejected = false;
            return notFound(true);
        }
        if (invited.invites == me && !invited.rejected && !pending(invited)) {
            pair(invited, me);
            return found(me);
        }
        if (me.invites != invited) {
            me.invites = invited;
            me.rejected = false;
        }
        return notFound(false);
    }

    private JsonObject invitationStatus(User me) {
        JsonObject status = new JsonObject();
        status.addProperty("status", "false");
        JsonObject json = with("invitationStatus", status);
        for (User inviter : users.values()) {
            if (inviter.invites == me && !inviter.rejected && !pending(inviter)) {
                status.addProperty("status", "true");
                json.add("user", userJson(inviter, me, false));
                break;
            }
        }
        return json;
    }

    private void pair(User white, User black) {
        Game game = new Game();
        game.id = String.valueOf(nextGameId++);
        game.players = new User[]{white, black};
        game.stakes[0] = stakes(white, black);
        game.stakes[1] = stakes(black, white);
        games.put(game.id, game);
        for (User user : game.players) {
            if (running(user)) {
                leave(user, user.game.id); // a new match abandons a game still on
            }
            searching.remove(user);
            user.invites = null;
            user.rejected = false;
            user.game = game;
        }
    }

    /** Paired into a game that he has not been told of yet. */
    private boolean pending(User user) {
        return user.game != null && !user.game.over && !user.game.delivered[team(user.game, user)];
    }

    /** Hands the pending game out: team "0" white, "1" black. */
    private JsonObject found(User me) {
        Game game = me.game;
        int team = team(game, me);
        game.delivered[team] = true;
        JsonObject opponent = userJson(game.players[1 - team], me, false);
        opponent.addProperty("scoreWin", String.valueOf(game.stakes[team][0]));
        opponent.addProperty("scoreLoose", String.valueOf(game.stakes[team][1]));
        opponent.addProperty("scoreDraw", String.valueOf(game.stakes[team][2]));
        JsonObject match = new JsonObject();
        match.addProperty("gameId", game.id);
        match.addProperty("team", String.valueOf(team));
        match.add("opponent", opponent);
        JsonObject json = notFound(false);
        json.addProperty("foundGame", "true");
        json.add("game", match);
        return json;
    }

    private JsonObject notFound(boolean rejected) {
        long sum = 0;
        for (long wait : waits) {
            sum += wait;
        }
        JsonObject json = new JsonObject();
        json.addProperty("foundGame", "false");
        json.addProperty("invitationRejected", String.valueOf(rejected));
        json.addProperty("avgWaitingTime", String.valueOf(waits.isEmpty() ? 0 : Math.round(sum / 1000.0 / waits.size())));
        return json;
    }

    // ---- the game ----

    private static int team(Game game, User user) {
        return game == null ? -1 : game.players[0] == user ? 0 : game.players[1] == user ? 1 : -1;
    }

    private static User opponent(Game game, User user) {
        return game.players[1 - team(game, user)];
    }

    /** The asker's game of that id, or null. */
    private Game gameOf(User me, String gameId) {
        Game game = gameId == null ? null : games.get(gameId);
        return team(game, me) < 0 ? null : game;
    }

    private void sendMove(User me, JsonObject move) {
        Game game = gameOf(me, str(move, "gameId"));
        String moveString = str(move, "moveString");
        if (game == null) {
            throw new Refused(ERROR_NO_GAME);
        }
        if (moveString == null || moveString.isEmpty()) {
            throw new Refused("no move");
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", me.id);
        json.addProperty("gameId", game.id);
        json.addProperty("moveId", String.valueOf(nextMoveId++));
        json.addProperty("moveString", moveString);
        json.addProperty("time", now());
        game.moves.add(json);
    }

    /** The opponent's moves the asker has not fetched yet. */
    private JsonArray fetchMoves(User me, String gameId) {
        JsonArray moves = new JsonArray();
        Game game = gameOf(me, gameId);
        if (game != null) {
            int team = team(game, me);
            for (JsonObject move : game.moves.subList(game.fetched[team], game.moves.size())) {
                if (!me.id.equals(str(move, "userId"))) {
                    moves.add(move);
                }
            }
            game.fetched[team] = game.moves.size();
        }
        return moves;
    }

    private void sendChat(User me, User to, String message) {
        if (me.game == null || opponent(me.game, me) != to) {
            throw new Refused(ERROR_NO_GAME);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", me.id);
        json.addProperty("message", message == null ? "" : message);
        to.chat.add(json);
    }

    /** Each flag is "true" once; an opponent silent too long has disconnected and lost. */
    private JsonObject gameState(User me, String gameId) {
        JsonObject json = new JsonObject();
        Game game = gameOf(me, gameId);
        int team = team(game, me);
        if (game != null && !game.over
                && System.currentTimeMillis() - game.players[1 - team].lastSeen > DISCONNECT_MILLIS) {
            decide(game, 1 - team);
            game.flags.get(team).add("opponentDisconnect");
            game.flags.get(1 - team).add("ownDisconnect");
        }
        if (game != null && game.flags.get(team).contains("opponentHasChanged")) {
            json.add("opponent", userJson(game.players[1 - team], me, false));
        }
        for (String flag : new String[]{"opponentDisconnect", "regularLeftGame", "ownDisconnect", "opponentHasChanged"}) {
            // not a game of the asker (any more): he is the one disconnected
            boolean set = game == null ? flag.equals("ownDisconnect") : game.flags.get(team).remove(flag);
            json.addProperty(flag, String.valueOf(set));
        }
        return json;
    }

    /** Leaving a game that is still on loses it; the opponent is told he won. */
    private void leave(User me, String gameId) {
        Game game = gameOf(me, gameId);
        if (game != null && !game.over) {
            int team = team(game, me);
            decide(game, team);
            game.flags.get(1 - team).add("regularLeftGame");
        }
    }

    /** Ends the game with a loss for loserTeam and a win for the other, unless already reported. */
    private void decide(Game game, int loserTeam) {
        game.over = true;
        if (game.delivered[0] && game.delivered[1]) {
            record(game, loserTeam, "lost");
            record(game, 1 - loserTeam, "won");
        }
    }

    private void report(User me, String gameId, String playedAgainst, String result) {
        Game game = gameOf(me, gameId);
        if (game == null) {
            return; // not an error: the app resends a failed report at once, without end
        }
        if (playedAgainst != null && !playedAgainst.equals(opponent(game, me).id)) {
            throw new Refused(ERROR_PLAYERID_INVALID);
        }
        if (!"won".equals(result) && !"lost".equals(result) && !"draw".equals(result)) {
            throw new Refused("no valid result");
        }
        record(game, team(game, me), result);
        game.over = true;
    }

    /** Counts the result once per player: wins/draws/losses, score (so rank) and history. */
    private void record(Game game, int team, String result) {
        if (game.reported[team]) {
            return;
        }
        game.reported[team] = true;
        User user = game.players[team], opponent = game.players[1 - team];
        int index = result.equals("won") ? 0 : result.equals("lost") ? 1 : 2;
        int points = game.stakes[team][index];
        int opponentPoints = game.stakes[1 - team][index == 2 ? 2 : 1 - index];
        user.score += points;
        user.wins += index == 0 ? 1 : 0;
        user.loses += index == 1 ? 1 : 0;
        user.draws += index == 2 ? 1 : 0;
        JsonObject entry = new JsonObject();
        entry.addProperty("result", result);
        entry.addProperty("date", now());
        entry.addProperty("scoreUser", String.valueOf(points));
        entry.addProperty("scoreOpponent", String.valueOf(opponentPoints));
        entry.add("opponent", userJson(opponent, user, false));
        user.history.add(0, entry);
    }

    // ---- helpers ----

    private static JsonObject with(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }

    private static String str(JsonObject json, String key) {
        if (json == null || !json.has(key) || !json.get(key).isJsonPrimitive()) {
            return null;
        }
        return json.get(key).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
