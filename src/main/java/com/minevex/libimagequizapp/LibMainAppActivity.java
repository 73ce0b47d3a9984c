package com.minevex.libimagequizapp;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minevex.libads.TwoMultiBannersAndInterstitialGeneric;
import com.minevex.utils.CountDownTimerWithPause;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.minevex.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sessionm.api.PortalButton;
import com.sessionm.api.SessionM;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;


/**
 * Defines the behavior of a timed, multiple choice image quiz game.
 *  Each question shows an image and four answer buttons; clues and answer
 *  eliminations reduce the points earned for a correct answer.
 *  Subclasses provide the image resources by overriding loadRawImageMap().
 */
public class LibMainAppActivity extends Activity implements Utils.ActivityClickListener {
	
	static final int CLUE_PENALTY = 2;
	
	public static final int prevPhaseQueueMaxLength = 20;
	
	ArrayList<Integer> 			prevPhrasesIndexes;
	
	Random 					rand;

	public enum ImageMode { DEFAULT, URL }
	
	
	TwoMultiBannersAndInterstitialGeneric adHelper;
	LinearLayout adLayout, adLayout2;	
	
	ImageMode imageMode;
	
	
	
		
	// Key:Value data in game style
	ArrayList<String> 				keyData;				// profile keys
	ArrayList<ArrayList<String>> 	valueData;		// arraylist of arraylists of profiles

	
	
	

	
	// GUI Element Objects
	TextView 		scoreBox;
	TextView 		pointsBox;
	TextView 		timerBox;	
	TextView 		questionBox;	
	ImageView		questionImageBox;
	Button			answerButton;
	Button			nextButton;
	ArrayList<Button> answerButtons;		
	
	ScrollView 		mainScrollView;
	
	int showNextButtonMsgCount = 0;
	
	

	// Timer Variables
	public static  int TIMER_TIME = 5 * 60 * 1000; // Time in milliseconds. 5 minutes
	MyTimer			timer;
	
	// Bitmap / Image Variables
	Bitmap 			currentBitmap;	
	
	// Quiz Play Parameters & Variables
	int				curIdx;
			
	int				maxWordLength;		// initialized to 3000 in constructor
		
	int				score;
	int 			points;
	int				questionCount;
	int				clueNum;
	int				answersEliminated;
	int				MAX_ELIMINATED_ANSWERS_ALLOWED;			// initialized to 2 in constructor
	
	String 			curKey;
	String 			curVal;
	
	boolean 		newQuiz;						// set to true if the user is not in the middle of a game
	
	// Index of the button holding the correct answer
	int				curAnsBtnIdx;
	
	// Thresholds on the fraction of the possible points, used to pick the end of game remark
	float 			POINTS_THRESH_LOW; 	// initialized to 0.5 in constructor
	float 			POINTS_THRESH_MED; 	// initialized to 0.75 in constructor
	float 			POINTS_THRESH_HIGH; 	// initialized to 0.9 in constructor
	
	int				STD_TIME_PER_QUESTION;	// initialized to 15 in constructor
	boolean 		backPressed;


    protected HashMap<String, Integer> imageNameToResourceMap;	
	
	
	public LibMainAppActivity() 
	{
		adHelper = null;
		imageMode = ImageMode.DEFAULT;
		
		showNextButtonMsgCount = 0;
		
		currentBitmap = null;
		
		curIdx = -1;
		maxWordLength = 3000;
		score = 0;
		points = 0;
		questionCount = 0;
		clueNum = 0;
		answersEliminated = 0;
		MAX_ELIMINATED_ANSWERS_ALLOWED = 2;
		
		newQuiz = true;
		
		// Index of the button holding the correct answer
		curAnsBtnIdx = -1;
		
		// Thresholds on the fraction of the possible points
		POINTS_THRESH_LOW = 0.5f; 			// user has not attempted the game seriously
		POINTS_THRESH_MED = 0.75f;	
		POINTS_THRESH_HIGH = 0.9f;	
		
		STD_TIME_PER_QUESTION = 15;
		backPressed = false;
		
	}
	
	
	protected void setImageMode(ImageMode m)
	{
		imageMode = m;
	}
	


