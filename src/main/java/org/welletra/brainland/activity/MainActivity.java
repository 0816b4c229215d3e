/*
 * Main menu screen of the game: it wires each menu button to another screen, plays the menu music,
 * shows ads only in the free build and animates the other-games button. Network requests go
 * through GameClient with the handler, and the replies come back as numbered messages that open
 * the news, best-players or other-games screens. resume() takes the wake lock and starts the
 * animation timer, and pause() releases both, so the two must stay paired. The static instance,
 * SharedSystem and stop flag are shared with other screens through the static getters. Menu
 * buttons set mPaused after launching a screen so that repeated taps launch nothing more until
 * resume() or a handler message clears it.
 */
package org.welletra.brainland.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appintop.init.AdToApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.SPActivity;
import org.welletra.brainland.database.DatabaseOpenHelper;
import org.welletra.brainland.database.UserTable;
import org.welletra.brainland.dialogs.AuthorizationDialog;
import org.welletra.brainland.dialogs.ExitDialog;
import org.welletra.brainland.dialogs.FreeDialog;
import org.welletra.brainland.dialogs.NewsDialog;
import org.welletra.brainland.dialogs.PaidDialog;
import org.welletra.brainland.dialogs.RatingDialog;
import org.welletra.brainland.items.UserInfo;
import org.welletra.brainland.sound.SoundSystem;
import org.welletra.brainland.utils.Achievements;
import org.welletra.brainland.utils.AdsView;
import org.welletra.brainland.utils.Constants;
import org.welletra.brainland.utils.LogSystem;
import org.welletra.brainland.utils.ScreenReceiver;
import org.welletra.brainland.utils.SharedSystem;
import org.welletra.brainland.utils.Statistics;
import org.welletra.brainland.utils.ToastSystem;
import org.welletra.brainland.utils.Utils;
import org.welletra.net.GameClient;
import org.welletra.net.JSONParser;
import org.welletra.net.items.BestPlayersItem;
import org.welletra.net.items.NewsItem;
import org.welletra.net.items.OtherGamesItem;
import org.welletra.net.utils.ItemsCollection;

public class MainActivity extends SPActivity{

	/**
	 * Milliseconds used both as the first delay and as the period of the button animation timer.
	 */
	private static final int TIMER_TICK = 80;
	
	private static MainActivity instance = null;
    private static SharedSystem shared_system=null;
    /**
     * False means the app is moving to another of its own screens, so pause() keeps the music
     * playing; resume() sets it back to true. Static so other screens can set it too.
     */
    private static boolean isStop = true;
    private SoundSystem soundSystem = null;
    
    /**
     * True between pause() and resume(); the handler uses it to skip work that needs the menu to
     * be in front.
     */
    private boolean isPause;
    /**
     * Tap guard: set after a button launches something and cleared by resume() or by any handler
     * message.
     */
    private boolean mPaused;
    private PowerManager.WakeLock wl;
    private ImageView main_other_games, main_item_game, main_registration, main_achievements, main_item_best_players, main_sound, main_shop;
    
    private Timer update_image_timer;
    private ToastSystem toast;
    private AdsView adsView;
    private GameClient client;
    private Achievements achievements;
	private UserInfo userInfo;
	
	/**
	 * Indexes 0 to 4 are the start-up animation frames, 5 is the resting image and 6 is the image
	 * shown while a tap is handled.
	 */
	private int[] resource_other_game = new int[] {R.drawable.ui_other_game_anim_start_1, R.drawable.ui_other_game_anim_start_2, R.drawable.ui_other_game_anim_start_3, R.drawable.ui_other_game_anim_start_4,
			R.drawable.ui_other_game_anim_start_5, R.drawable.ui_other_game, R.drawable.ui_other_game_enabled};
    /**
     * Starts at -1 so the timer's first increment shows frame 0.
     */
    private int image_resource = -1;
    /**
     * Makes resume() fetch the news only on the first resume after creation.
     */
    private boolean isFirst = true;
    private boolean isClickSound = true;
    private int type_access = Constants.TYPE_ACCESS_NULL;
    
