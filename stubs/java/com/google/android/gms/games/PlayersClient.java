// Stand-in for Google Play Games Services (play-services-games, not served): answers the current player from the signed-in Google account it was given.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Looks up the player of the account it was built with. */
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The player of the given account; fails when there is no signed-in account or it has no id. */
    public Task<Player> getCurrentPlayer() {
        if (account == null || account.getId() == null) {
            return Tasks.forException(new IllegalStateException("no signed-in Google account"));
        }
        final String id = account.getId();
        final String name = account.getDisplayName();
        final Uri photo = account.getPhotoUrl();
        Player player = new Player() {
            @Override
            public String getPlayerId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getDisplayName() {
                return name;
            }

            @Override
            public Uri getIconImageUri() {
                return photo;
            }
        };
        return Tasks.forResult(player);
    }
}