	/**
	 * This class implements the Timer functionality used to keep the game playing
	 * within a given time interval
	 *
	 */
	class MyTimer extends CountDownTimerWithPause
	{																		
		// millisInFuture - the total amount of time in milliseconds that this timer will run
		// countDownInterval - number of units incremented	
		public boolean timerOn = false;
	    LibMainAppActivity mActivity;
		
		public MyTimer(long millisInFuture, long countDownInterval, LibMainAppActivity a)
		{
			super(millisInFuture, countDownInterval);
			mActivity = a;
		}

		public synchronized boolean isTimerRunning()
		{
			return timerOn;
		}
		
		public synchronized void begin()
		{
			start();
			timerOn = true;
		}
		
		public synchronized void end()
		{
			if(timerOn) cancel();
		}
		
		@Override
		public synchronized void onFinish()
		{
			timerOn = false;
			timerBox.setText("Time's Up !");
			mActivity.handleTimeOut();
		}
		
		@Override
		public synchronized void onTick(long millisUntilFinished) 
		{
			if (timerOn)
				timerBox.setText("Time Left:   " + millisUntilFinished / 1000 + " s");	// display time remaining in seconds
		}
	}
	

	
	
	
	/**
	 * This function creates our GUI window
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        
		// set the UI screen to be displayed
		setContentView(R.layout.activity_main);
		
		// The options screen sends "timer" in whole minutes; a missing extra or a 0 falls back to
		// 2 minutes, so TIMER_TIME is 60000 times the minutes, e.g. 3 gives 180000 ms.
		int turnTime = getIntent().getIntExtra("timer", 2); 		// default turn time is 2 mins
		if (turnTime == 0) turnTime = 2;
		TIMER_TIME = turnTime * 60 * 1000;	// convert the time to milliseconds


		// create the random number generate
		rand = new Random();
        
        // create our set for storing previous words
        prevPhrasesIndexes = new ArrayList<Integer>();
        
        
        // get hold of the gui elements in the application
        
        mainScrollView = (ScrollView) findViewById(R.id.mainscrollview);
        Button ba = (Button)findViewById(R.id.answer_a);
        Button bb = (Button)findViewById(R.id.answer_b);
        Button bc = (Button)findViewById(R.id.answer_c);
        Button bd = (Button)findViewById(R.id.answer_d);

        answerButtons = new ArrayList<Button>();
        answerButtons.add(ba);
        answerButtons.add(bb);
        answerButtons.add(bc);
        answerButtons.add(bd);		
        
		scoreBox = (TextView)findViewById(R.id.scoreBox);
		scoreBox.setText("Score: " + "0" + "/" + "0");

		pointsBox = (TextView)findViewById(R.id.pointsBox);
		pointsBox.setText("Points: " + "0");
		
		timerBox = (TextView)findViewById(R.id.timerBox);
		timerBox.setText("Time Left: ");

		questionBox = (TextView)findViewById(R.id.questionBox);		// textview
		questionBox.setMovementMethod(new ScrollingMovementMethod());
		questionBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

		questionImageBox = (ImageView)findViewById(R.id.questionImageBox);
		questionImageBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		
		answerButton = (Button)findViewById(R.id.answerButton);
		nextButton = (Button)findViewById(R.id.nextButton);
		
		
		
		Utils.showToastMessage(this, "Database is Loading. Thank you for your patience.");
		
		
		// Do the actual process of initializing the program
		populateData();
		
		// Must run before initQuiz(), which presents the first question and looks up its image in
		// imageNameToResourceMap; without the map the DEFAULT image mode gets a null pointer.
		loadRawImageMap();		// load the image map provided by the app
		
        initQuiz();
        
        // adHelper is created here and used by refreshAds() and by every lifecycle method, so
        // setupAds() has to run before any of them.
        setupAds();
        refreshAds();
	} 
	
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
		
		ActionBar bar = getActionBar();
		
		bar.setTitle(this.getResources().getString(R.string.app_name));
		// Locate the SessionM portal MenuItem
		MenuItem portal =  menu.findItem(R.id.action_mpoints);
	
		// Show the portal button in the action bar
		portal.setActionView(R.layout.portal);
		portal.expandActionView();		
		PortalButton pb = (PortalButton)portal.getActionView().findViewById(R.id.portalButton);
		pb.setResourceId(R.drawable.mpointsicon);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        if (item.getItemId() == R.id.action_apps)
        {
        	Utils.showApps(LibConstants.AMAZON_BUILD, this);
        }
        return true;
    }	
 
 	
    

    
    
	public void enableAnswerButtons()
	{
		for(int i = 0; i < answerButtons.size(); i++) 
		{
			answerButtons.get(i).setEnabled(true);
		}	
	}

	public void disableAnswerButtons()
	{
		for(int i = 0; i < answerButtons.size(); i++) 
		{
			answerButtons.get(i).setEnabled(false);
		}	
	}


	/**
	 * This function disables a random enabled answer button which does NOT
	 * correspond to the correct answer to the current question.
	 * Returns true if a button was disabled.
	 */
	public boolean eliminateIncorrectAnswer()
	{
		boolean eliminated = false;
		
		ArrayList<Button> enabledIncorrectButtons = new ArrayList<Button>();
		
		for(int i = 0; i < answerButtons.size(); i++)
		{
			if (i != curAnsBtnIdx)
			{
				Button b = answerButtons.get(i);
				
				if (b.isEnabled()) enabledIncorrectButtons.add(b);
			}
		}
		
		if (enabledIncorrectButtons.size() > 0)
		{
			int idx = rand.nextInt(enabledIncorrectButtons.size());
			Button b = enabledIncorrectButtons.get(idx);
			
			if (b != null) b.setEnabled(false);
			
			eliminated = true;
		}
		return eliminated;
	}


	
	
