// Stand-in for Google Play Games Services (play-services-games, not served): the signed-in player, made from the Google account the sign-in gave.
package com.google.android.gms.games;

import android.net.Uri;

/** The player members the googlegame channel reads. */
public interface Player {
    String getPlayerId();

    String getName();

    String getDisplayName();

    Uri getIconImageUri();
}
