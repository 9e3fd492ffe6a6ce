/*
 * Holds the string names used as keys for game data; the user-related group names the HashMap
 * entries that UserDbHelper reads and writes as columns of its User table.
 */
package utils;

public class GameKeys {

    /**
     * The fields are static but not final, so assigning one at runtime changes the key that every
     * later reader uses.
     */
    public static String user2Key = "user2";
    public static String user3Key = "user3";
    public static String user4Key = "user4";
    public static String winSeatKey = "win_seat";
    public static String playersKey = "players";
    public static String buttonKey = "button";
    public static String myAvatarKey = "my_avtar";
    public static String dataKey = "data";
    public static String loginNameKey = "un";
    public static String uidKey = "uid";
    public static String rowIdKey = "_id";

    public static String capKey = "cap";
    public static String betValueKey = "bv";
    public static String coinNameKey = "cn";
    public static String minCoinKey = "minc";
    public static String minBetValueKey = "minbv";
    public static String maxBetValueKey = "maxbv";
    public static String toKey = "to";
    public static String isFirstTimeKey = "isFirstTime";
    public static String rateLevelKey = "rateLevel";
    public static String ifeatureKey = "_ifeature";

    //User Related
    public static String userIdKey = "user_id";
    /**
     * UserDbHelper fills its user maps with these keys, one per User table column from User_Id to
     * User_Big_Coin_Level.
     */
    public static String userNameKey = "user_name";
    public static String userImageKey = "user_image";
    /**
     * The chip comparator in UserDbHelper reads the value under this key with Long.parseLong, so
     * it must hold a whole number written as text.
     */
    public static String userChipsKey = "user_chips";
    public static String userSeatKey = "user_seat";
    public static String userPlayedKey = "user_played";
    public static String userWonKey = "user_won";
    public static String userBigWinKey = "user_big_win";
    public static String userBigCoinLevelKey = "user_big_coin_level";
    public static String isWeWinKey = "is_we_win";
    public static String userInfoKey = "user_info";
    public static String user1Key = "user1";

}