	/**
	 * This function starts a new quiz: it starts the timer and presents the first question
	 */
	public void initQuiz()
	{
		// Clearing newQuiz first makes the next press of the Next button move to a new question
		// instead of restarting the quiz.
		newQuiz = false;
		
		// Create a timer
		timer = new MyTimer(TIMER_TIME, 1000, this);
        
        // enable & setup the answer buttons
        enableAnswerButtons();
		
		timer.begin();
		
		presentNewQuestion();
	}


	
	/**
	 * This function populates the keyData and valueData ArrayList objects
	 *   from the tab separated raw data resource
	 */
	public void populateData()
	{
	    keyData = new ArrayList<String>();
	    valueData = new ArrayList<ArrayList<String>>();
		
		String tmpKey, tmpValue, tmpStr;
		final String emptyStr = new String("");
		
		InputStream is = this.getResources().openRawResource(R.drawable.data);
		
	    
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    
	    String str = emptyStr;
		String strs[];		

        if (is != null) 
        {
            boolean keepGoing = true;
        	int lineno = 0;
        	ArrayList<String> valueArr;

        	while (keepGoing)
        	{
        		lineno++;
        		
        		try
        		{
        			str = reader.readLine();
        		
        			if (str != null)
        			{
        				// Each line is tab separated: the key first, then one or more values. The
        				// first value names the question image and the later values are shown as
        				// clues.
        				strs = str.split("\\t");
        				
        				tmpKey = strs[0];
        				tmpValue = strs[1];
        				
        				// A line with an empty key or image name is skipped; a line with fewer than
        				// two fields throws in the lines above and is skipped by the catch.
        				if (tmpKey != null && !tmpKey.equals(emptyStr) && tmpValue != null && !tmpValue.equals(emptyStr))
        				{
        					keyData.add(tmpKey);
        					
        					valueArr = new ArrayList<String>();
        					// The value list starts at index 1, so valueData.get(i).get(0) is the
        					// image name and clue numbers 1 and up map to the remaining fields.
        					for(int i = 1; i < strs.length; i++)
        					{
        						tmpStr = new String(strs[i]);
        						valueArr.add(tmpStr);
        					}
        					valueData.add(valueArr);
        				}
        			}
        			else
        			{
        				keepGoing = false;
        				continue;
        			}
        		}
        		catch(Exception e)
        		{
        			// skip lines which can't be parsed
        			continue;
        		}
        	}
        	
        	
        	// Close the file
        	try
            {
            	is.close();
            } 
        	catch (Exception e)
            { 
            	e.printStackTrace();
            	System.out.println("Error Occured while closing File");
            }
        }
        else
        {
        	return ;
        }		
	}



