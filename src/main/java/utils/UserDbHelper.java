/*
 * Keeps per-user statistics in one SQLite table named User, where every value is stored as text
 * and moved in and out as a HashMap keyed by GameKeys constants. Each method locks on the string
 * literal "dblock". Because string literals are interned, all of these methods share one monitor
 * and run one at a time. The update methods read every row, keep the value from the row whose
 * User_Id column matches, compute a new value, and write it back with an update filtered on
 * User_Id. insertUser must have stored the user first, because an update that matches no row
 * changes nothing.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Android calls onCreate to build the User table the first time DONKEY.db is opened at schema
 * version 1.
 */
public class UserDbHelper extends SQLiteOpenHelper {


    // Orders users by chip count, highest first
    Comparator<HashMap<String, String>> chipsComparator = new Comparator<HashMap<String, String>>()
    {

        @Override
        public int compare(HashMap<String, String> lhs,HashMap<String, String> rhs)
        {
            long lhsChips = Long.parseLong(lhs.get(GameKeys.userChipsKey));
            long rhsChips = Long.parseLong(rhs.get(GameKeys.userChipsKey));
            // The values are compared rather than subtracted, which keeps very large chip counts
            // from overflowing. For example, lhs 500 and rhs 200 give -1, so lhs sorts first.
            if(rhsChips < lhsChips){
                return -1;
            }else if(rhsChips > lhsChips) {
                return +1;
            }else{
                return 0;
            }
        }
    };

    public UserDbHelper(Context context) {
        // onUpgrade is empty, so raising this version number would leave the existing table
        // unchanged.
        super(context, "DONKEY.db",null,1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int Old_version, int New_version) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order fixes the cursor indexes used in every method: 0 id, 1 User_Id, 2 name,
        // 3 image, 4 chips, 5 played, 6 won, 7 big win, 8 big coin level. User_Id has no unique
        // constraint, so when ids repeat the scan loops keep the value from the last matching row.
        String Create_table = "create table User (id integer primary key autoincrement, "+
                "User_Id text, User_Name text, User_Image text, User_Chip text, "+
                "User_Played text, User_Won text, User_Big_Win text,User_Big_Coin_Level text)";

        db.execSQL(Create_table);
    }

