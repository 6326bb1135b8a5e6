// Stand-in for Google Play services (not rebuilt); see README.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;

public class AchievementBuffer extends ArrayList<Achievement> {
    AchievementBuffer(Collection<Achievement> achievements) { super(achievements); }
}
