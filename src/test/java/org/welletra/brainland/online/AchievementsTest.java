/*
 * Checks that starting the app signed in sends the player's achievement states to the server. The
 * test waits until the server's list shows the expected entry and then compares the whole list.
 */
package org.welletra.brainland.online;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welletra.brainland.Host;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends OnlineBase {

	@Test
	public void signedInPlayersAchievementsReachTheServer() throws Exception {
		player("ann", "", "");
		signedIn("ann", "pwann");
		Host.mainMenu().get();
		// A signed-in start earns "friend" (7); the others are not earned yet.
		Host.waitFor(() -> server.getAchievements("ann").contains("7-0"));
		// The whole list of 13 id-state pairs is compared, so a change to any achievement other
		// than 7 also fails the test.
		assertEquals("0-1,1-1,2-1,3-1,4-1,5-1,6-1,7-0,8-1,9-1,10-1,11-1,12-1", server.getAchievements("ann"));
	}
}