    /**
     * Created with the activity on the UI thread, so view changes here are allowed even when the
     * message was sent from the timer thread or GameClient.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPaused = false;
			Bundle data;
			Intent intent;
			
			switch (msg.what) {
				case 1005:
					if (!isPause && !mPaused){
						setStop(false);
						
						data = msg.getData();
						@SuppressWarnings("unchecked")
						ArrayList<NewsItem> news = (ArrayList<NewsItem>)data.getSerializable("data");
						
						intent = new Intent(getBaseContext(), NewsDialog.class);
						intent.putExtra("data", news);
						
						startActivity(intent);
					}
					break;
					
				case -1:
					// A network error restores the menu state as if the screen had come back to
					// the front. The wake lock and timer of the running resume() go first, since
					// resume() takes new ones. A menu in the background is restored by its own
					// resume() when it comes back.
					hideDialog();
					getInstance().toast(getString(R.string.error_msg_internet_error), Toast.LENGTH_SHORT, Gravity.CENTER);
					if (!isPause) {
						wlRelease();
						update_image_timer.cancel();
						resume();
					}
					break;
					
				case 1008:
					hideDialog();
					setStop(false);
					data = msg.getData();
					@SuppressWarnings("unchecked")
					ItemsCollection<BestPlayersItem> bp_items = (ItemsCollection<BestPlayersItem>) data.getSerializable("data");
					
					intent = new Intent(getBaseContext(), BestPlayersActivity.class);
					intent.putExtra("data", bp_items);
					startActivity(intent);
					break;
					
				// The raw other-games reply is cached in SharedSystem, so the list can still be
				// opened later without a connection.
				case 1027:
					hideDialog();
					
					String responce = (String)msg.obj;
					getSharedSystem().setOther_games(responce);
					openOtherGames();
					break;
					
				case 1009:
					main_other_games.setBackgroundResource(resource_other_game[image_resource]);
					break;
					
				case 1028:
					toast.toast(getString(R.string.msg_review_post), Toast.LENGTH_SHORT);
					break;
			}
		}
	};
	
	/**
	 * Parses the cached reply rather than a fresh one, so it depends on getOtherGames or message
	 * 1027 having stored it.
	 */
	public void openOtherGames(){
		ArrayList<OtherGamesItem> list = JSONParser.getOtherGames(getSharedSystem().getOther_games());
		
		Intent otherGame = new Intent(this, OtherGamesActivity.class);
		otherGame.putExtra("data", list);
		startActivity(otherGame);
	}
	
