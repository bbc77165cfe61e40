// STAND-IN for the Play Games client API: no games service is reached. It records the scores and
// achievements it is sent and gives the intents of the two views.
package com.play.services.api.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GamesClient {
    public static final String ACTION_LEADERBOARDS = "com.play.games.SHOW_LEADERBOARDS";
    public static final String ACTION_ACHIEVEMENTS = "com.play.games.SHOW_ACHIEVEMENTS";

    /** The service's side of the calls: leaderboard id and score, and unlocked achievement ids. */
    public static final List<String> submittedScores = new ArrayList<>();
    public static final List<String> unlockedAchievements = new ArrayList<>();

    public static class LeaderboardsApi {
        /**
         * The apiClient argument is ignored, and nothing is sent to any service. Entries build up
         * in the shared static list until a caller clears it.
         */
        public static void submitScore(Object apiClient, String leaderboardId, long score) {
            submittedScores.add(leaderboardId + "=" + score);
        }

        public static Intent getLeaderboardIntent(Object apiClient) {
            return new Intent(ACTION_LEADERBOARDS);
        }
    }

    public static class AchievementsApi {
        public static void unlock(Object apiClient, String achievementId) {
            unlockedAchievements.add(achievementId);
        }

        public static Intent getAchievementsIntent(Object apiClient) {
            return new Intent(ACTION_ACHIEVEMENTS);
        }
    }
}
