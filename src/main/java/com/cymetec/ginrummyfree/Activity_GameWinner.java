/*
 * Shows the end-of-game result screen. onCreate reads a JSON array of player entries from the
 * launching intent, setupViews binds the views and sizes their text, populateWinners fills up to
 * three columns, and applyLayoutSizes scales margins and sizes from a 720 by 1280 reference. The
 * first column takes the first entry flagged as winner. When such an entry exists, the other two
 * columns take the remaining entries, higher score first. setupViews must run before the other
 * two, because it binds the view fields they write and stores the screen dimensions that
 * scaleWidth and scaleHeight read. The buttons either send a message back to the play screen or
 * return to the home screen, and each resume schedules a delayed interstitial ad check.
 */
package com.cymetec.ginrummyfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;
import utils.DebugLog;
import utils.DisplayHelper;
import utils.JsonKeys;
import utils.PreferenceManager;

/**
 * Clicks from the continue button, the exit button and the close icon all come to onClick. onTouch
 * gives a pressed tint to any view it is attached to as a touch listener.
 */
public class Activity_GameWinner extends Activity implements android.view.View.OnClickListener, android.view.View.OnTouchListener
{
	/**
	 * Containers of the second and third columns. populateWinners hides them when there are too
	 * few entries to fill them.
	 */
	private LinearLayout linePartTwo, linePartThree;
	private Button continueButton;
	private TextView winnerOneChips, winnerSecondChips, winnerThirdChips;
	/**
	 * Shared instance from DisplayHelper.getInstance(). This activity reads its screen dimensions
	 * and number formatting from it, and writes its typeface and its hasWon flag.
	 */
	private final DisplayHelper displayConfig = DisplayHelper.getInstance();
	private TextView exitGameButton, titleText;
	private TextView usernameFirst, usernameSecond, usernameThird;
	/**
	 * rankFirst is made visible for the winner column. rankSecond and rankThird are made visible
	 * only when the entry placed in their column is also flagged as winner.
	 */
	private ImageView rankFirst, rankSecond, rankThird , picFirst,picSecond ,picThird;
	/**
	 * Hidden together with the columns: both when there is a single entry, and line2 alone when
	 * there are two.
	 */
	private ImageView line1,line2;
	private TextView emptyText;
	private TextView roundOneText , roundTwoText ,roundThreeText ,
	      pointOneText,pointTwoText ,pointThreeText;
	/**
	 * Filled by setupViews from displayConfig with the values crossed over: screenWidth holds
	 * displayConfig.screenHeight and screenHeight holds displayConfig.screenWidth. Both stay 0
	 * until then, so any scale call made earlier returns 0.
	 */
	private int screenHeight, screenWidth;
	/**
	 * Scratch value, overwritten with the MELDS count of whichever entry populateWinners displayed
	 * last. It is still 0 when onCreate logs it before populateWinners runs.
	 */
	private int roundCount = 0;
	/**
	 * Carries only the delayed ad check posted by onResume, so that onDestroy can cancel pending
	 * checks. The 500 ms notice posted in onCreate goes through a separate Handler.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_winnernew);
		
		// Stored on the shared DisplayHelper. The views in this class are styled with a separate
		// copy that setupViews loads from the same asset.
		displayConfig.typeface = Typeface.createFromAsset(getAssets(), "font/Cocogoose_trial.otf");
		// Must come first: it binds every view field that populateWinners touches, and it fills
		// screenWidth and screenHeight for the scale helpers.
		setupViews();
		try
		{
			// The extra is JSON array text. A missing or malformed extra makes the JSONArray
			// constructor throw, which sends control to the catch below.
			String w = getIntent().getStringExtra(utils.JsonKeys.WINNER_DATA);
			DebugLog.log("ROUNDEX => " + roundCount);
			populateWinners(new JSONArray(w));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any parse or JSON lookup failure closes the screen with a slide-out. finish does not
			// end onCreate, so applyLayoutSizes and the delayed notice below still run afterwards.
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
		
		// Runs after populateWinners on the bound views. Layout params changed here, before the
		// first layout pass, take effect when the views are first measured.
		applyLayoutSizes();
		
		// Half a second after creation, sends message code 1047 to RoundWinner.handler if that
		// static handler is set. The post uses a new Handler, so onDestroy does not cancel it.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (RoundWinner.handler != null)
				{
					RoundWinner.handler.sendEmptyMessage(1047);
				}
			}
		}, 500);
	}
	
	/**
	 * Maps a length on a 720-wide reference to the current screenWidth. For example, with
	 * screenWidth 1440, scaleWidth(50) = 50 * 1440 / 720 = 100. Multiplying before dividing means
	 * the result is truncated only once.
	 */
	private int scaleWidth(int v)
	{
		return (v * screenWidth) / 720;
	}
	
	/**
	 * Same as scaleWidth but against a 1280 reference and screenHeight. For example, with
	 * screenHeight 640, scaleHeight(81) = 81 * 640 / 1280 = 40 after truncating 40.5.
	 */
	private int scaleHeight(int v)
	{
		 return (v * screenHeight) / 1280;
	}
	
