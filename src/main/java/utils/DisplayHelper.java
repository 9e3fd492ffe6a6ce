package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shared screen sizes, typeface, number formats and the table settings. Sizes are given for a
 * 1280 x 720 landscape design: screenWidth is the long side, screenHeight the short one.
 */
public class DisplayHelper {
    private static final DisplayHelper instance = new DisplayHelper();
    public static final int defaultTextSize = 30;

    public int screenWidth = 1280, screenHeight = 720;
    public Typeface typeface = Typeface.DEFAULT;
    public Context context;
    /** Stored reward day (0 to 6) and today's day of the year. */
    public int rewardDay, dayOfYear;
    /** Chips, boot value and points target of the table. */
    public long chips, bootValue = 500, targetPoints = 50;
    /** Players at the table and mode: 0 normal, 1 straight. */
    public int playerCount = 2, mode;
    public boolean hasWon, isPremium;
    public NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.US);
    private final DecimalFormat shortFormat = new DecimalFormat("#.##");

    public static DisplayHelper getInstance() {
        return instance;
    }

    public String formatCount(long value) {
        return numberFormat.format(value);
    }

    /** 150000 gives 150K, 2500000 gives 2.5M. */
    public String formatShortCount(long value) {
        if (value >= 1000000000L) {
            return shortFormat.format(value / 1e9) + "B";
        } else if (value >= 1000000L) {
            return shortFormat.format(value / 1e6) + "M";
        }
        return shortFormat.format(value / 1e3) + "K";
    }

    public double roundTwoDecimals(float value) {
        return Math.round(value * 100) / 100.0;
    }

    public int toWidthUnits(int value) {
        return value * screenWidth / 1280;
    }

    public float toWidthUnitsFloat(float value) {
        return value * screenWidth / 1280f;
    }

    public void showDialog(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", null).show();
    }
}
