/*
 * Checks that server user JSON carrying every key maps to the matching UserData getters, both
 * nested under "user" in a login response and read on its own. A User built from that data must
 * survive a toJSON and fromJSON round trip with all fields and the password-changed flag intact.
 * An invitation status read with Expose-only Gson must count as no invitation when its status is
 * absent.
 */
package de.lorvolin.muehlefree.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lorvolin.muehlefree.lobby.User;

import org.junit.Test;

public class UserDataTest {

    /**
     * Most values are JSON strings, but rank is a JSON number and pushActivated is the string
     * "true"; the getters must still return them as expected.
     */
    private static final String SERVER_USER = "{\"userId\":\"17\",\"userName\":\"anna\","
            + "\"password\":\"5f933566e6a228758725650790720349\",\"countryCode\":\"de\",\"rank\":3,"
            + "\"globalRank\":\"12\",\"score\":\"1050.5\",\"scoreWin\":\"12.5\",\"scoreLoose\":\"-8\","
            + "\"scoreDraw\":\"2\",\"status\":\"lobby\",\"wins\":\"4\",\"draws\":\"1\",\"loses\":\"2\","
            + "\"pushActivated\":\"true\"}";

    /**
     * Both the login response and the round trip are checked against the same expected values.
     */
    private static void assertAnna(UserData user) {
        assertEquals("17", user.getUserId());
        assertEquals("anna", user.getUserName());
        assertEquals("5f933566e6a228758725650790720349", user.getPassword());
        assertEquals("de", user.getCountryCode());
        // Rank arrives as the number 3 yet is read back as the string "3".
        assertEquals("3", user.getRank());
        assertEquals("12", user.getGlobalRank());
        assertEquals("1050.5", user.getScore());
        assertEquals("12.5", user.getScoreWin());
        assertEquals("-8", user.getScoreLoose());
        assertEquals("2", user.getScoreDraw());
        assertEquals("lobby", user.getStatus());
        assertEquals("4", user.getWins());
        assertEquals("1", user.getDraws());
        assertEquals("2", user.getLoses());
        assertTrue(user.isPushActivated());
    }

    @Test
    public void readsTheServersUserWithEveryKey() {
        // The login response nests the user object under "user".
        ResponseLogin login = new Gson().fromJson("{\"user\":" + SERVER_USER + "}", ResponseLogin.class);
        assertAnna(login.get_user());
    }

    @Test
    public void userStoresAndRestoresEveryField() {
        User stored = new User(new Gson().fromJson(SERVER_USER, UserData.class));
        // The password-changed flag is set before saving so the round trip must carry it too.
        stored.setPasswordChanged(true);
        User restored = User.fromJSON(stored.toJSON());
        assertAnna(restored.getUserData());
        assertTrue(restored.isPasswordChanged());
    }

    @Test
    public void anInvitationStatusWithoutItsStatusIsNoInvitation() {
        // This Gson reads only fields marked with Expose, and the nested object is empty, so the
        // status field stays unset.
        ResponseInvitationStatus status = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson("{\"invitationStatus\":{}}", ResponseInvitationStatus.class);
        assertFalse(status.amIInvited());
    }
}