	/**
	 * Fills the three result columns from the entries. The loop stops at the first entry whose
	 * IS_WINNER is true, puts it in the first column and records its position in index. The title
	 * then depends on whether that entry, or any entry compared before the loop stopped, is the
	 * local user. Next, the two positions other than index are ordered by score, and those entries
	 * are sent to the second and third columns. JSON lookups outside the avatar try blocks throw
	 * JSONException up to onCreate, which closes the screen. The passed array is reordered in
	 * place.
	 */
	@SuppressLint("SetTextI18n")
	private void populateWinners(JSONArray winners) throws JSONException
	{
		DebugLog.log("Set Winner DATA " + winners.toString());
		// Cleared first so that a non-empty array always leaves the message hidden; only the empty
		// case below shows it.
		emptyText.setVisibility(View.GONE);
		// With no entries, the method returns and every column is left as setupViews set it,
		// except for the message.
		if (winners.length() == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		
		emptyText.setVisibility(View.GONE);
		// Position of the first flagged winner, or -1 when no entry carries IS_WINNER true. With
		// -1, none of the index branches below match, so only the title and the visibility of the
		// column containers change.
		int index = -1;
		boolean isWinner = false, isMe = false;
		for (int i = 0; i < winners.length(); i++)
		{
			JSONObject entry = winners.getJSONObject(i);
			
			DebugLog.log("<<<<>>>><<<<<>>>>>> " + entry.toString());
			
			// Compares the local user id with each entry's id. Because the loop breaks at the
			// first flagged winner, entries after it are never compared, and isMe stays false if
			// the local user appears only there.
			if (utils.PreferenceManager.getUserId().contentEquals(entry.getJSONObject(utils.JsonKeys.USER).getString(utils.JsonKeys.USER_ID)))
			{
				isMe = true;
			}
			
			// notWinner is true when IS_WINNER is missing or false, so this branch runs only for an
			// entry flagged true. The break below means only the first flagged entry fills the
			// first column.
			boolean notWinner = !entry.has(utils.JsonKeys.IS_WINNER) || !entry.getBoolean(utils.JsonKeys.IS_WINNER);
			if (!notWinner)
			{
				// True when the flagged winner is the local user. The title below checks this
				// before isMe.
				isWinner = utils.PreferenceManager.getUserId().contentEquals(entry.getJSONObject(utils.JsonKeys.USER).getString(utils.JsonKeys.USER_ID));
				index = i;
				rankFirst.setVisibility(View.VISIBLE);
				rankFirst.setBackgroundResource(R.drawable.winnertag);
				// Only the text before the first space is shown. For example, "First Last" shows
				// "First", a name with no space is shown whole, and a name starting with a space
				// shows an empty string.
				String names[] = entry.getJSONObject(utils.JsonKeys.USER).getString(utils.JsonKeys.USER_NAME).split(" ");
				usernameFirst.setText(""+names[0]);
				
				// The avatar lookups sit in their own try, so a missing or bad PICTURE_RES leaves
				// the current image and does not abort the rest of the column.
				try
				{
					if (utils.PreferenceManager.getUserId().contentEquals(entry.getJSONObject(utils.JsonKeys.USER).getString(utils.JsonKeys.USER_ID)))
					{
						// A stored non-empty avatar path wins over the stored resource id.
						// Drawable.createFromPath returns null for a file it cannot decode, and
						// that clears the image.
						if(utils.PreferenceManager.getAvatarPath().length() > 0)
						{
							picFirst.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
						}
						else
						{
							picFirst.setImageResource(utils.PreferenceManager.getAvatarResId());
						}
						
					}
					else
					{
							// Other players' pictures come as a drawable resource id inside the
							// entry, not as a file path.
							picFirst.setImageResource(entry.getJSONObject(utils.JsonKeys.USER).getInt(utils.JsonKeys.PICTURE_RES));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				int point = winners.getJSONObject(i).getInt(utils.JsonKeys.SCORE);
				pointOneText.setText(""+point);
				
				// The round figure is the number of elements in the entry's MELDS array, not a
				// stored count.
				roundCount = winners.getJSONObject(i).getJSONArray(utils.JsonKeys.MELDS).length();
				roundOneText.setText(""+roundCount);

				if(winners.getJSONObject(i).has(utils.JsonKeys.CHIPS))
				{
					winnerOneChips.setVisibility(View.VISIBLE);
					long chips = winners.getJSONObject(i).getLong(JsonKeys.CHIPS);
					// Values above 100000 use formatShortCount. A negative value is negated,
					// formatted with numberFormat and prefixed with a minus sign. Anything else
					// goes to numberFormat alone. For example, -2500 becomes "-" plus
					// numberFormat's text for 2500, and exactly 100000 still uses numberFormat.
					winnerOneChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
				}
				
				// Ends the search. A later entry that is also flagged is handled by the branches
				// below, which show rankSecond or rankThird for it.
				break;
			}
		}
		
		// isWinner takes priority. isMe alone means the local user was seen but was not the
		// winner. Otherwise the generic title is shown.
		if (isWinner)
		{
			titleText.setText("You are the Winner!!!");
		}
		else if (isMe)
		{
			titleText.setText("You Lost");
		}
		else
		{
			titleText.setText("Winner");
		}
		
		// The branches below show the earlier of the two other entries in the second column, so
		// the higher scoring one is moved to the earlier position first.
		int earlier = index == 0 ? 1 : 0, later = index == 2 ? 1 : 2;
		// earlier and later are the two positions other than index: index 0 gives 1 and 2, index 1
		// gives 0 and 2, index 2 gives 0 and 1, and -1 gives 0 and 2. For example, with index 1
		// and scores 10, 50, 30, the score 30 beats 10, so entries 0 and 2 swap, giving 30, 50,
		// 10. Only a strictly higher later score swaps, so ties keep array order.
		if (winners.length() > 2 && winners.getJSONObject(later).getInt(JsonKeys.SCORE) > winners.getJSONObject(earlier).getInt(JsonKeys.SCORE))
		{
			JSONObject earlierEntry = winners.getJSONObject(earlier);
			// put(int, Object) replaces the element at that position, so earlierEntry is held
			// first to avoid losing it. The caller's array changes as well.
			winners.put(earlier, winners.getJSONObject(later));
			winners.put(later, earlierEntry);
		}
		
		// Two or more entries fill the second column, and three entries also fill the third. A
		// single entry goes to the else branch, which hides them.
		if(winners.length() > 1)
		{
			// score0, score1 and score2 are the scores of entries 0, 1 and 2, or -1 when that entry is
			// absent. With two entries, score2 is -1, so any score of -1 or more in the other entry
			// passes the >= test and fills the second column.
			int score0 = -1, score1 = -1;
			if(winners.length() > 0)
				score0 = winners.getJSONObject(0).getInt(JsonKeys.SCORE);
			
			if(winners.length() > 1)
				score1 = winners.getJSONObject(1).getInt(JsonKeys.SCORE);
			
			int score2 = -1;
			if(winners.length() > 2)
				score2 = winners.getJSONObject(2).getInt(JsonKeys.SCORE);
			
			DebugLog.log(" " + score0 + " " + score1 + " " + score2);
			// The remaining players go to the second and third columns by descending score
			if(index == 0)
			{
				// After the swap, entry 1 scores at least as high as entry 2 whenever there are
				// three entries, so this block takes entry 1 for the second column. Entry 2 goes
				// to the third column here only on a strictly lower score; a tie is left to the
				// block after this one.
				if(score1 >= score2)
				{
					
					JSONObject secondEntry = winners.getJSONObject(1);
					// The rank tag appears only when this entry is flagged as winner too, that is,
					// when more than one entry carries IS_WINNER true.
					if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
						rankSecond.setVisibility(View.VISIBLE);
					
					String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameSecond.setText(""+secondNames[0]);
					
					try
					{
						if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
							
						}
						else
						{
							picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					int secondPoints = winners.getJSONObject(1).getInt(JsonKeys.SCORE);
					pointTwoText.setText(""+secondPoints);
					
					roundCount = winners.getJSONObject(1).getJSONArray(JsonKeys.MELDS).length();
					roundTwoText.setText(""+roundCount);
					
					if(winners.getJSONObject(1).has(JsonKeys.CHIPS))
					{
						winnerSecondChips.setVisibility(View.VISIBLE);
						long chips = winners.getJSONObject(1).getLong(JsonKeys.CHIPS);
						winnerSecondChips.setText(""+ (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
					}
					
					// Here the third column needs a third entry and a strictly lower score. Equal
					// scores fall through to the next block.
					if (winners.length() > 2)
					{
						if(score2 < score1)
						{
							JSONObject thirdEntry = winners.getJSONObject(2);
							if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
								rankThird.setVisibility(View.VISIBLE);
							
							String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
							usernameThird.setText(""+thirdNames[0]);
							try
							{
								if(PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
								{
									if(utils.PreferenceManager.getAvatarPath().length() > 0)
									{
										picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
									}
									else
									{
										picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
									}
									
								}
								else
								{
									picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							int  thirdPoints = winners.getJSONObject(2).getInt(JsonKeys.SCORE);
							pointThreeText.setText(""+thirdPoints);
							
							roundCount = winners.getJSONObject(2).getJSONArray(JsonKeys.MELDS).length();
							roundThreeText.setText(""+roundCount);
							if(winners.getJSONObject(2).has(JsonKeys.CHIPS))
							{
								long chips = winners.getJSONObject(2).getLong(JsonKeys.CHIPS);
								winnerThirdChips.setVisibility(View.VISIBLE);
								winnerThirdChips.setText(""+ (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
							}
							
							DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 2 " +thirdPoints +" " +roundCount);
						}
					}
				}
				    
				// Takes entry 2 for the third column when it scored at least as much as entry 1;
				// after the swap, that means a tie. The nested check refills the second column
				// only when entry 1 is strictly lower.
				if(winners.length() > 2 && score2 >= score1)
				{
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 2");
					JSONObject thirdEntry = winners.getJSONObject(2);
					if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
						rankThird.setVisibility(View.VISIBLE);
					
					String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameThird.setText(""+thirdNames[0]);
					try
					{
						if (PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
							
						}
						else
						{
							picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					int  thirdPoints = winners.getJSONObject(2).getInt(JsonKeys.SCORE);
					pointThreeText.setText(""+thirdPoints);
					
					roundCount = winners.getJSONObject(2).getJSONArray(JsonKeys.MELDS).length();
					roundThreeText.setText(""+roundCount);
					
					if(winners.getJSONObject(2).has(JsonKeys.CHIPS))
					{
						long chips = winners.getJSONObject(2).getLong(JsonKeys.CHIPS);
						winnerThirdChips.setVisibility(View.VISIBLE);
						winnerThirdChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
					}
					
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 2 " +thirdPoints +" " +roundCount);
					
					if (score1 < score2)
					{
						DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 11");
						JSONObject secondEntry = winners.getJSONObject(1);
						if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
							rankSecond.setVisibility(View.VISIBLE);
						
						String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
						usernameSecond.setText(""+secondNames[0]);
						
						try
						{
							if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
							{
								if(utils.PreferenceManager.getAvatarPath().length() > 0)
								{
									picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
								}
								else
								{
									picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
								}
								
							}
							else
							{
								picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						int secondPoints = winners.getJSONObject(1).getInt(JsonKeys.SCORE);
						pointTwoText.setText(""+secondPoints);
						
						roundCount = winners.getJSONObject(1).getJSONArray(JsonKeys.MELDS).length();
						if(winners.getJSONObject(1).has(JsonKeys.CHIPS))
						{
							long chips = winners.getJSONObject(1).getLong(JsonKeys.CHIPS);
							winnerSecondChips.setVisibility(View.VISIBLE);
							winnerSecondChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
						}
						roundTwoText.setText(""+roundCount);
					}
				}
			}
			else if(index == 1)
			{
				// With the winner at position 1, the other entries are 0 and 2. After the swap,
				// entry 0 holds the higher or tied score, so it goes to the second column. With
				// only two entries, score2 is -1, and the length tests skip the third column.
				if(score0 >= score2)
				{
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 3");
					JSONObject secondEntry = winners.getJSONObject(0);
					if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
						rankSecond.setVisibility(View.VISIBLE);
					
					String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameSecond.setText(""+secondNames[0]);
					try
					{
						if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
						}
						else
						{
							picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					int secondPoints = winners.getJSONObject(0).getInt(JsonKeys.SCORE);
					pointTwoText.setText(""+secondPoints);
					
					roundCount = winners.getJSONObject(0).getJSONArray(JsonKeys.MELDS).length();
					roundTwoText.setText(""+roundCount);
					
					if(winners.getJSONObject(0).has(JsonKeys.CHIPS))
					{
						winnerSecondChips.setVisibility(View.VISIBLE);
						long chips = winners.getJSONObject(0).getLong(JsonKeys.CHIPS);
						winnerSecondChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
					}
					
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 3 " +secondPoints +" " +roundCount);
					
					if (winners.length() > 2)
					{
						// Strictly lower only. An equal score is handled by the block below.
						if(score2 < score0)
						{
							DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 4");
							JSONObject thirdEntry = winners.getJSONObject(2);
							if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
								rankThird.setVisibility(View.VISIBLE);
							
							String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
							usernameThird.setText(""+thirdNames[0]);
							try
							{
								if (PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
								{
									if(utils.PreferenceManager.getAvatarPath().length() > 0)
									{
										picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
									}
									else
									{
										picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
									}
									
								}
								else
								{
									picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							
						    int thirdPoints = winners.getJSONObject(2).getInt(JsonKeys.SCORE);
							pointThreeText.setText(""+thirdPoints);
							
							roundCount = winners.getJSONObject(2).getJSONArray(JsonKeys.MELDS).length();
							roundThreeText.setText(""+roundCount);
							
							if(winners.getJSONObject(2).has(JsonKeys.CHIPS))
							{
								winnerThirdChips.setVisibility(View.VISIBLE);
								long chips = winners.getJSONObject(2).getLong(JsonKeys.CHIPS);
								winnerThirdChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
							}
						}
						
					}
				}
					
				// Covers a tie between entries 0 and 2 after the swap and places entry 2 third.
				// Entry 0 stays in the second column from the block above.
				if(winners.length() > 2 && score2 >= score0)
				{
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 4");
					JSONObject thirdEntry = winners.getJSONObject(2);
					if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
						rankThird.setVisibility(View.VISIBLE);
					
					String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameThird.setText(""+thirdNames[0]);
					try
					{
						if (PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
							
						}
						else
						{
							picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					int thirdPoints = winners.getJSONObject(2).getInt(JsonKeys.SCORE);
					pointThreeText.setText(""+thirdPoints);
					
					roundCount = winners.getJSONObject(2).getJSONArray(JsonKeys.MELDS).length();
					roundThreeText.setText(""+roundCount);
					
					if(winners.getJSONObject(2).has(JsonKeys.CHIPS))
					{
						winnerThirdChips.setVisibility(View.VISIBLE);
						long chips = winners.getJSONObject(2).getLong(JsonKeys.CHIPS);
						winnerThirdChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
						
					}
					
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 4 " +thirdPoints +" " +roundCount);
					
					
					if (score0 < score2)
					{
						DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 3");
						JSONObject secondEntry = winners.getJSONObject(0);
						if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
							rankSecond.setVisibility(View.VISIBLE);
				
						String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
						usernameSecond.setText(""+secondNames[0]);
						try
						{
							if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
							{
								if(utils.PreferenceManager.getAvatarPath().length() > 0)
								{
									picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
								}
								else
								{
									picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
								}
								
							}
							else
							{
								picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
							}
						}
						catch (Exception e)
						{
								e.printStackTrace();
						}
						int  secondPoints = winners.getJSONObject(0).getInt(JsonKeys.SCORE);
						pointTwoText.setText(""+secondPoints);
					
						roundCount = winners.getJSONObject(0).getJSONArray(JsonKeys.MELDS).length();
						roundTwoText.setText(""+roundCount);
					
						if(winners.getJSONObject(0).has(JsonKeys.CHIPS))
						{
							winnerSecondChips.setVisibility(View.VISIBLE);
							long chips = winners.getJSONObject(0).getLong(JsonKeys.CHIPS);
							winnerSecondChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
						}
						
						DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 3 " +secondPoints +" " +roundCount);
					}
				}
			}
			else if(index == 2)
			{
				// A winner at position 2 means there are three entries, and the others are 0 and
				// 1. score2 is then the winner's own score and plays no part in this ordering.
				if(score0 >= score1)
				{
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 5");
					JSONObject secondEntry = winners.getJSONObject(0);
					if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
						rankSecond.setVisibility(View.VISIBLE);
					
					String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameSecond.setText(""+secondNames[0]);
					try
					{
						if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
							
						}
						else
						{
							picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					int  secondPoints = winners.getJSONObject(0).getInt(JsonKeys.SCORE);
					pointTwoText.setText(""+secondPoints);
					
					roundCount = winners.getJSONObject(0).getJSONArray(JsonKeys.MELDS).length();
					roundTwoText.setText(""+roundCount);
			
					if(winners.getJSONObject(0).has(JsonKeys.CHIPS))
					{
						winnerSecondChips.setVisibility(View.VISIBLE);
						long chips = winners.getJSONObject(0).getLong(JsonKeys.CHIPS);
						winnerSecondChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
					}
					
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 5 " +secondPoints +" " +roundCount);
					
					if (winners.length() > 2)
					{
						// Entry 1 takes the third column only on a strictly lower score. A tie is
						// left to the next block.
						if(score1 < score0)
						{
							DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 6");
							JSONObject thirdEntry = winners.getJSONObject(1);
							if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
								rankThird.setVisibility(View.VISIBLE);
							
							String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
							usernameThird.setText(""+thirdNames[0]);
							try
							{
								if (PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
								{
									if(utils.PreferenceManager.getAvatarPath().length() > 0)
									{
										picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
									}
									else
									{
										picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
									}
									
								}
								else
								{
									picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							
							int thirdPoints = winners.getJSONObject(1).getInt(JsonKeys.SCORE);
							pointThreeText.setText(""+thirdPoints);
							
							roundCount = winners.getJSONObject(1).getJSONArray(JsonKeys.MELDS).length();
							roundThreeText.setText(""+roundCount);
						
							
							if(winners.getJSONObject(1).has(JsonKeys.CHIPS))
							{
								winnerThirdChips.setVisibility(View.VISIBLE);
								long chips = winners.getJSONObject(1).getLong(JsonKeys.CHIPS);
								winnerThirdChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
							}
						}
					}
				}
				
				// Covers a tie between entries 0 and 1 after the swap and places entry 1 third,
				// leaving entry 0 in the second column.
				if(winners.length() > 2 && score1 >= score0)
				{
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 6");
					JSONObject thirdEntry = winners.getJSONObject(1);
					if (thirdEntry.has(JsonKeys.IS_WINNER) && thirdEntry.getBoolean(JsonKeys.IS_WINNER))
						rankThird.setVisibility(View.VISIBLE);
					
					String thirdNames[] = thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
					usernameThird.setText(""+thirdNames[0]);
					try
					{
						if (PreferenceManager.getUserId().contentEquals(thirdEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID)))
						{
							if(utils.PreferenceManager.getAvatarPath().length() > 0)
							{
								picThird.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
							}
							else
							{
								picThird.setImageResource(utils.PreferenceManager.getAvatarResId());
							}
							
						}
						else
						{
							picThird.setImageResource(thirdEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					int thirdPoints = winners.getJSONObject(1).getInt(JsonKeys.SCORE);
					pointThreeText.setText(""+thirdPoints);
							
					roundCount = winners.getJSONObject(1).getJSONArray(JsonKeys.MELDS).length();
					roundThreeText.setText(""+roundCount);

					if(winners.getJSONObject(1).has(JsonKeys.CHIPS))
					{
						winnerThirdChips.setVisibility(View.VISIBLE);
						long chips = winners.getJSONObject(1).getLong(JsonKeys.CHIPS);
						winnerThirdChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
					}
					DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 6 " +thirdPoints +" " +roundCount);
					
					if (score0 < score1)
					{
						DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 5");
						JSONObject secondEntry = winners.getJSONObject(0);
						if (secondEntry.has(JsonKeys.IS_WINNER) && secondEntry.getBoolean(JsonKeys.IS_WINNER))
							rankSecond.setVisibility(View.VISIBLE);
			
						String secondNames[] = secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_NAME).split(" ");
						usernameSecond.setText("" + secondNames[0]);
						try
						{
							if (PreferenceManager.getUserId().contentEquals(secondEntry.getJSONObject(JsonKeys.USER).getString(JsonKeys.USER_ID))) {
								if (utils.PreferenceManager.getAvatarPath().length() > 0) {
									picSecond.setImageDrawable(Drawable.createFromPath(utils.PreferenceManager.getAvatarPath()));
								} else {
									picSecond.setImageResource(utils.PreferenceManager.getAvatarResId());
								}
							} else
							{
								picSecond.setImageResource(secondEntry.getJSONObject(JsonKeys.USER).getInt(JsonKeys.PICTURE_RES));
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						int secondPoints = winners.getJSONObject(0).getInt(JsonKeys.SCORE);
					
						pointTwoText.setText(""+secondPoints);
					
						roundCount = winners.getJSONObject(0).getJSONArray(JsonKeys.MELDS).length();
						roundTwoText.setText(""+roundCount);

						if(winners.getJSONObject(0).has(JsonKeys.CHIPS))
						{
							winnerSecondChips.setVisibility(View.VISIBLE);
							long chips = winners.getJSONObject(0).getLong(JsonKeys.CHIPS);
							winnerSecondChips.setText("" + (chips > 100000 ? displayConfig.formatShortCount(chips) : (chips < 0 ? "-" + displayConfig.numberFormat.format(chips * -1) : displayConfig.numberFormat.format(chips))));
						}
						
						DebugLog.log("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW = > 5 " +secondPoints +" " +roundCount);
						
					}
					
				}
			}
		}
		else
		{
			// One entry: hides the second and third columns and both line images, so only the
			// winner column remains.
			linePartThree.setVisibility(View.GONE);
			linePartTwo.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		
		
		// Two entries: only the third column and line2 are hidden. The second column was filled
		// above.
		if(winners.length() == 2)
		{
			linePartThree.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Sets sizes and margins, each scaled from a value designed for the 720 by 1280 reference.
	 * Derived margins are computed from the already scaled size, for example 20 * closeSize / 81,
	 * so they keep their reference proportion to it. Each view's layout params are cast to its
	 * parent's layout type, so moving a view into a different parent type would throw
	 * ClassCastException here.
	 */
	private void applyLayoutSizes()
	{
		int closeSize = scaleHeight(81);
		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.winner_close).getLayoutParams();
		closeParams.width = closeParams.height = closeSize;
		// For example, with screenHeight 640, closeSize is scaleHeight(81) = 40, and the margins
		// are 20 * 40 / 81 = 9 after integer truncation.
		closeParams.rightMargin = closeParams.topMargin = 20 * closeSize / 81;
		
		//HEADER TITLE WINNER
		((FrameLayout.LayoutParams) findViewById(R.id.winner_linttitle).getLayoutParams()).topMargin = scaleWidth(2);
		((LinearLayout.LayoutParams) findViewById(R.id.activity_wt_ctitle).getLayoutParams()).topMargin = scaleWidth(20);
		
		//TITLE BACKGROUND
		LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) findViewById(R.id.pw_title_bk).getLayoutParams();
		// Width uses the height scale and height uses the width scale, as do most of the sizes
		// below.
		lineParam.width = scaleHeight(850);
		lineParam.height = scaleWidth(8);
		
		//WINNER NAME
		int userNameWidth = scaleHeight(150);
		LinearLayout.LayoutParams userName = (LinearLayout.LayoutParams) findViewById(R.id.c_username_first).getLayoutParams();
		userName.width = userNameWidth;
		// At the reference size, userNameWidth is 150 and this margin is 20. The same values go to
		// all three name views.
		userName.topMargin = 20 * userNameWidth / 150;
		userName = (LinearLayout.LayoutParams) findViewById(R.id.c_username_second).getLayoutParams();
		userName.width = userNameWidth;
		userName.topMargin = 20 * userNameWidth / 150;
		userName = (LinearLayout.LayoutParams) findViewById(R.id.c_username_third).getLayoutParams();
		userName.width = userNameWidth;
		userName.topMargin = 20 * userNameWidth / 150;
		
		//AVATAR FRAME
		int frameSizeWidth = scaleHeight(220);
		LinearLayout.LayoutParams frameSizeParam = (LinearLayout.LayoutParams) findViewById(R.id.win_frm1).getLayoutParams();
		frameSizeParam.height = frameSizeWidth;
		frameSizeParam.width = frameSizeWidth;
		frameSizeParam.topMargin = 10 * frameSizeWidth / 220;
		frameSizeParam = (LinearLayout.LayoutParams) findViewById(R.id.win_frm2).getLayoutParams();
		frameSizeParam.height = frameSizeWidth;
		frameSizeParam.width = frameSizeWidth;
		frameSizeParam.topMargin = 10 * frameSizeWidth / 220;
		frameSizeParam = (LinearLayout.LayoutParams) findViewById(R.id.win_frm3).getLayoutParams();
		frameSizeParam.height = frameSizeWidth;
		frameSizeParam.width = frameSizeWidth;
		frameSizeParam.topMargin = 10 * frameSizeWidth / 220;
		
		//AVATAR PHOTO
		frameSizeWidth = scaleHeight(220);
		FrameLayout.LayoutParams picSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_pic_first).getLayoutParams();
		picSizeParam.height = frameSizeWidth;
		picSizeParam.width = frameSizeWidth;
		picSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_pic_second).getLayoutParams();
		picSizeParam.height = frameSizeWidth;
		picSizeParam.width = frameSizeWidth;
		picSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_pic_third).getLayoutParams();
		picSizeParam.height = frameSizeWidth;
		picSizeParam.width = frameSizeWidth;
		
		//AVATAR RANK
		frameSizeWidth = scaleHeight(240);
		// The rank tag keeps a 240 by 126 aspect. At the reference size it is 240 by 126, with a
		// bottom margin of -20 and a left margin of 26.
		int frameSizeHeight = frameSizeWidth * 126 / 240;
		FrameLayout.LayoutParams rankSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_rank_first).getLayoutParams();
		rankSizeParam.height = frameSizeHeight;
		rankSizeParam.width = frameSizeWidth;
		rankSizeParam.bottomMargin = -20 * frameSizeHeight / 126;
		rankSizeParam.leftMargin = 26 * frameSizeWidth / 240;
		rankSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_rank_second).getLayoutParams();
		rankSizeParam.height = frameSizeHeight;
		rankSizeParam.width = frameSizeWidth;
		rankSizeParam.bottomMargin = -20 * frameSizeHeight / 126;
		rankSizeParam.leftMargin = 26 * frameSizeWidth / 240;
		rankSizeParam = (FrameLayout.LayoutParams) findViewById(R.id.c_rank_third).getLayoutParams();
		rankSizeParam.height = frameSizeHeight;
		rankSizeParam.width = frameSizeWidth;
		rankSizeParam.bottomMargin = -20 * frameSizeHeight / 126;
		rankSizeParam.leftMargin = 26 * frameSizeWidth / 240;
		
		//SEPARATE LINE
		int w = 1100;
		int h = 4;
		
		int width = scaleHeight(w);
		// The height follows the width at 4 / 1100, so a width of 1100 gives 4. Integer division
		// can reach 0 on small widths: a width of 200 gives 800 / 1100 = 0.
		int height = h * width / w;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ivHorSeperator1).getLayoutParams();
		params.width = width;
		params.height = height;
		// The separators' top margins scale from frameSizeHeight, the rank tag height, rather than
		// from the screen directly. At the reference value of 126 they are 420 and 510.
		params.topMargin = 420 * frameSizeHeight / 126;
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivHorSeperator2).getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = 510 * frameSizeHeight / 126;
		
		//SPARKLE
		FrameLayout.LayoutParams  sparkleRowParams = (FrameLayout.LayoutParams ) findViewById(R.id.win_lin1).getLayoutParams();
		// Also tied to the rank tag height: 100 at the reference value of 126.
		sparkleRowParams.topMargin = 100 * frameSizeHeight / 126;
		
		int c_width = 500;
		// The line image height comes from the width scale. Its side margins are 40/500 of that
		// height, which is 40 at the reference 500.
		int cheight = scaleWidth(c_width);
		//SPARKLE
		LinearLayout.LayoutParams  sparkleParams = (LinearLayout.LayoutParams) findViewById(R.id.win_line1).getLayoutParams();
		sparkleParams.height = cheight;
		int leftSpacing1 = 40;	
		sparkleParams.leftMargin = leftSpacing1 * cheight / 500;
		sparkleParams.rightMargin = leftSpacing1 * cheight / 500;
		sparkleParams = (LinearLayout.LayoutParams) findViewById(R.id.win_line2).getLayoutParams();
		sparkleParams.height = cheight;
		sparkleParams.leftMargin = leftSpacing1 * cheight / 500;
		sparkleParams.rightMargin = leftSpacing1 * cheight / 500;
		
		//CONTINUE BUTTONS
		int buttonWidth = scaleHeight(174);
		int buttonHeight = scaleWidth(74);
		params = (FrameLayout.LayoutParams) findViewById(R.id.activity_winner_cont).getLayoutParams();
		params.width = buttonWidth;
		params.height = buttonHeight;
		// At the reference size, buttonWidth is 174, so the margin is 450 * 174 / 160 = 489 after
		// truncation. The bottom margin is 12 * 74 / 70 = 12.
		int leftMargin = 450 * buttonWidth / 160;
		int bottomMargin = 12 * buttonHeight / 70;
		params.leftMargin = leftMargin;
		params.bottomMargin = bottomMargin;
		
		//EXIT BUTTON
		params = (FrameLayout.LayoutParams) findViewById(R.id.activity_winner_exit_game).getLayoutParams();
		params.width = buttonWidth;
		params.height = buttonHeight;
		// Mirrors the continue button, using a right margin of the same size.
		int rightMargin = 450 * buttonWidth / 160;
		int bottom = 12 * buttonHeight / 70;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottom;
		
		//TIMER
		int timerHeight = scaleWidth(70);
		FrameLayout.LayoutParams timerParams = (FrameLayout.LayoutParams) findViewById(R.id.llRoundTimerText).getLayoutParams();
		timerParams.height = timerHeight;
		// This margin is 12 at the reference timer height of 70.
		timerParams.bottomMargin = 12 * timerHeight / 70;
		
		//POINT LINE UP RIGHT
		((LinearLayout.LayoutParams) findViewById(R.id.win_linepart2).getLayoutParams()).rightMargin = scaleHeight(20);
		((LinearLayout.LayoutParams) findViewById(R.id.win_linepart2).getLayoutParams()).leftMargin   = scaleHeight(20);
		//SET LINEAR LAYOUT WINNER INFO
		((LinearLayout.LayoutParams) findViewById(R.id.llWinnerTwoScore).getLayoutParams()).topMargin = scaleWidth(50);
		((LinearLayout.LayoutParams) findViewById(R.id.tvRoundTwo).getLayoutParams()).topMargin = scaleWidth(6);
		((LinearLayout.LayoutParams) findViewById(R.id.tvPointTwo).getLayoutParams()).topMargin = scaleWidth(6);
		//POINT LINE UP LEFT
		((LinearLayout.LayoutParams) findViewById(R.id.win_linepart1).getLayoutParams()).leftMargin = scaleHeight(20);
		((LinearLayout.LayoutParams) findViewById(R.id.win_linepart1).getLayoutParams()).rightMargin = scaleHeight(20);
		((LinearLayout.LayoutParams) findViewById(R.id.llWinnerOneScore).getLayoutParams()).topMargin = scaleWidth(50);
		((LinearLayout.LayoutParams) findViewById(R.id.tvRoundOne).getLayoutParams()).topMargin = scaleWidth(6);
		((LinearLayout.LayoutParams) findViewById(R.id.tvPointOne).getLayoutParams()).topMargin = scaleWidth(6);
		//LINE AND RIGHT WINNER INFO
		((LinearLayout.LayoutParams) findViewById(R.id.win_linepart3).getLayoutParams()).leftMargin = scaleHeight(20);
		((LinearLayout.LayoutParams) findViewById(R.id.llWinnerThreeScore).getLayoutParams()).topMargin = scaleWidth(50);
		((LinearLayout.LayoutParams) findViewById(R.id.tvRoundThree).getLayoutParams()).topMargin = scaleWidth(6);
		((LinearLayout.LayoutParams) findViewById(R.id.tvPointThree).getLayoutParams()).topMargin = scaleWidth(6);
		//SET ALL CHIPS FOR WINNER
		((LinearLayout.LayoutParams) findViewById(R.id.winnerOneChips).getLayoutParams()).topMargin = scaleWidth(55);
		((LinearLayout.LayoutParams) findViewById(R.id.winnerSecondChips).getLayoutParams()).topMargin = scaleWidth(55);
		((LinearLayout.LayoutParams) findViewById(R.id.winnerThirdChips).getLayoutParams()).topMargin = scaleWidth(55);
		
		//ROUND NUMBER SIZE
		LinearLayout.LayoutParams roundNumberParams = (LinearLayout.LayoutParams) findViewById(R.id.tvRoundNumber).getLayoutParams();
		roundNumberParams.width = scaleHeight(40);
		roundNumberParams.height = scaleHeight(40);
		
	}
	
	/**
	 * Binds views to fields, wires click listeners, and sets typefaces and text sizes. Text sizes
	 * use COMPLEX_UNIT_PX with scaleHeight, so they follow the stored screen size instead of
	 * display density. This is why the screen dimensions are stored before anything else.
	 */
	@SuppressLint("SetTextI18n")
	private void setupViews()
	{
		// Must precede every scale call below; otherwise those calls would return 0.
		screenWidth = displayConfig.screenHeight;
		screenHeight = displayConfig.screenWidth;
		// A separate Typeface from the same asset as onCreate's. Every view styled here uses this
		// local copy.
		Typeface face = Typeface.createFromAsset(Activity_GameWinner.this.getAssets(), "font/Cocogoose_trial.otf");
		// The close icon has no field, so onClick identifies it by its id.
		findViewById(R.id.winner_close).setOnClickListener(this);
		
		linePartTwo = (LinearLayout) findViewById(R.id.win_linepart2);
		linePartThree = (LinearLayout) findViewById(R.id.win_linepart3);
		
		emptyText = (TextView) findViewById(R.id.text);
		// populateWinners makes this visible only for an empty array.
		emptyText.setText("Oops No data found.");
		emptyText.setVisibility(View.GONE);
		
		TextView tvRoundNumber = (TextView) findViewById(R.id.tvRoundNumber);
		tvRoundNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		tvRoundNumber.setTypeface(face, Typeface.BOLD);
		((TextView)findViewById(R.id.winner_prepaired_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		((TextView)findViewById(R.id.winner_prepaired_text)).setTypeface(face, Typeface.BOLD);
		((TextView)findViewById(R.id.tvSecondsText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		((TextView)findViewById(R.id.tvSecondsText)).setTypeface(face, Typeface.BOLD);
		
		((TextView)findViewById(R.id.tvRoundStrOne)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		((TextView)findViewById(R.id.tvRoundStrOne)).setTypeface(face, Typeface.BOLD);
		
		roundOneText = (TextView)findViewById(R.id.tvRoundOne);
		roundOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		roundOneText.setTypeface(face);
		
		((TextView)findViewById(R.id.tvRoundStrTwo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		((TextView)findViewById(R.id.tvRoundStrTwo)).setTypeface(face,Typeface.BOLD);
		
		roundTwoText = (TextView)findViewById(R.id.tvRoundTwo);
		roundTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		roundTwoText.setTypeface(face,Typeface.BOLD);
		
		((TextView)findViewById(R.id.tvRoundStrThree)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		((TextView)findViewById(R.id.tvRoundStrThree)).setTypeface(face,Typeface.BOLD);
		
		roundThreeText = (TextView)findViewById(R.id.tvRoundThree);
		roundThreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
		roundThreeText.setTypeface(face,Typeface.BOLD);
		
		((TextView)findViewById(R.id.tvPointStrOne)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		((TextView)findViewById(R.id.tvPointStrOne)).setTypeface(face,Typeface.BOLD);
		
		pointOneText = (TextView)findViewById(R.id.tvPointOne);
		pointOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		pointOneText.setTypeface(face,Typeface.BOLD);
		
		((TextView)findViewById(R.id.tvPointStrTwo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		((TextView)findViewById(R.id.tvPointStrTwo)).setTypeface(face,Typeface.BOLD);
		
		pointTwoText = (TextView)findViewById(R.id.tvPointTwo);
		pointTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		pointTwoText.setTypeface(face,Typeface.BOLD);
		
		((TextView)findViewById(R.id.tvPointStrThree)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		((TextView)findViewById(R.id.tvPointStrThree)).setTypeface(face,Typeface.BOLD);
		
		pointThreeText = (TextView)findViewById(R.id.tvPointThree);
		pointThreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		pointThreeText.setTypeface(face,Typeface.BOLD);
		
		exitGameButton = (TextView) findViewById(R.id.activity_winner_exit_game);
		exitGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(26));
		exitGameButton.setPadding(0, 0, 0, scaleWidth(6));
		exitGameButton.setOnClickListener(this);
		exitGameButton.setTypeface(face, Typeface.BOLD);
		
		titleText = (TextView) findViewById(R.id.activity_wt_ctitle);
		titleText.setTypeface(face, Typeface.BOLD);
		// Placeholder until populateWinners sets the final title.
		titleText.setText(R.string.Winner);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));
		
		
		continueButton = (Button) findViewById(R.id.activity_winner_cont);
		continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(26));
		continueButton.setOnClickListener(this);
		continueButton.setTypeface(face, Typeface.BOLD);
		
		rankFirst    = (ImageView) findViewById(R.id.c_rank_first);
		rankSecond  = (ImageView) findViewById(R.id.c_rank_second);
		rankThird   = (ImageView) findViewById(R.id.c_rank_third);
		
		usernameFirst  = (TextView) findViewById(R.id.c_username_first);
		usernameFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		usernameFirst.setTypeface(face, Typeface.BOLD);
		
		usernameSecond = (TextView) findViewById(R.id.c_username_second);
		usernameSecond.setTypeface(face, Typeface.BOLD);
		usernameSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		
		usernameThird = (TextView) findViewById(R.id.c_username_third);
		usernameThird.setTypeface(face, Typeface.BOLD);
		usernameThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
		
		// Cast to CircleImageView, so these ids must refer to that library view. The fields keep
		// the ImageView type because only ImageView methods are called on them.
		picFirst = (CircleImageView) findViewById(R.id.c_pic_first);
		picSecond = (CircleImageView) findViewById(R.id.c_pic_second);
		picThird = (CircleImageView) findViewById(R.id.c_pic_third);
		
		line1  = (ImageView) findViewById(R.id.win_line1);
		line2  = (ImageView) findViewById(R.id.win_line2);
		
		winnerOneChips = (TextView) findViewById(R.id.winnerOneChips);
		winnerOneChips.setTypeface(face,Typeface.BOLD);
		winnerOneChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		
		winnerSecondChips = (TextView) findViewById(R.id.winnerSecondChips);
		winnerSecondChips.setTypeface(face,Typeface.BOLD);
		winnerSecondChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		
		winnerThirdChips = (TextView) findViewById(R.id.winnerThirdChips);
		winnerThirdChips.setTypeface(face,Typeface.BOLD);
		winnerThirdChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		
		// One coin drawable is shared by all three chip labels. setCompoundDrawables draws the
		// icon at the drawable's own bounds, so setBounds must come first, or the icon has zero
		// size.
		Drawable drawable = getResources().getDrawable(R.drawable.icn_coin);
		drawable.setBounds(0, 0, scaleHeight(31), scaleHeight(31));
		winnerOneChips.setCompoundDrawables(drawable, null, null, null);
		winnerSecondChips.setCompoundDrawables(drawable, null, null, null);
		winnerThirdChips.setCompoundDrawables(drawable, null, null, null);
		winnerOneChips.setCompoundDrawablePadding(scaleHeight(6));
		winnerSecondChips.setCompoundDrawablePadding(scaleHeight(6));
		winnerThirdChips.setCompoundDrawablePadding(scaleHeight(6));

	}
	
	/**
	 * Back is ignored; the screen closes only through the continue or exit buttons, or the close
	 * icon, which acts as exit.
	 */
	@Override
	public void onBackPressed()
	{
	}
	
	/**
	 * Continue sends message 1015 to PlayScreen2.handler if it is set, then finishes, returning to
	 * the activity below. Exit and the close icon set displayConfig.hasWon and open
	 * Activity_Home_Screen2 with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
	 * existing instance of it in the task.
	 */
	@Override
	public void onClick(View view)
	{
		if(view == continueButton)
		{
			SoundEffects.playButtonClick();
			if(PlayScreen2.handler != null)
			{
				// A fresh Message that carries only its what code.
				Message m = new Message();
				m.what = 1015;
				PlayScreen2.handler.sendMessage(m);
			}
			finish();
		}
		else if (view == exitGameButton || view.getId() == R.id.winner_close)
		{
			SoundEffects.playButtonClick();
			try
			{
				// The shared flag is set only on this exit path, not on continue.
				displayConfig.hasWon = true;
				
				Intent i = new Intent(getApplicationContext(), Activity_Home_Screen2.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			catch (Exception e)
			{
				// If starting the home screen fails, the failure is only logged, and this screen
				// stays open because finish is skipped.
				e.printStackTrace();
			}
		}
	}

    /**
     * Shows the ad only when ads are not removed and it has already loaded; nothing here waits for
     * a load. Activity_Home_Screen2.adManager must be non-null by the time this runs.
     */
    public void showInterstitial() {
        // Show the ad if it's ready
        if(!PreferenceManager.isAdFree())
        {
            if(Activity_Home_Screen2.adManager.isLoaded())
            {
                Activity_Home_Screen2.adManager.showAd();
            }
            else
            {
                Activity_Home_Screen2.adManager.isLoaded();
            }
        }
    }
	
	/**
	 * Drops any pending ad checks from onResume so that none runs after the activity is gone.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Schedules the delayed ad check each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// Every resume posts another check on the field handler, 3 s later. onDestroy removes
			// any that have not run yet. Both isAdsEnabled and, inside showInterstitial,
			// isAdFree are read when the runnable runs, not when it is posted.
			handler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					// isAdsEnabled gates the call, and showInterstitial then adds its own ad-free
					// and loaded checks.
					if (PreferenceManager.isAdsEnabled())
					{
						showInterstitial();
					}
				}
			}, 3000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Darkens the view's background with a translucent black SRC_ATOP filter on press and clears
	 * it on release. It always returns false, so the event is not consumed and a click listener on
	 * the same view still fires. The view must have a background, or getBackground returns null
	 * here.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				view.getBackground().setColorFilter(Color.parseColor("#30000000"), PorterDuff.Mode.SRC_ATOP);
			break;
			case MotionEvent.ACTION_UP:
				view.getBackground().clearColorFilter();             
	        break;
			
			// Other actions return without redrawing. Only press and release change the filter and
			// reach invalidate.
			default:
	        return false;
		}
		view.invalidate();
	    return false;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	 
	@Override
	public void onStop() {
	    super.onStop();
	}
}