	/**
	 * Online it asks the server and opens the list on reply 1027; offline it falls back to a
	 * non-empty cached reply; with neither it only shows the connection error.
	 */
	public void getOtherGames(){
		if (isOnline()){
			showDialog();
    		GameClient.getInstance().getOtherGames(getHandler(), Utils.getMap("other_games"));
		}else if (getSharedSystem().getOther_games()!=null && !getSharedSystem().getOther_games().equalsIgnoreCase("")){
			openOtherGames();
		}else
			toast(getString(R.string.error_msg_internet_error), Toast.LENGTH_SHORT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    instance = this;
		// Folder under the app's private files directory, kept in Constants for the rest of the
		// app; mkdir does nothing if it already exists.
		Constants.cacheDir = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/brainland");
        Constants.cacheDir.mkdir();
	    soundSystem = SoundSystem.getInstance();
	    
	    shared_system = new SharedSystem();
	    
	    toast = new ToastSystem(this);
	    
	    client = GameClient.getInstance();
	    
	    achievements = new Achievements();
	    
	    
	    mPaused = true;
	    isPause = false;
	    isStop = true;
	    type_access = shared_system.getTypeAccess();
	    
	    if (shared_system.isFree()){
			AdToApp.setLogging(true);
			AdToApp.initializeSDK(this, "YOUR_ADTOAPP_SDK_KEY", 39);
			AdToApp.disableAdNetwork(32, "InMobi");
			AdToApp.disableAdNetwork(32, "Smaato");
		}
	    
	    // When not free, adsView has not been looked up yet at this point, so only the free branch
	    // sets up the ad view.
	    if (!shared_system.isFree()){
		    if (adsView!=null)
		    	adsView.setVisibility(View.GONE);
	    }else{
	    	adsView = (AdsView)findViewById(R.id.adsView);
	    	adsView.addAds(this);
	    }
	    
	    // Add Main Menu listeners        
	    main_item_game = (ImageView)findViewById(R.id.main_item_game);
	    main_registration = (ImageView)findViewById(R.id.main_registration);
	    main_achievements = (ImageView)findViewById(R.id.main_achievements);
	    main_item_best_players = (ImageView)findViewById(R.id.main_item_best_players);
	    main_sound = (ImageView)findViewById(R.id.main_sound);
	    
	    main_sound.setBackgroundResource(R.drawable.btn_sound);
	    
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Screen-bright wake lock that also turns the screen on when acquired; taken in resume()
		// and given back in pause().
		wl = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "org.welletra.brainland" );
	    
		try {
			DatabaseOpenHelper.createDefaultDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Access type 1 when the user table can be queried, otherwise fall back to local user info
		try{
			// A failed query, including a null cursor whose close() throws, drops into the catch
			// and selects the XML access type.
			Cursor cursor = getContentResolver().query(UserTable.CONTENT_URI, null, "type_game = 0", null, null);
			cursor.close();
			
			type_access = Constants.TYPE_ACCESS_SQL;
		}catch(Exception e){
			type_access = Constants.TYPE_ACCESS_XML;
		}
		
		shared_system.setTypeAccess(type_access);
		shared_system.saveTypeAccess();
		
		// Only the XML access type keeps user data in a UserInfo object, which pause() saves
		// again.
		if (type_access == Constants.TYPE_ACCESS_XML){
			userInfo = new UserInfo();
			userInfo.load(this);
		}
		
		main_other_games = (ImageView)findViewById(R.id.btn_main_other_game);
		main_other_games.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					
					playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					
					// Shows the last frame, the tapped image, until the next timer tick moves the
					// index back to the resting frame.
					image_resource = resource_other_game.length-1;
					handler.sendEmptyMessage(1009);
					getOtherGames();
					mPaused = true;
				}
			}
		});
		
		main_shop = (ImageView)findViewById(R.id.main_shop);
		main_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					
					playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					
				    Intent paid; 
				    paid = new Intent(getBaseContext(), PaidDialog.class);
					startActivity(paid);
					mPaused = true;
				}
			}
		});
		
		
		//Add Start Button listener
	    main_item_game.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					playSound(SoundSystem.SOUNDSYTEM_SOUND_WOOD, SoundSystem.PRIORITY_NORMAL);
				    Intent intent = new Intent(getBaseContext(), MenuActivity.class);
					startActivity(intent);
					mPaused = true;
				}
			}
		});
		
		//Add Game Leaders Button listener
		main_item_best_players.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					playSound(SoundSystem.SOUNDSYTEM_SOUND_WOOD, SoundSystem.PRIORITY_NORMAL);
					showDialog();
					// The online flag is handed over so the client can choose its own path when
					// there is no connection; the reply arrives as message 1008.
					client.getBestPlayers(handler, Utils.getMap("best_players"), MainActivity.getInstance().isOnline());
					mPaused = true;
				}
			}
			
		});
		
		// Add Sound Button Listener
		main_sound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				
				// Not guarded by mPaused, so sound can be toggled at any time; the new value is
				// saved and applied to the music at once.
				isClickSound = !isClickSound;
				
				if (isClickSound)
					main_sound.setBackgroundResource(R.drawable.btn_sound);
				else
					main_sound.setBackgroundResource(R.drawable.btn_nosound);
				
				getSharedSystem().setSound(isClickSound);
		        getSharedSystem().saveSettings();
		        
		        getInstance().setMusicEnable(isClickSound);
			}
		});
		
		main_achievements.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
				    Intent intent = new Intent(getBaseContext(), AchievementsActivity.class);
					startActivity(intent);
					mPaused = true;
				}
			}
		});
		
		main_registration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mPaused){
					setStop(false);
					playSound(SoundSystem.SOUNDSYTEM_SOUND_CLICK, SoundSystem.PRIORITY_NORMAL);
					
					Intent intent;
					
					if (getSharedSystem().isAuth())
						intent = new Intent(getBaseContext(), AccountActivity.class);
					else
						intent = new Intent(getBaseContext(), AuthorizationDialog.class);
					
					startActivity(intent);
					mPaused = true;
				}
			}
		});
		
		TextView main_menu_version = (TextView)findViewById(R.id.main_menu_version);
		String version = String.format(getResources().getString(R.string.str_main_menu_version),getVersion());
		main_menu_version.setText(version);
		
		// The market enum's ordinal picks the matching label from the string array, so the array
		// order must follow the enum order.
		LogSystem.e(tag, "Who = "+getResources().getStringArray(R.array.array_buy_who)[Constants.typeMarket.ordinal()]);
	
		Statistics.trackSend("cat_statistic", "action_buy", getResources().getStringArray(R.array.array_buy_who)[Constants.typeMarket.ordinal()], 0L);
		
		achievements.increaseCounter(Achievements.TYPE_ACHIEVEMENT_RESIDENT, 1);
		
		if (shared_system.isAuth())
			achievements.increaseCounter(Achievements.TYPE_ACHIEVEMENT_FRIEND, 1);
		
		// The receiver gets screen on and off broadcasts for as long as this activity exists,
		// since onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        
		registerReceiver(ScreenReceiver.getInstance(), filter);
		
		if (getSharedSystem().isShowFreeDialog()){
			Intent freeDialog = new Intent(getBaseContext(), FreeDialog.class);
			startActivity(freeDialog);
			
			getSharedSystem().setShowFreeDialog(false);
		}
		getSharedSystem().increaseShow_splash_dialog();
		
		// Launch counter: on the 4th and 8th launch the free build shows the purchase screen; on
		// the 6th launch, or the 10th if no review was sent, the rating screen is shown instead. A
		// paid build at count 4 shows neither.
		int count = getSharedSystem().increaseCount_open_apps();
		
		if ((count==4 || count==8) && getSharedSystem().isFree()){
			Intent paidIntent = new Intent(getBaseContext(), PaidDialog.class); 
			startActivity(paidIntent);
		}else if (count==6 || (count==10 && !getSharedSystem().isSendReview())){
			Intent ratingIntent = new Intent(getBaseContext(), RatingDialog.class);
			startActivity(ratingIntent);
		}
		
	}
	
	public String getVersion(){
		return getString(R.string.version);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundSystem.release();
		unregisterReceiver(ScreenReceiver.getInstance());
		System.gc();
	}

	protected void setAttr(){
		view = R.layout.main;
		tag = MainActivity.class.getSimpleName();
	}
	
	/**
	 * The stop flag decides the music: true means the app came back from outside and the paused
	 * music resumes, false means it came back from one of its own screens, whose music was never
	 * paused, so the flag is only reset.
	 */
	protected void resume(){
		wlAsquire();
		isClickSound = getSharedSystem().isSound();
		isPause = false;
		
		if (isClickSound)
			main_sound.setBackgroundResource(R.drawable.btn_sound);
		else
			main_sound.setBackgroundResource(R.drawable.btn_nosound);
		
		// Start background audio:
		if (soundSystem.getBackground() != R.raw.music_main) {
			soundSystem.setBackground(R.raw.music_main);
		}
		
		if (isStop())
			soundSystem.resume();
		else
			setStop(true);
		
		TimerTask update_task = new TimerTask() {
			@Override
			public void run() {
				// Index runs 0,1,2,3,4,5 and then, once it reaches or passes 6, is held at 5, so
				// the animation plays once and stays on the resting frame.
				if (++image_resource >= resource_other_game.length-1)
					image_resource = resource_other_game.length-2;
				handler.sendEmptyMessage(1009);
			}
		};
		
		// A new Timer is needed on each resume because pause() cancels the old one, and a
		// cancelled Timer cannot schedule again.
		update_image_timer = new Timer();
        update_image_timer.schedule(update_task, TIMER_TICK, TIMER_TICK);
        
        mPaused = false;
		
		if (shared_system.isFree()){
	        if (MainActivity.getInstance().isOnline()){
	        	adsView.setVisibility(View.VISIBLE); //show ads
	        	adsView.resume();
	        }else
	        	adsView.setVisibility(View.GONE); //hide ads
        }else{
        	if (adsView!=null)
		    	adsView.setVisibility(View.GONE);
        }
		
        // The news reply comes back as message 1005 and is shown only if the menu is still in
        // front.
        if (isFirst)
			client.getNews(handler, Utils.getMap("news_v2"));
        
        // Signed-in users have their achievements sent to the server on every resume.
        if (shared_system.isAuth())
        	client.submit_achievements(handler, Utils.getMap("achievements"));
        
        achievements.view();
        
		isFirst = false;
	}
	
	/**
	 * Music is paused only when the stop flag is still true, meaning the app is leaving for
	 * something other than its own screens.
	 */
	protected void pause(){
		if (isStop()){
			soundSystem.pause();
		}
		
		if (shared_system.isFree() && adsView != null)
			adsView.pause();
		
		achievements.saveDate();
		
		wlRelease();
		
		// Set to null so a second pause() does not cancel it again.
		if (update_image_timer != null){
			update_image_timer.cancel();
			update_image_timer = null;
		}
		
		isPause = true;
		
		// userInfo is only created for the XML access type, so the null check also covers the SQL
		// case.
		if (type_access == Constants.TYPE_ACCESS_XML && userInfo != null)
			userInfo.save(this);
		
		mPaused = true;
	}
		
	/**
	 * Lazily created so callers get a SharedSystem even when the menu has not been created yet.
	 */
	public static SharedSystem getSharedSystem(){
		if (shared_system==null)
			shared_system = new SharedSystem();
		return shared_system;
	}
	
	public static MainActivity getInstance(){
		if (instance == null)
		    instance = new MainActivity();
		return instance;
	}
	
	public void toast(String msg, int time){
		toast.toast(msg, time);
	}
	
	public void toast(int resource, String msg, int time){
		toast.toast(resource, msg, time, Gravity.TOP);
	}
	
	public void toast(String msg, int time, int gravity){
		toast.toast(msg, time, gravity);
	}
	
	public GameClient getGameClient() {
		if (client == null)
			client = GameClient.getInstance();
		return client;
	}
	
	public void wlAsquire(){
		if (wl != null)
			wl.acquire();
	}
	
	public void wlRelease(){
		if (wl != null)
			wl.release();
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		ProgressDialog dialog = null;

		// Only the progress dialog id is handled; any other id returns null.
		switch (id) {
		case Constants.DIALOG_PROGRESS:
			dialog = Utils.getProgressDialog(this);
			break;
		}

		return dialog;
	}
	
	// Treated as online when the connectivity state cannot be read
	public boolean isOnline() {
		boolean ret = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			ret = false;
		} catch (Exception e) {
		}
		return ret;
	}	
	
	public static boolean isStop() {
		return isStop;
	}

	public static void setStop(boolean stop) {
		isStop = stop;
	}

	public SoundSystem getSoundSystem() {
		if (soundSystem == null)
			soundSystem = new SoundSystem(this);
		return soundSystem;
	}
	
	public void stopSound(){
		if (soundSystem == null)
			soundSystem = new SoundSystem(this);
		soundSystem.stopAll();
	}
	
	/**
	 * Creates the sound system on first use, so playing a sound never has to wait for onCreate.
	 */
	public void playSound(int sound, int priority){
		if (soundSystem == null)
			soundSystem = new SoundSystem(this);
		soundSystem.play(sound, false, priority, 0.2f, 1.0f);
	}
	
	public void setMusicEnable(boolean enable){
		if (soundSystem == null)
			soundSystem = new SoundSystem(this);
		soundSystem.setMusicEnabled(enable);
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	public UserInfo getUserInfo(){
		return userInfo;
	}
	
	public int getTypeAccess() {
		return type_access;
	}
	
	public Achievements getAchievements() {
		if (achievements == null)
			achievements = new Achievements();
		return achievements;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation instead of closing; the stop flag keeps the music
		// playing behind it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setStop(false);
			
			Intent intent = new Intent(getBaseContext(), ExitDialog.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the menu only when the exit screen answers with RESULT_OK; any other result
		// leaves it open.
		if (requestCode == Constants.REQUEST_CODE_EXIT && resultCode == RESULT_OK)
			finish();
	}
}
