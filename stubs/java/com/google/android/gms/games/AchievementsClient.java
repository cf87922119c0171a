// Stand-in for Google Play Games Services (play-services-games, not served): keeps the unlocked achievements of each player on this device.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Unlocks achievements for the account it was built with and gives the intent of the achievements screen. */
public class AchievementsClient {
    /** Action of the intent that shows the achievements screen. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    private String playerId() {
        return account == null || account.getId() == null ? "" : account.getId();
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        intent.putExtra("playerId", playerId());
        return Tasks.forResult(intent);
    }

    public void unlock(String achievementId) {
        synchronized (UNLOCKED) {
            Set<String> set = UNLOCKED.get(playerId());
            if (set == null) {
                set = new LinkedHashSet<>();
                UNLOCKED.put(playerId(), set);
            }
            set.add(achievementId);
        }
    }

    /** The achievements unlocked so far by the given player. */
    public static Set<String> unlocked(String playerId) {
        synchronized (UNLOCKED) {
            Set<String> set = UNLOCKED.get(playerId);
            return set == null ? Collections.<String>emptySet() : new LinkedHashSet<>(set);
        }
    }
}