    /**
     * Empty here; subclasses override it, typically by calling loadRawImageMap(Class) with their
     * drawable resource class.
     */
    public void loadRawImageMap()
    {

    }

    
    
    /**
     * Builds a map from field name to resource id by reflection over the public static int fields
     * of c. The launcher icon is left out, and fields whose value can't be read keep id 0 and are
     * not added.
     */
    public void loadRawImageMap(Class c)
    {
    	// Create our map
    	imageNameToResourceMap = new HashMap<String, Integer>();
    	
    	Field[] fields = c.getFields();
    	
    	String noName = new String("");

    	
    	for(int count = 0; count < fields.length; count++)
    	{
    	    String name = noName;
    	    int resourceId = 0;
    	    
    	    try
    	    {
    	    	name = fields[count].getName();
    	    	if (name.equalsIgnoreCase("ic_launcher")) continue;
    	    	resourceId = fields[count].getInt(fields[count]);
    	    }
    	    catch(Exception e)
    	    {
    	    	e.printStackTrace();
    	    }
    	    
    	    if (name != noName && resourceId != 0)
    	    {
    	    	imageNameToResourceMap.put(name, Integer.valueOf(resourceId));
    	    }
    	}
	
    }
    


	
	
	/**
	 * This function handles presenting the next clue to the user
	 */
	public void presentNextClue()
	{
		// clueNum starts at 0 for each question, and index 0 of the value list is the image name,
		// so the first clue shown is index 1.
		clueNum++;

		ArrayList<String> clues = null;
		try
		{
			clues = valueData.get(curIdx);
		}
		catch(Exception e)
		{}
		
		if(clues != null && clueNum < clues.size())
		{
			String clue = clues.get(clueNum);
			questionBox.setText(questionBox.getText() + "\n" + clue);	// display the clue below the question
		}
		else if (answersEliminated < MAX_ELIMINATED_ANSWERS_ALLOWED)
		{
			answersEliminated++;
			
			if (eliminateIncorrectAnswer())
			{
		    	Utils.showToastMessage(this, "Eliminated One Answer");
			}
			else
			{
				Utils.showToastMessage(this, "Sorry, No More Clues.");
			}
		}
		else
		{
	    	Utils.showToastMessage(this, "Sorry, No More Clues.");
	    	
	    	// Decrement the count
	    	clueNum--;
		}
	}
	



