/*
 * Names the fields of each seat object in the winner data: a nested user object with id, name and
 * picture, plus win flag, score, one meld entry per hand played, and chips change.
 */
package utils;

/**
 * Keys of the WINNER_DATA array that PlayScreen2 sends to Activity_GameWinner.
 */
public class JsonKeys {
    public static final String WINNER_DATA = "WINNER_DATA";
    public static final String USER = "USER";
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";
    public static final String PICTURE_RES = "PICTURE_RES";
    public static final String IS_WINNER = "IS_WINNER";
    public static final String SCORE = "SCORE";
    public static final String MELDS = "MELDS";
    public static final String CHIPS = "CHIPS";
}
