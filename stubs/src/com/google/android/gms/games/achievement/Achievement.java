// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    private final String achievement_id_;
    private final int type_;
    private final int total_steps_;
    private int current_steps_ = 0;
    /**
     * Each achievement starts revealed; this stub has no hidden state, unlike Play services'
     * STATE_HIDDEN.
     */
    private int state_ = STATE_REVEALED;

    Achievement(String achievementId, int type, int totalSteps) {
        achievement_id_ = achievementId;
        type_ = type;
        total_steps_ = totalSteps;
    }

    public String getAchievementId() { return achievement_id_; }
    public int getType() { return type_; }
    public int getTotalSteps() { return total_steps_; }
    public int getCurrentSteps() { return current_steps_; }
    public int getState() { return state_; }

    void unlock() { state_ = STATE_UNLOCKED; }

    void setSteps(int steps) {
        current_steps_ = Math.max(current_steps_, Math.min(steps, total_steps_));
        if (current_steps_ == total_steps_) {
            unlock();
        }
    }
}
