package com.calvero.client.api.entity;

/**
 * ChatActionType
 */
public enum ChatActionType {
    /**
     * None
     */
    NONE,
    /**
     * Photo
     */
    PHOTO,
    /**
     * Card
     */
    CARD,
    /**
     * Main
     */
    MAIN,
    /**
     * Friend List Page
     */
    FRIEND_LIST,
    /**
     * Home
     */
    HOME,
    /**
     * Outline
     */
    OUTLINE,
    /**
     * Action Friend Add
     */
    ACTION_FRIEND_ADD(1989),
    /**
     * Action Friend Delete
     */
    ACTION_FRIEND_DELETE(1990),
    /**
     * Action Friend Block
     */
    ACTION_FRIEND_BLOCK(1991),
    /**
     * Action Friend Unblock
     */
    ACTION_FRIEND_UNBLOCK(1992),
    /**
     * Action Friend Request Change
     */
    ACTION_FRIEND_ADD_REQUEST_CHANGE(1993),
    /**
     * Action Friend Give Coin
     */
    ACTION_FRIEND_GIVE_COIN(1994),
    /**
     * Action Link Click
     */
    ACTION_CLICK_LINK(1995),
    /**
     * Action Personal Page Show
     */
    ACTION_SHOW_PERSONAL_PAGE(1996),
    /**
     * Action Friend Invitation
     */
    ACTION_FRIEND_INVITATION(1997),
    /**
     * Action Group Apply
     */
    ACTION_GROUP_APPLY(1998),
    /**
     * Action Group Invitation
     */
    ACTION_GROUP_INVITATION(2000),
    /**
     * Action Invitation
     */
    ACTION_INVITATION(2002),
    /**
     * Action Group Quit
     */
    ACTION_GROUP_QUITE(2003),
    /**
     * Action Group Join
     */
    ACTION_GROUP_JOIN(2004),
    /**
     * Action Room Enter
     */
    ACTION_ENTER_ROOM(2005),
    /**
     * Action Room Quit
     */
    ACTION_EXIT_ROOM(2006);

    private int mAction;

    /**
     * Constants declared without a number get 0, so NONE through OUTLINE all return the same
     * value. Only the ACTION_ constants can be told apart by getValue.
     */
    ChatActionType() {
        this.mAction = 0;
    }

    /**
     * The numbers are not contiguous (1999 and 2001 are not used), so a value cannot be mapped
     * back to a constant by its offset from 1989.
     */
    ChatActionType(int action) {
        this.mAction = action;
    }

    public int getValue() {
        return mAction;
    }
}
