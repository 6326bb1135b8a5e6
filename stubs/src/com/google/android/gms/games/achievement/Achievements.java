// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

// The game's achievements, as a test's own call defines them
public class Achievements {
    public static class LoadAchievementsResult implements Result {
        private final AchievementBuffer achievements_;

        LoadAchievementsResult(AchievementBuffer achievements) { achievements_ = achievements; }
        public Status getStatus() { return new Status(0); }
        public AchievementBuffer getAchievements() { return achievements_; }
    }

    private final Map<String, Achievement> achievements_ = new LinkedHashMap<String, Achievement>();

    public synchronized void define(String achievementId, int type, int totalSteps) {
        achievements_.put(achievementId, new Achievement(achievementId, type, totalSteps));
    }

    public synchronized Achievement get(String achievementId) { return achievements_.get(achievementId); }

    /**
     * Answers at once with status code 0 and ignores forceReload, unlike Play Games, which loads
     * achievements from its servers and can report failure.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(achievements_.values())));
    }

    public synchronized void unlock(GoogleApiClient client, String achievementId) {
        if (achievements_.containsKey(achievementId)) {
            achievements_.get(achievementId).unlock();
        }
    }

    public synchronized void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
        if (achievements_.containsKey(achievementId)) {
            achievements_.get(achievementId).setSteps(numSteps);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