	/**
	 * This method picks and displays the new question to be acted upon
	 */
	public void presentNewQuestion()
	{
        enableAnswerButtons();
        // initialize our shared class data members
        answersEliminated = 0;
        
        // The bitmap from the previous question is released before a new one is decoded into
        // currentBitmap.
        if (currentBitmap != null) currentBitmap.recycle();
        
		
		boolean done = false;
		String question = null;
		
		int attempts = 0;		// retries made when the image of a question can't be loaded
		
		while (true)
		{
			// pick a new question from the key list at random
			boolean keyFound = false;
			
			// Keeps drawing until it finds a key not asked recently. With keyData no larger than
			// the recent question list, this loop never ends, and with an empty keyData nextInt
			// throws.
			while (!keyFound)
			{
				curIdx = rand.nextInt(keyData.size());
				
				try
				{
					curKey = keyData.get(curIdx);		// the appropriate keyword
				}
				catch(Exception e)
				{}
				
				// plausibility checks - is this key proper ? 
				if (!prevPhrasesIndexes.contains(curIdx) && curKey != null && curKey.length() != 0)
				{
					if (curKey.length() <= maxWordLength)
					{
						keyFound = true;
					}
				}
			}
			
			
			// make the previous questions arraylist within its max size
			if (prevPhrasesIndexes.size() > prevPhaseQueueMaxLength)
			{
				prevPhrasesIndexes.remove(0);
			}
			prevPhrasesIndexes.add(Integer.valueOf(curIdx));
			
			
			curKey = curKey.toUpperCase();
			curVal = valueData.get(curIdx).get(0); 

			if (valueData.get(curIdx).size() > 1)
			{
			}
			
	        curKey = new String(curKey.replaceAll("\"", ""));
			
			question = this.getResources().getString(R.string.questionPrefix);			
			
			loadQuestion:
			{
				if (imageMode == ImageMode.DEFAULT)
				{
			        // load the bitmap
			        Integer imageResourceId = imageNameToResourceMap.get(curVal);

			        // Any break out of this block leaves done false, so the outer loop picks a
			        // different question.
			        if (imageResourceId == null) break loadQuestion;
			                
			        InputStream bitmapIS = this.getResources().openRawResource(imageResourceId);

			        // try another question if the image can't be opened or decoded
			        if (bitmapIS == null) break loadQuestion;
			       
			        currentBitmap = BitmapFactory.decodeStream(bitmapIS);
			        try
			        {
			        	bitmapIS.close();
			        }
			        catch(Exception e)
			        {}
			        
			        if (currentBitmap == null) break loadQuestion;
			        
			        // display our question image
			        questionImageBox.setImageBitmap(currentBitmap);
			        
				}
				else if (imageMode == ImageMode.URL)	
				{
			        // display our question image
					Picasso.with(this).load(curVal).into(questionImageBox);
				}
				else
				{
					return;
				}
			        
		    	questionBox.setText(question);
				question.replaceAll("'", "");
		        
		        // re-enable our buttons
		        answerButton.setEnabled(true);
		        nextButton.setEnabled(true);
		        
				
				// The correct key goes on a random button, and the other buttons get distinct
				// random keys. tmpArr keeps the correct index and every one already used, so the
				// do-while needs at least four keys or it never ends.
				curAnsBtnIdx = rand.nextInt(answerButtons.size());		// this value is what's used to decide which button gets the correct answer		
				
				Button b = answerButtons.get(curAnsBtnIdx);
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydefaultanswerbutton));
				b.setText(curKey.toUpperCase());		// set the correct answer on the button
						
				ArrayList<Integer> tmpArr = new ArrayList<Integer>();
				tmpArr.add(Integer.valueOf(curIdx));
				int a;				// a temp var to hold the potentially other answer
				for(int i = 0; i < answerButtons.size(); i++)
				{
					if (i != curAnsBtnIdx) 	// we already dealt with the button which holds the correct answer
					{				
						b = answerButtons.get(i);
						b.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydefaultanswerbutton));

						do 						// we're making sure we don't generate duplicate options
						{
							a = rand.nextInt(keyData.size());
						}while(tmpArr.contains(a));
						
						// at this point we can be sure that the current button does not have the same label as 
						//   any of the previous buttons. so we continue our processing.
						tmpArr.add(Integer.valueOf(a));
						
						// put the item into the button now
						String altAns = keyData.get(a);
						b.setText(altAns.toUpperCase());
					}
				}	   

				clueNum = 0;
				done = true;

				// count the question only once it is shown, not a skipped one whose image failed
				questionCount++;
				updateScoreBox();
				updatePointsBox();
			}
			
			// pick another question if the image could not be loaded, at most 10 more times
			if (!done && attempts++ < 10) continue;

			mainScrollView.fullScroll(ScrollView.FOCUS_UP);		
			return;
		}
	}
	


        
	/**
	 * This method updates the scoreBox 
	 */
	public void updateScoreBox()
	{
		scoreBox.setText("Score: " + String.valueOf(score) + "/" + String.valueOf(questionCount));
	}
	


	/**
	 * This method updates the pointsBox with the user's current points
	 */
	public void updatePointsBox()
	{
		pointsBox.setText("Points: " + String.valueOf(points));
	}
	
	


	/**
	 * This method takes as a parameter a user's answer to the given question.
	 *   It updates the score and points if the answer is correct and disables
	 *   the answer buttons.
	 * @param userAnswer - the string input of the user
	 */
	public void handleUserAnswer(String userAnswer)
	{
		String s = userAnswer.toUpperCase();
		
		highlightAnswerButton();

		// strip non alphanumerics from the user answer and the real answer from the game
		String modUserAnswer = s.replaceAll("[^A-Za-z0-9]", "");
		// curKey has already been upper cased and had its quotes stripped, and both sides lose
		// their punctuation and spaces before the compare.
		String modRealAnswer = curKey.replaceAll("[^A-Za-z0-9]", "");
		
		// first determine whether the user's answer matches the key of the current question
		if (modUserAnswer.equalsIgnoreCase(modRealAnswer)) 		// is an exact match
		{
			score++;
			points += getPoints();
			updatePointsBox();
		}
		// or if the user's answer corresponds to some other key which has this same value
		else
		{
			// see if the key is found in the data map, ignoring case as the buttons show it upper cased
			int idx = -1;
			for(int i = 0; i < keyData.size() && idx == -1; i++)
			{
				if (keyData.get(i).equalsIgnoreCase(s))
					idx = i;
			}
			
			if (idx != -1)
			{
				ArrayList<String> values = valueData.get(idx);
				// if the current value is among the values of that key, the answer counts as correct
				if (values != null && values.contains(curVal))
				{
					score++;
					points += getPoints();
					updatePointsBox();
				}
			}
		}
		
		disableAnswerButtons();
		
		// update the scoreBox
		updateScoreBox();
		// The hint is shown only after the first two answers of the activity's life.
		if (showNextButtonMsgCount++ < 2)
		{			
	    	Utils.showToastMessage(this, "Please press the red Next button to continue");
		}	
	}
	


	public int getPoints()
	{
		// Each clue costs CLUE_PENALTY points from a base of 5: 0 clues give 5, 1 gives 3, 2 give
		// 1, and 3 or more give 0.
		return Math.max(0, 5 - clueNum * CLUE_PENALTY);
	}


	public void highlightAnswerButton()
	{
		Button b = answerButtons.get(curAnsBtnIdx);
		b.setBackgroundDrawable(getResources().getDrawable(R.drawable.mycorrectanswerbutton));
	}


	/**
	 * This method highlights the button holding the correct answer
	 */
	public void showAnswer()
	{
		disableAnswerButtons();
		highlightAnswerButton();
		
		if (curKey != null) curKey.toUpperCase();
	}
	

	@Override
	public void handleClickEvent(View v)
	{
		onClickHandler(v);
	}
	
	
	
	/**
	 * This method holds the event handlers for all the buttons
	 * @param view - the button which was clicked
	 */
	public void onClickHandler(View view) 
	{
		
		refreshAds();
		

		int viewId = view.getId(); 

		if (viewId == R.id.answerButton)
		{
			showAnswer();
		}
		else if (viewId == R.id.clueButton)
		{
			presentNextClue();
		}
		else if (viewId == R.id.nextButton)
		{
			if (newQuiz)
			{
				initQuiz();
			}
			else
			{	
				// present the next question to the user
				presentNewQuestion();
			}
		}
		
		else if (viewId == R.id.answer_a || viewId == R.id.answer_b || viewId == R.id.answer_c || viewId == R.id.answer_d)
		{
			Button b = (Button)view;
			b.setBackgroundDrawable(getResources().getDrawable( R.drawable.myselectedanswerbutton));
			handleUserAnswer(b.getText().toString());
		}	
	}
	
	
		
	
	/**
	 * This method should be called from the timer event handler to do all the necessary stuff which needs to happen
	 *   when the time runs out on the countdown clock.
	 */
	public void handleTimeOut()
	{
		disableAnswerButtons();		// disable all the buttons
		updateScoreBox();
		
		float fractionPoints;
		String pointsMsg, scoreMsg;		
		
		// determine which remark to make depending on the fraction of the possible points the user received
		int questionCountExpected = Math.max(questionCount, TIMER_TIME / (1000 * STD_TIME_PER_QUESTION));		 
		fractionPoints = (float) ((1.0 * points) / (questionCountExpected * 5));

		
		pointsMsg = new String(""); 
		if (fractionPoints <= POINTS_THRESH_LOW)
		{
			pointsMsg = new String("Hmmm... You were just playing casually, weren't you ? Let's take it up a notch and see what your score could really look like !!");
		}
		else if (fractionPoints <= POINTS_THRESH_MED)
		{
			pointsMsg = new String("Not Bad ! You could score higher though if you tried !! ");
		}
		else if (fractionPoints <= POINTS_THRESH_HIGH)
		{
			pointsMsg = new String("Very Good ! You do know your stuff !! ");
			
		}
		else if (fractionPoints > POINTS_THRESH_HIGH)
		{
			pointsMsg = new String("Awesome ! You are the Zen Master of this stuff !! ");

		}
		
		scoreMsg = new String("You scored " + String.valueOf(score) + " out of " + String.valueOf(questionCount) + " and received " + points + " points");
		
		
		Utils.showDialogBoxMsg(this, "Time Up !", pointsMsg + " " + scoreMsg +  ". Please Press the Red Next Button for a New Game..");
		
		// send the appropriate event, WINNER or PLAYER, to SessionM
		if (fractionPoints >= POINTS_THRESH_HIGH)
		{
			SessionM.getInstance().logAction(LibConstants.ACHV_WINNER);
		}
		else
		{
			SessionM.getInstance().logAction(LibConstants.ACHV_PLAYER);
		}		
		
		// reset the points
		points = 0;
		score = 0;
		questionCount = 0;
		
		
		newQuiz = true;
		
		// display an ad to the user
		refreshIntersitialAd();
	}
	
	

	////////////////////////////////////////////////////////////////////////
	//////            Google Stuff
	////////////////////////////////////////////////////////////////////////
	
    public void setupAds()
    {
		GoogleAnalyticsTracker.init(getApplication(), LibConstants.GA_PROPERTY_ID);

		
		
		
        adLayout = (LinearLayout)this.findViewById(R.id.adviewLayout);
        adLayout2 = (LinearLayout)this.findViewById(R.id.adviewLayout2);
        
        adHelper = new TwoMultiBannersAndInterstitialGeneric(this);
        adHelper.setAmazonId(LibConstants.AMZN_ID);
        adHelper.setGoogleBannerId(LibConstants.GOOG_TOP_AD_UNIT_ID);
        adHelper.setGoogleBannerId2(LibConstants.GOOG_BOTTOM_AD_UNIT_ID);
        adHelper.setGoogleInterstitialId(LibConstants.GOOG_INTERSTITIAL_AD_UNIT_ID);
        
        adHelper.setAdLayout(adLayout);
        adHelper.setAdLayout2(adLayout2);
        
        adHelper.setGoogleTopDominant(LibConstants.USE_GOOG_DOMINANT_POSITION);
        
        adHelper.setVerticalAdLayers(1);
        adHelper.setVerticalAdLayers2(1);
        
        adHelper.initConfigFromServer(this.getPackageName(), LibConstants.TEST_MODE, LibConstants.APPCONFIG_FILE_URL);
        adHelper.setupAds();    
    }
    
    
    public void refreshAds()
    {	
    	adHelper.refreshAds();	
    }


    
    public void refreshIntersitialAd()
    {	
    	adHelper.refreshIntersitialAd();	
    }
    
    


	
	
	////////////////////////////////////////////////////////////////////////
	//////            Life Cycle Stuff
	////////////////////////////////////////////////////////////////////////	
	
	@Override
	public void onStart() 
	{
	    super.onStart();
	    
	    // Register the Activity with SessionM
	    SessionM.getInstance().onActivityStart(this);
	    
	    EasyTracker.getInstance(this).activityStart(this);	// track users in the application
	}
	
	



	@Override
	protected void onResume() 
	{
		super.onResume();
	    
		// The timer is paused in onPause and resumed here, so time spent away from the screen does
		// not count.
		if (timer != null) timer.resume();
		adHelper.onResume();
		
	    // Notify SessionM that the Activity resumed
	    SessionM.getInstance().onActivityResume(this);
	}
	
	
	@Override
	public void onPause() 
    {
	   	// pause the timer
		if (timer != null) timer.pause();
		adHelper.onPause();
		
        super.onPause();
        
	    // Notify SessionM that the Activity paused
	    SessionM.getInstance().onActivityPause(this);	    
	}	
	        
	
	@Override
	public void onStop()
	{
		if (timer != null) timer.cancel(); 		// kill the timer if it's running
		adHelper.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);	// track users in the application
		
		super.onStop();		
	}	     
	
	

	@Override
	public void onDestroy() 
	{	
		adHelper.onDestroy();	   
	    super.onDestroy();
	}	
	
	@Override
	public void onBackPressed()
	{
		// the first back press shows an interstitial ad, the next one leaves the activity
		if (!backPressed)
		{
			refreshIntersitialAd();
			backPressed = true;
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	
	 
}