    public void updateChips(String userId, long walletValue, boolean isWon) {

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM User", null);
            // If no row matches, the value stays 0. The later update then matches no row and
            // nothing is written.
            long chipsLong = 0;
            if (cursor.moveToFirst()) {
                do {
                    // Every row needs a non-null User_Id here, because equals is called on the
                    // value that getString returns.
                    if (cursor.getString(1).equals(userId)) {
                        chipsLong = Long.parseLong(cursor.getString(4));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (isWon) {
                // With 1000 stored chips and walletValue 250, a win stores 1250 and a loss stores
                // 750. There is no floor, so a loss can go below zero.
                walletValue = chipsLong + walletValue;
            } else {
                walletValue = chipsLong - walletValue;
            }


            ContentValues cv = new ContentValues();
            cv.put("User_Chip",walletValue);
            db.update("User", cv, "User_Id=?", new String[] {userId} );
            db.close();
            // close() releases the helper's cached connection, so the next getWritableDatabase
            // call opens a new one.
            close();
        }
    }

    public void updateBigWin(String user_Id, long bigWinLong) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM User", null);
            long bigWinValue = 0;
            if (cursor.moveToFirst()) {
                do {

                    if (cursor.getString(1).equals(user_Id)) {
                        bigWinValue = Long.parseLong(cursor.getString(7));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Only a larger value is written. With 500 stored, a big win of 300 leaves the row
            // unchanged.
            if (bigWinLong > bigWinValue) {

                ContentValues  cv = new ContentValues();
                cv.put("User_Big_Win", bigWinLong);
                db.update("User", cv, "User_Id=?", new String[] {user_Id} );
            }
            db.close();
        }

    }

    /**
     * Keys missing from the map are stored as null columns. No existing row is checked, so
     * inserting the same id twice creates two rows.
     */
    public void insertUser(HashMap<String ,String> user) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("User_Id", user.get(GameKeys.userIdKey));
            cv.put("User_Name", user.get(GameKeys.userNameKey));
            cv.put("User_Image", user.get(GameKeys.userImageKey));
            cv.put("User_Chip", user.get(GameKeys.userChipsKey));
            cv.put("User_Played", user.get(GameKeys.userPlayedKey));
            cv.put("User_Won",user.get(GameKeys.userWonKey));
            cv.put("User_Big_Win",user.get(GameKeys.userBigWinKey));
            cv.put("User_Big_Coin_Level", user.get(GameKeys.userBigCoinLevelKey));

            db.insert("User", null, cv);
            db.close();
        }
    }

    /**
     * Returns an empty map when no row matches. Any exception is printed and swallowed, so the
     * caller gets whatever fields were filled before it.
     */
    public HashMap<String,String> getUser(String user_Id) {

        HashMap<String ,String> user = new HashMap<>();
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM User", null);

            try {
                if (cursor.moveToFirst()) {
                    do {

                        if (cursor.getString(1).equals(user_Id)) {
                            user.put(GameKeys.userIdKey , cursor.getString(1));
                            user.put(GameKeys.userNameKey , cursor.getString(2));
                            user.put(GameKeys.userImageKey , cursor.getString(3));
                            user.put(GameKeys.userChipsKey , cursor.getString(4));
                            user.put(GameKeys.userPlayedKey , cursor.getString(5));
                            user.put(GameKeys.userWonKey , cursor.getString(6));
                            user.put(GameKeys.userBigWinKey , cursor.getString(7));
                            user.put(GameKeys.userBigCoinLevelKey, cursor.getString(8));
                        }
                    } while (cursor.moveToNext());
                }
            }  catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return user;
    }

    public void updateUserName(String name) {

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM User", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // The row is matched against PreferenceManager.getUserId(), not a
                        // parameter. The database is closed inside the loop right after the
                        // update.
                        if (cursor.getString(1).equals(PreferenceManager.getUserId())) {
                            ContentValues cv = new ContentValues();
                            cv.put("User_Name", name);
                            db.update("User", cv, "User_Id=?", new String[] {PreferenceManager.getUserId()});
                            db.close();
                            close();
                        }
                    } while (cursor.moveToNext());
                }
            }  catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    public void incrementWon(String userId) {

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery("SELECT *FROM User", null);
            try {
                int wonValue = 0;

                if (cursor.moveToFirst()) {
                    do {
                        // The match here ignores case, but the User_Id=? update below compares
                        // exactly under SQLite's default collation.
                        if (cursor.getString(1).equalsIgnoreCase(userId)) {
                            wonValue = Integer.parseInt(cursor.getString(6));
                        }
                    } while (cursor.moveToNext());
                }
                // A stored "7" becomes "8". Without a match, "1" is computed but the update finds
                // no row. A non-numeric count throws and is only printed.
                String won = String.valueOf((wonValue + 1));
                ContentValues cv = new ContentValues();
                cv.put("User_Won",won);
                db.update("User",cv, "User_Id=?", new String[] {userId});
                db.close();
                close();

            }  catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    public void incrementPlayed(String userId) {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized ("dblock") {
            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM User", null);
            try {
                int playedCount = 0;
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(1).equalsIgnoreCase(userId)) {
                            // The match ignores case, like incrementWon, while the update that
                            // follows compares User_Id exactly.
                            playedCount = Integer.parseInt(cursor.getString(5));
                        }
                    } while (cursor.moveToNext());
                }
                // A stored "3" becomes "4". The count is rewritten as text to fit the text column.
                String played = String.valueOf((playedCount + 1));
                ContentValues cv = new ContentValues();
                cv.put("User_Played",played);
                db.update("User",cv, "User_Id=?", new String[] {userId});
                db.close();
                close();

            }  catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    public void updateBigCoinLevel(String userId, long coinLevel) {
        // Only NumberFormatException is caught, for example a non-numeric level text in column 8.
        // When it is thrown, the method prints it and returns without updating.
        try {
            //noinspection SynchronizationOnLocalVariableOrMethodParameter
            synchronized ("dblock") {

                SQLiteDatabase db = getWritableDatabase();
                Cursor cursor = db.rawQuery("SELECT * FROM User", null);
                long value = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(1).equals(userId)) {
                            value = Long.parseLong(cursor.getString(8));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // Like updateBigWin, the level is written only when the new value is higher than
                // the stored one.
                if (coinLevel > value) {
                    ContentValues  cv = new ContentValues();
                    cv.put("User_Big_Coin_Level", coinLevel);
                    db.update("User", cv, "User_Id=?", new String[] {userId} );
                }
                db.close();
            }
        }catch (NumberFormatException ex ) {
            ex.printStackTrace();
        }
    }
}
