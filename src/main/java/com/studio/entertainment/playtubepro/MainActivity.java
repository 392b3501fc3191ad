/*
 * Runs the app's main screen: a toolbar, a navigation drawer with sign-in, account, local
 * collection, category and channel lists, a root container for content fragments, and a player
 * container that can expand to fill the screen. At creation it seeds two local playlists and
 * builds the views, accounts and fragments. It then loads the remote category and channel config,
 * first from the cached copy and then from the network. Drawer clicks and search swap fragments
 * through fragmentRouter, whose target container switches between root and the player frame during
 * full screen. Sign-in runs on background threads and reports back by broadcasting
 * AuthConfig.loginSuccessAction, which replays any drawer choice or playlist add the user made
 * while signed out.
 */
package com.studio.entertainment.playtubepro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.studio.entertainment.playtubepro.fragments.AuthConfig;
import com.studio.entertainment.playtubepro.fragments.PlaylistDialogs;
import com.studio.entertainment.playtubepro.fragments.FragmentTransactionHelper;
import com.studio.entertainment.playtubepro.fragments.OAuthTokenClient;
import com.studio.entertainment.playtubepro.fragments.YouTubeManager;
import com.studio.entertainment.playtubepro.fragments.HistoryFragment2;
import com.studio.entertainment.playtubepro.fragments.LocalPlaylistsFragment;
import com.studio.entertainment.playtubepro.fragments.SearchFragment;
import com.studio.entertainment.playtubepro.fragments.DownloadFragment;
import com.studio.entertainment.playtubepro.fragments.VideoListFragment;
import com.studio.entertainment.playtubepro.fragments.VideoListFragment2;
import com.studio.entertainment.playtubepro.fragments.HistoryFragment;
import com.studio.entertainment.playtubepro.fragments.PlayerFragment;
import com.studio.entertainment.playtubepro.fragments.YoutubePlaylistsFragment;
import com.studio.entertainment.playtubepro.fragments.AccountPrefs;
import com.studio.entertainment.playtubepro.fragments.UserInfoFetcher;
import com.studio.entertainment.playtubepro.adapter.MenuDrawerAdapter;
import com.studio.entertainment.playtubepro.adapter.VideoThumbAdapter;
import com.studio.entertainment.playtubepro.adapter.MainMenuAdapter;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.SignInAdapter;
import com.studio.entertainment.playtubepro.adapter.SuggestionAdapter;
import com.studio.entertainment.playtubepro.adapter.VideoListAdapter;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.JsonParser;
import com.studio.entertainment.playtubepro.adapter.Preferences;
import com.studio.entertainment.playtubepro.database.TextInfo;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.image.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Filled on a background thread by loadLocalVideos; other components learn that it is ready
	 * from the broadcast sent afterwards.
	 */
	public List<VideoObject> localVideos;

	/**
	 * Title shown when the drawer closes or full screen ends; drawer and menu clicks update it
	 * instead of setting the title directly.
	 */
	public CharSequence currentTitle = "";
	/**
	 * Action bar title captured on entering full screen; exitFullScreen shows currentTitle rather
	 * than this value.
	 */
	public String previousTitle = "";
	/**
	 * Title captured when search expands, restored on back unless suppressTitle is set.
	 */
	public String titleBeforeSearch = "";
		
	/**
	 * The config download currently held; refreshConfig cancels the previous one before starting a
	 * replacement.
	 */
	BackgroundTask configLoader;
	
	Toolbar toolbar;
	
	private ListView signInList, accountList, collectionList, categoryList, channelList;
	private LinearLayout categoryLayout, topLayout;
	private MainMenuAdapter collectionAdapter;
	private VideoThumbAdapter categoryAdapter;
	private MenuDrawerAdapter accountAdapter;
	
	private SignInAdapter signInAdapter;
	private VideoListAdapter channelAdapter;
	private ArrayList<TextInfo> categories, channels;
	
	private DrawerLayout drawerLayout;
	private View leftLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * The five toolbar items found in onCreateOptionsMenu; setVisibleMenuItems and enterFullScreen
	 * only see items in this list.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	private MenuItem searchMenuItem, settingMenuItem,
			previousMenuItem, nextMenuItem, optionMenuItem;

	/**
	 * Ids of the items that were visible just before full screen, replayed by exitFullScreen.
	 */
	private ArrayList<Integer> visibleItemIds = new ArrayList<Integer>();
	private CharSequence menuTitle = "Menu";

	private SearchFragment searchFragment;
	private LocalPlaylistsFragment localPlaylistFragment;
	private HistoryFragment favoriteFragment;
	private HistoryFragment2 historyFragment;
	private VideoListFragment2 videoListFragment;
	private PlayerFragment playerFragment;
	private VideoListFragment accountVideosFragment;
	private YoutubePlaylistsFragment youtubePlaylistsFragment;
	/**
	 * Target container changes: framePlaying while in full screen, root otherwise.
	 */
	private FragmentTransactionHelper fragmentRouter;

	/**
	 * True from search expansion until back closes the search fragment; while true, home and back
	 * act on the search instead of the drawer.
	 */
	private boolean isSearchActive = false;
	/**
	 * When set, back from search skips unlocking the drawer and restoring the old title.
	 */
	private boolean suppressTitle = false;
	/**
	 * Set by enterFullScreen to true when the drawer lock mode is anything but unlocked, so
	 * exitFullScreen leaves an already locked drawer locked.
	 */
	public boolean wasDrawerOpen;

	private InputMethodManager inputMethodManager;
	private SearchView searchView;
	private View dragLayout, controlLayout, playerFrame;
	private boolean isPortrait;
	private boolean inFullScreen;
	/**
	 * Makes the home button act as back even when no search is active.
	 */
	public boolean isSearchLocked = false;
	
	/**
	 * Shared with InterstitialAdListener, which reads and reloads it directly.
	 */
	InterstitialAd interstitial;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		
interstitial = new InterstitialAd(this);
		    
		       // Insert the Ad Unit ID

		       interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		       // The emulator is registered as a test device, so ads requested there are test ads.
		       AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				
		       // Load ads into Interstitial Ads
		       interstitial.loadAd(adRequest);
		       // The ad is shown as soon as it finishes loading rather than at a chosen moment.
		       interstitial.setAdListener(new AdListener() {
		     	  @Override
		     	  public void onAdLoaded() {
		     	     displayInterstitial();
		     	    System.out.println("Now is AdMob loaded");
		     	  }
		     	});
	
		    // Two named playlists are handed to the local store each time the activity is created;
		    // how an existing title is treated is up to PlaylistRepository.
		    Playlist myList = new Playlist();
		    myList.setTitle("My List");
		    Playlist customList = new Playlist();
		    customList.setTitle("Custom List");
		    PlaylistRepository repository = new PlaylistRepository(this);
		    currentTitle = getApplicationContext().getResources().getString(R.string.app_name);
		    repository.addPlaylist(customList);
		    repository.addPlaylist(myList);
		    
		    // Asks listeners of the refresh action to reload local videos; this activity's own
		    // receiver is registered later, in initLayout, which also loads them directly.
		    Intent intent = new Intent("edmodo.music.local.refesh");
		    sendBroadcast(intent);
		    
		    // initLayout must run before refreshConfig, whose callbacks write into the adapters,
		    // lists and fragments created there.
		    initLayout();
		youtubeManager = new YouTubeManager(this);
		refreshConfig();

	}
	/**
	 * Shows the interstitial only if one has finished loading; otherwise nothing happens and no
	 * retry is scheduled.
	 */
	public void displayInterstitial() {
        if (interstitial.isLoaded()) {
    		interstitial.show();
    	    System.out.println("Now is AdMob shown");
        }
    }
	/**
	 * On Back, requests a fresh interstitial that shows itself once loaded, then lets default
	 * handling continue into onBackPressed; any failure while requesting the ad is ignored.
	 */
	@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    		try 
    	    {
    		
    			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    			interstitial.loadAd(adRequest);
    			interstitial.setAdListener(new AdListener() {
    		     	  @Override
    		     	  public void onAdLoaded() {
    		     	     displayInterstitial();
    		     	    System.out.println("Now is AdMob loaded");
    		     	  }
    		     	});
    	    	
    	    }
    	    catch(Exception e)
    	    {
    	    	
    	    }
    }
 
    return super.onKeyDown(keyCode, event);
}
	/**
	 * Records the orientation and wires the four player buttons to onClick before building the
	 * rest of the screen.
	 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		// check mode Portrait or Landscape
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}
		findViewById(R.id.btnFullScreen).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btNext).setOnClickListener(this);
		findViewById(R.id.btBack).setOnClickListener(this);
		
		// Needed before loadLocalVideos, which reads it on a worker thread.
		localVideoLoader = new PlaylistRepository(this);
		
		// initViews must precede initAccounts, whose sign-in check may call logout and refresh
		// signInAdapter; initFragments must precede the playerFragment and layout calls below.
		initViews();
		initAccounts();
		loadLocalVideos();
		initFragments();

		// show text menu but don't open drawer
		setTitle(currentTitle);
		// Starts in the docked player layout with its controls hidden.
		setPlayerLayout(false);
		controlLayout.setVisibility(View.GONE);
		playerFragment.setFullscreen(false, isPortrait);

		// Stays registered until onDestroy.
		registerActionReceiver();
	}
	
		
	// The ad policy branches currently perform no action.
	public void checkAdPolicy()
	{
	 if(Preferences.getAdsCount(getApplicationContext())==1 && !AppUtils.isBlockedRegion(getApplicationContext()))
	 {
	 }
	 else if(Preferences.getAdsCount(getApplicationContext())==3 && !AppUtils.isBlockedRegion(getApplicationContext()))
	  {
	  }
	 else if(Preferences.getAdsCount(getApplicationContext())==4 && !AppUtils.isBlockedRegion(getApplicationContext()))
    {
    }
	 else if(Preferences.getAdsCount(getApplicationContext())==5 && !AppUtils.isBlockedRegion(getApplicationContext()))
	 {
	 }
	}
	/**
	 * Returns the action bar title as plain text; toString drops the HTML colour styling added by
	 * setTitle.
	 */
	public String getTitleText(){
		
		return getSupportActionBar().getTitle().toString();
	}
	/**
	 * Does nothing if already in full screen. Otherwise it snapshots the visible menu items and
	 * the drawer lock state, points fragmentRouter at the player frame, shows only the previous,
	 * next and option items, swaps the title, locks the drawer and stretches the player.
	 */
	public void enterFullScreen()
	{
		if(!this.inFullScreen)
		{
			if(visibleItemIds != null)
			{
				visibleItemIds.clear();
			}
			// Remember which menu items are visible before switching
			for (int i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i).isVisible()) {
					visibleItemIds.add(menuItems.get(i).getItemId());
			 	}
			}					
			
			if(drawerLayout.getDrawerLockMode(leftLayout)==DrawerLayout.LOCK_MODE_UNLOCKED){
				wasDrawerOpen = false;
			}else{
				wasDrawerOpen = true;
			}
			
			// Fragment swaps made while in full screen target the player container.
			fragmentRouter = new FragmentTransactionHelper(this,
					R.id.framePlaying);					
			inFullScreen  = true;
			// Example: with search and settings visible, visibleItemIds now holds those two ids,
			// and only previous, next and option stay shown.
			setVisibleMenuItems(new Integer[] { R.id.actionPrevious,
					R.id.actionNext, R.id.actionOption});
			
			previousTitle = getTitleText();
			setTitle("Watching video");
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			lockDrawer();
			dragLayout.setVisibility(View.VISIBLE);
			this.setPlayerLayout(true);
			playerFragment.setFullscreen(true, isPortrait);
		}
	}
	
	/**
	 * Swaps the drawer indicator for a back arrow and changes the drawer lock mode; syncState
	 * redraws the toggle.
	 */
	public void lockDrawer(){		
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);	
		drawerLayout.setDrawerLockMode(8);		
		drawerToggle.syncState();
	}
	
	/**
	 * Reverses lockDrawer: restores the drawer indicator and the unlocked mode.
	 */
	public void unlockDrawer(){
		drawerToggle.setDrawerIndicatorEnabled(true);			
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerToggle.syncState();
	}
	
	/**
	 * Undoes enterFullScreen: fragment swaps go back to root, the saved menu items reappear, the
	 * title returns to currentTitle, and the drawer is unlocked only if it was unlocked before.
	 */
	public void exitFullScreen(){
		this.fragmentRouter = new FragmentTransactionHelper(this,
				R.id.root);
		
		// toArray needs a typed Integer array to match the varargs of setVisibleMenuItems.
		Integer[] array = new Integer[this.visibleItemIds.size()];		
		this.setVisibleMenuItems(visibleItemIds.toArray(array));		
		
		setTitle(currentTitle);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		if(!wasDrawerOpen)
			unlockDrawer();
		setPlayerLayout(false);
		
		this.inFullScreen = false;
	}
	
	/**
	 * Orientations other than portrait or landscape leave isPortrait unchanged; the player layout
	 * is then reapplied for the current full-screen state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		drawerToggle.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			isPortrait = true;
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		}

		if (this.inFullScreen) {
			setPlayerLayout(true);
			playerFragment.setFullscreen(true, isPortrait);
		} else {
			setPlayerLayout(false);
			playerFragment.setFullscreen(false, isPortrait);
		}

	}

	/**
	 * Does nothing until the toolbar exists. Full screen hides the toolbar and swaps
	 * FLAG_FORCE_NOT_FULLSCREEN for FLAG_FULLSCREEN; the other branch reverses both flags.
	 */
	public void setFullScreen(boolean fullscreen) {		
		if (toolbar == null) {
			return;
		}

		if (fullscreen) {
			toolbar.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		} else {
			toolbar.setVisibility(View.VISIBLE);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	
	/**
	 * Unregistering throws if the receiver was never registered, for example when creation failed
	 * before initLayout finished; the error is only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSuppressTitle(boolean suppress) {
		this.suppressTitle = suppress;
	}

	/**
	 * Acts only when playerFragment.onBackPressed() returns true. With search active, back closes
	 * it once searchFragment.handleBack agrees: the search fragment is popped and the search item
	 * collapsed, and unless suppressTitle is set the drawer is unlocked and the old title
	 * restored. Otherwise the exit dialog appears only when the local playlists, YouTube playlists
	 * and download handlers all return true; evaluation stops at the first false.
	 */
	@Override
	public void onBackPressed() {		
		if(playerFragment.onBackPressed()){
		
			if (isSearchActive) {
				if (searchFragment.handleBack()) {
					fragmentRouter.popBackStack();
					closeSearch();
					isSearchActive = false;
					if (!suppressTitle) {
						unlockDrawer();
						setTitle(titleBeforeSearch);
					}
				}
			} else if (localPlaylistFragment.handleBackPress()
					&& youtubePlaylistsFragment.handleBackPress()
					&& downloadFragment.handleBack()) {
				showExitDialog();
			}
		
		}
	}

	/**
	 * Collapses the search view but keeps the search item shown.
	 */
	public void closeSearch(){
		searchMenuItem.collapseActionView();
		searchMenuItem.setVisible(true);		
	}

	/**
	 * Routes app broadcasts: local refresh, sign-in request, login success, playlist reload, and
	 * adding or removing a video on the YouTube account.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("edmodo.music.local.refesh")) {
				loadLocalVideos();
			} else if(action.equals(".signin.account"))
			{
				showAccountPicker();
			}
			else if (action.equals(AuthConfig.loginSuccessAction)) {
				// refreshAccessTokens broadcasts this action even when the refresh fails, so the
				// connected flag decides whether login really succeeded.
				if(authManager.isConnected())
				onLoginSuccess();
			} else if (".reload.youtube.playlist".equals(action)) {
				loadPlaylist(youtubeManager);
			} else if (".add.video.account".equals(action)) {
				// When the user is signed out, the video is parked with pendingAdd set;
				// loadPlaylist opens the playlist dialog for it after login succeeds.
				pendingVideo = intent.getParcelableExtra("videoObject");
				if (authManager.isConnected()) {
					// Uses whatever playlistItems holds now, which may still be the empty list
					// that loadPlaylist sets before its thread finishes.
					PlaylistDialogs.showSelectPlaylistDialog(MainActivity.this, pendingVideo, youtubeManager, playlistItems);
				} else {
					pendingAdd = true;
					showAccountPicker();
				}
			} else if (action.equals(".remove.video.account")) {
				VideoObject video = intent.getParcelableExtra("videoObject");
				PlaylistDialogs.showRemoveHistoryDialog(MainActivity.this, youtubeManager, video);
			}
		}
	};

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("edmodo.music.local.refesh");
		filter.addAction(AuthConfig.loginSuccessAction);
		filter.addAction(".remove.video.account");
		filter.addAction(".reload.youtube.playlist");
		filter.addAction(".add.video.account");
		filter.addAction(".signin.account");
		registerReceiver(actionReceiver, filter);
	}
		
	
	/**
	 * Reads local videos off the main thread, then broadcasts the notify action so listeners know
	 * localVideos has been filled.
	 */
	private void loadLocalVideos() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MainActivity.this.localVideos = MainActivity.this.localVideoLoader.getLocalVideos();
				// notify that have local songs
				Intent intent = new Intent("edmodo.music.video.notify");
				sendBroadcast(intent);
			}
		}).start();
	}

	/**
	 * The player fragment goes into framePlaying once. fragmentRouter is then rebound to root,
	 * where four content fragments are placed in turn, with videoListFragment last. The drag,
	 * control and player views looked up at the end are used by setPlayerLayout, so this method
	 * must run before it.
	 */
	private void initFragments() {
		playerFragment = new PlayerFragment();
		fragmentRouter = new FragmentTransactionHelper(this,
				R.id.framePlaying);
		fragmentRouter.replaceFragment(playerFragment, false);
		
		fragmentRouter = new FragmentTransactionHelper(this, R.id.root);
		
		searchFragment = new SearchFragment();
		localPlaylistFragment = new LocalPlaylistsFragment();
		favoriteFragment = new HistoryFragment();
		historyFragment = new HistoryFragment2();
		videoListFragment = new VideoListFragment2();
		accountVideosFragment = new VideoListFragment();
		downloadFragment = new DownloadFragment();
		youtubePlaylistsFragment = new YoutubePlaylistsFragment();
		
		fragmentRouter.replaceFragment(accountVideosFragment, false);
		fragmentRouter.replaceFragment(downloadFragment, false);
		fragmentRouter.replaceFragment(youtubePlaylistsFragment, false);
		fragmentRouter.replaceFragment(videoListFragment, false);
		
		dragLayout = findViewById(R.id.layoutDrag);
		controlLayout = findViewById(R.id.layoutControl);
		controlLayout.setVisibility(View.GONE);
		playerFrame = findViewById(R.id.framePlaying);
	}

	/**
	 * Sets up the toolbar and the drawer's five lists, each with its adapter and click handler;
	 * each list's height is set through AppUtils.setListViewHeight after its adapter is attached.
	 */
	private void initViews() {
		/* Initialize the Toolbar. */
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		/* Setup Navigation Drawer */
		leftLayout = findViewById(R.id.layoutLeft);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
		categoryLayout = (LinearLayout) findViewById(R.id.view_cate);
		topLayout = (LinearLayout) findViewById(R.id.view_top);
		
		signInList = (ListView) findViewById(R.id.listViewSignIn);
		accountList = (ListView) findViewById(R.id.listViewAccount);
		collectionList = (ListView) findViewById(R.id.listViewCollection);
		categoryList = (ListView) findViewById(R.id.listViewCategory);
		channelList = (ListView) findViewById(R.id.listViewAbout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		signInAdapter = new SignInAdapter(this);
		signInList.setAdapter(signInAdapter);
		signInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				drawerLayout.closeDrawer(leftLayout);
				// signInRequested makes the later logout or login show a toast. A connected user
				// is asked to confirm logout; anyone else picks an account.
				signInRequested = true;
				if(authManager.isConnected())
				{
				 confirmLogout();
				 
				}else{
					showAccountPicker();
				}
			}
		});
		accountAdapter = new MenuDrawerAdapter(this);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
                drawerLayout.closeDrawer(leftLayout);
				// Rows 0 to 4 share accountVideosFragment and load videos by the row title, row 5
				// shows downloads and row 6 the YouTube playlists. When signed out, the row is
				// kept in pendingDrawerItem: tapping row 2 stores 2, and after login
				// applyPendingItem loads row 2's title into accountVideosFragment.
				if(authManager.isConnected())
				{
					pendingDrawerItem = -1;
					currentTitle = accountAdapter.getTitle(position);
					switch (position) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						fragmentRouter.replaceFragment(accountVideosFragment, false);
						accountVideosFragment.loadVideos(accountAdapter.getTitle(position), 0);						
						break;
					case 5:
						fragmentRouter.replaceFragment(downloadFragment, false);
						break;
					case 6:
						fragmentRouter.replaceFragment(youtubePlaylistsFragment, false);
						break;
					default:
						break;
					}
				}
				else
				{
					pendingDrawerItem = position;
					showAccountPicker();
				}
				
				
			}
		});
		AppUtils.setListViewHeight(accountList);
		collectionAdapter = new MainMenuAdapter(this);
		collectionList.setAdapter(collectionAdapter);
		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
                drawerLayout.closeDrawer(leftLayout);
				// Pops any pushed fragment, such as search, before swapping. Rows 0 to 2 pick
				// local playlists, favorites or history; currentTitle is then displayed by
				// onDrawerClosed rather than here.
				fragmentRouter.popBackStack();
				switch (position) {
				case 0:
					fragmentRouter.replaceFragment(localPlaylistFragment, false);
					searchMenuItem.collapseActionView();
					setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });
					currentTitle = "Local Playlist";
					break;
				case 1:
					searchMenuItem.collapseActionView();
					fragmentRouter.replaceFragment(favoriteFragment, false);
					setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });
					currentTitle = "Favorite videos";
					break;
				case 2:
					searchMenuItem.collapseActionView();
					fragmentRouter.replaceFragment(historyFragment, false);
					setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });
					currentTitle = "History videos";
					break;
				default:
					break;
				}
			}
		});
		AppUtils.setListViewHeight(collectionList);
		categoryAdapter = new VideoThumbAdapter(this);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				searchMenuItem.collapseActionView();
				drawerLayout.closeDrawer(leftLayout);
				// The router is rebuilt for root so this swap targets the content area even if
				// enterFullScreen last pointed it at the player frame.
				fragmentRouter = new FragmentTransactionHelper(
						MainActivity.this, R.id.root);
				fragmentRouter.popBackStack();
				if (!videoListFragment.isVisible()) {
					fragmentRouter.replaceFragment(videoListFragment, false);
				}
				// Each row is a TextInfo from the config whose title holds the JSON id and whose
				// subtitle holds the display title; the channel list does the same but passes true
				// to reloadVideos.
				TextInfo item = (TextInfo) adapterView.getItemAtPosition(position);
				String playlistID = item.getTitle();
				videoListFragment.reloadVideos(playlistID, false);
				setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });
				currentTitle = item.getSubtitle();
			}
		});
		AppUtils.setListViewHeight(categoryList);
		channelAdapter = new VideoListAdapter(this);
		channelList.setAdapter(channelAdapter);
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				searchMenuItem.collapseActionView();
				drawerLayout.closeDrawer(leftLayout);
				fragmentRouter = new FragmentTransactionHelper(
						MainActivity.this, R.id.root);		
				fragmentRouter.popBackStack();				
				if(!videoListFragment.isVisible()){
					fragmentRouter.replaceFragment(videoListFragment, false);
				}
				TextInfo item = (TextInfo) adapterView.getItemAtPosition(position);
				String channelID = item.getTitle();
				videoListFragment.reloadVideos(channelID, true);	
				setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });
				currentTitle = item.getSubtitle();
			}
		});
		AppUtils.setListViewHeight(channelList);
		
		// Closing the drawer shows currentTitle and opening it shows menuTitle; both refresh the
		// options menu and the toggle icon.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				setTitle(currentTitle);
				invalidateOptionsMenu();
				syncState();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				setTitle(menuTitle);
				invalidateOptionsMenu();
				syncState();
			}

		};

		drawerLayout.setDrawerListener(drawerToggle);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Mirrors the home case in onOptionsItemSelected, but runs only when
		// playerFragment.onBackPressed() returns true.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(playerFragment.onBackPressed()){
					if (isSearchActive || isSearchLocked) {
						onBackPressed();
					} else {
						if (drawerLayout.isDrawerOpen(leftLayout)) {
							drawerLayout.closeDrawer(leftLayout);
						} else {
							drawerLayout.openDrawer(leftLayout);
						}
					}
				
				}
			}
		});		

		drawerToggle.syncState();
	}

	/**
	 * Every title is passed through HTML so it is drawn in white; characters such as < in a title
	 * are read as markup.
	 */
	@Override
	public void setTitle(CharSequence title) {	
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occured.
		if (drawerLayout != null)
			drawerToggle.syncState();
	}
	
	/**
	 * Captures the five toolbar items, shows only search and settings, styles the search view and
	 * wires its query, suggestion and expand listeners. The starting intent is handled at the end,
	 * after the search item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		searchMenuItem = menu.findItem(R.id.actionSearch);
		settingMenuItem = menu.findItem(R.id.actionSetting);
		
		previousMenuItem = menu.findItem(R.id.actionPrevious);
		nextMenuItem = menu.findItem(R.id.actionNext);
		optionMenuItem = menu.findItem(R.id.actionOption);
		
		menuItems.add(searchMenuItem);
		menuItems.add(settingMenuItem);
		menuItems.add(previousMenuItem);
		menuItems.add(nextMenuItem);
		menuItems.add(optionMenuItem);
		// setVisibleMenuItems dereferences searchMenuItem, so no caller may use it before this
		// method has run.
		this.setVisibleMenuItems(new Integer[] { R.id.actionSearch, R.id.actionSetting });

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setQueryHint("Enter a keyword");
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView
				.findViewById(R.id.search_src_text);
		searchText.setHintTextColor(android.graphics.Color.LTGRAY);
		searchText.setTextColor(android.graphics.Color.WHITE);
		searchText.setHint("Enter a keyword");
		ImageView closeButton = (ImageView) searchView
				.findViewById(R.id.search_close_btn);
		closeButton.setImageResource(R.drawable.abc_ic_clear_mtrl_alpha);
		ImageView searchIcon = (ImageView) searchView
				.findViewById(R.id.search_mag_icon);
		searchIcon
				.setImageResource(R.drawable.abc_ic_search_api_mtrl_alpha);
		
		final SuggestionAdapter adapter = new SuggestionAdapter(this);
		searchView.setSuggestionsAdapter(adapter);	
		// Submitting runs the search directly in searchFragment and returns true, so the
		// SearchView does not also launch its own search intent.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				hideKeyboard();				
				drawerLayout.closeDrawers();
				searchView.clearFocus();
				searchFragment.search(s);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {				
				// Returning false leaves suggestion updates to the SearchView itself.
				return false;

			}
		});

		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {				
				return false;
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean onSuggestionClick(int position) {
							
				// The suggestion text comes from the cursor's name column at the tapped position.
				// With no cursor nothing is searched, but true is still returned, so the default
				// suggestion intent is not launched.
				Cursor c = adapter.getCursor();
			    if (c != null) {
			      c.moveToPosition(position);
			      String suggestion = c.getString(c.getColumnIndex("name"));
			      suggestion = suggestion.trim();
			      	searchFragment.search(suggestion);
			        hideKeyboard();				
			        
			        // false puts the text in the box without submitting it, so the search is not
			        // run a second time.
			        searchView.setQuery(suggestion, false);
			        searchView.clearFocus();
			    }
			    
			    return true; 
			  }
			});
		
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				settingMenuItem.setVisible(true);
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Only the first expansion pushes searchFragment onto the back stack and saves the
				// title; isSearchActive stays true until onBackPressed clears it.
				if(!isSearchActive){
					fragmentRouter.popBackStack();
					fragmentRouter.addFragmentToView(searchFragment, true);
					setVisibleMenuItems(new Integer[] { R.id.actionSearch });
					isSearchActive = true;

					titleBeforeSearch = MainActivity.this.getTitleText();
					setTitle("Search");

					lockDrawer();					
				}
				return true;
			}
		});
		handleIntent(getIntent());
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * setIntent keeps getIntent() pointing at the newest intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);		
			handleSearchQuery(query);
		}
	}
	private void handleSearchQuery(String query) {
	}

	/**
	 * Items handled here return true; any other id falls through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		Log.e("MainActivity", "onOptionsItemSelected()----> itemID: " + item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home:
			// With a search open, the up arrow acts as back; otherwise it toggles the drawer.
			if (isSearchActive || isSearchLocked) {
				onBackPressed();
			} else {
				if (drawerLayout.isDrawerOpen(leftLayout)) {
					drawerLayout.closeDrawer(leftLayout);
				} else {
					drawerLayout.openDrawer(leftLayout);
				}
			}
			return true;
		
		case R.id.actionSearch:
			return true;
		case R.id.actionSetting:
			return true;
		case R.id.actionEffect:
			openAudioEffects();
			return true;
		case R.id.actionInviteFriend:
			 Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_SEND);
			    // Shares a store link built from this app's package name through a chooser.
			    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
			    intent.setType("text/plain");
			    startActivity(Intent.createChooser(intent,"Choose Action"));
			    return true;
		case R.id.actionAbout:
			startActivity(new Intent(MainActivity.this, AboutApplicationActivity.class));		
			return true;
		case R.id.actionPrevious:
			playerFragment.playPrevious();
			return true;
		case R.id.actionNext:
			playerFragment.playNext();
			return true;
		case R.id.actionEffectPlayer:
			openAudioEffects();
			return true;		
		case R.id.actionShare:
			playerFragment.shareVideo();
			return true;				
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Collapses the search view, hides every tracked item, then shows those whose id is listed;
	 * ids not in menuItems are ignored. Example: passing actionSearch alone leaves exactly one of
	 * the five items visible.
	 */
	public void setVisibleMenuItems(Integer... ids) {
		searchMenuItem.collapseActionView();		

		for (int i = 0; i < menuItems.size(); i++) {
			menuItems.get(i).setVisible(false);
		}

		for (int i = 0; i < menuItems.size(); i++) {
			for (int j = 0; j < ids.length; j++) {
				if (menuItems.get(i).getItemId() == ids[j]) {
					menuItems.get(i).setVisible(true);
				}
			}
		}
	}

	/**
	 * Any exception, such as getCurrentFocus() returning null, is swallowed, and then the search
	 * focus is not cleared either.
	 */
	private void hideKeyboard() {
		try {
			if (inputMethodManager != null) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(this
							.getCurrentFocus().getWindowToken(), 0);
				}
			}
			searchView.clearFocus();
		} catch (Exception e) {

		}

	}

	/**
	 * In full screen the player frame and drag layout fill their parent with zero margins and the
	 * controls are hidden. Otherwise the player takes the player_width dimension and wraps its
	 * height, the drag layout gets 1-pixel bottom and right margins, and the controls are shown.
	 */
	private void setPlayerLayout(boolean fullscreen) {
		Resources res = getResources();
		if (fullscreen) {
			controlLayout.setVisibility(View.GONE);
			playerFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			playerFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The cast requires dragLayout to sit inside a LinearLayout, or a ClassCastException
			// is thrown.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragLayout
					.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.bottomMargin = 0;
			params.rightMargin = 0;
		} else {
			controlLayout.setVisibility(View.VISIBLE);
			int width = res.getDimensionPixelSize(R.dimen.player_width);
			playerFrame.getLayoutParams().width = width;
			playerFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragLayout
					.getLayoutParams();
			params.bottomMargin = 1;
			params.rightMargin = 1;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;			
		}
	}

	/**
	 * Previous and next are sent as broadcasts for other components to act on. Close only pauses
	 * the player, hides the player views and clears inFullScreen; menu items, title and drawer are
	 * left as they are.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFullScreen:
			enterFullScreen();
			// enterFullScreen already applies this layout on first entry; this call reapplies it
			// when the activity is already in full screen.
			setPlayerLayout(true);
			break;
		case R.id.btBack:
			Intent previous = new Intent("edmodo.music.video.privious");
			sendBroadcast(previous);
			break;
		case R.id.btNext:
			Intent next = new Intent("edmodo.music.video.next");
			sendBroadcast(next);
			break;
		case R.id.btnClose:
			playerFragment.player.pause();			
			dragLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.GONE);	
			this.inFullScreen = false;
			break;
		default:
			break;
		}

	}

	
	/**
	 * Exit runs checkAdPolicy and then finishes the activity; Rate opens the app's store page and
	 * leaves the app running.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle("Exit application").setMessage("If you like this app, please take your time to rate for it on Google Play Store and make it better. Thanks so much.")
				.setCancelable(true).setPositiveButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								checkAdPolicy();
						finish();
						    }
						}).setNegativeButton("Rate",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
							}
						});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	
	/**
	 * Fills the category and channel lists from the cached config without any network access. It
	 * runs only when the cached string is longer than 10 characters; otherwise the lists and
	 * adapters are left untouched.
	 */
	private void loadConfig()
	{
		if(Preferences.getConfigJson(getApplicationContext())!=null && Preferences.getConfigJson(getApplicationContext()).length()>10)
		  {
			
			categories = new ArrayList<TextInfo>();
			channels = new ArrayList<TextInfo>();
			try
			{
				// The cached value is read back through AppUtils.decodeBase64 and must be a JSON
				// object with itemsChannel, itemsCate and config entries.
				JSONObject jObject = new JSONObject(AppUtils.decodeBase64(Preferences.getConfigJson(getApplicationContext())));
				JSONArray itemsChannel = jObject.getJSONArray("itemsChannel");
				
				// Each element maps id to title, title to subtitle and image to tag; the drawer
				// click handlers rely on title holding the id.
				for (int i = 0; i < itemsChannel.length(); i++) { 
				    JSONObject json_data = itemsChannel.getJSONObject(i);
				    TextInfo item = new TextInfo();
				    item.setTitle(json_data.getString("id"));
				    item.setSubtitle(json_data.getString("title"));
				    item.setTag(json_data.getString("image"));
				    channels.add(item);
				}
				
				JSONArray itemsCate = jObject.getJSONArray("itemsCate");
				for (int i = 0; i < itemsCate.length(); i++) { 
				    JSONObject json_data = itemsCate.getJSONObject(i);
				    TextInfo item = new TextInfo();
				    item.setTitle(json_data.getString("id"));
				    item.setSubtitle(json_data.getString("title"));
				    item.setTag(json_data.getString("image"));
				    categories.add(item);
				}
				
				JSONObject config = jObject.getJSONObject("config");
				// The config entry sets the ads count and stores the apiKey text behind a fixed
				// prefix.
				Preferences.setAdsCount(getApplicationContext(), config.getInt("ads"));
				Preferences.setApiKey(getApplicationContext(), "haNd" + config.getString("apiKey"));
			}
			catch (Exception e1) {
				// Any parse error ends parsing, but rows already added are still bound below.
				// Example: a bad third channel leaves two channels and no categories, since
				// channels are read first.
				e1.printStackTrace();
			}
			categoryAdapter.setVideos(categories);
			channelAdapter.setVideos(channels);	
			AppUtils.setListViewHeight(categoryList);
			AppUtils.setListViewHeight(channelList);
		  }
	}
	/**
	 * Shows the cached config at once through loadConfig, then downloads a fresh one in the
	 * background. The lists are replaced after loadConfig, so the download fills new lists while
	 * the adapters keep the cached ones until onPostExecute binds the new ones.
	 */
	public void refreshConfig()
	{
		loadConfig();
		categories = new ArrayList<TextInfo>();
		channels = new ArrayList<TextInfo>();
		// Only one loader is kept; the previous one is cancelled before its replacement starts.
		if(configLoader!=null)
		configLoader.cancel();
			
		configLoader = new BackgroundTask(this) {
			
			JsonParser jsonReader = new JsonParser();
		    String configJson = null;
				
				@Override
				protected void doInBackground() {
					try
					{
						// The address is taken from ImageLoader.BASE_API through
						// AppUtils.decodeBase64. A reply of 10 characters or fewer is not cached,
						// which leaves the previous config in place.
						configJson = jsonReader.fetchJson(AppUtils.decodeBase64(ImageLoader.BASE_API));
						if(configJson!=null && configJson.length()>10)
						{
							// Stored base64-encoded behind a fixed text prefix; loadConfig and
							// onPostExecute both read it back through AppUtils.decodeBase64.
							Preferences.setConfigJson(getApplicationContext(), "haNd" + AppUtils.encodeBase64(configJson));
						}
						
						}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}

				// Parses the stored config rather than the downloaded string, so a failed download
				// still rebuilds the drawer from the last cached copy.
				@Override
				protected void onPostExecute() {
					super.onPostExecute();
					try {
						JSONObject jObject = new JSONObject(AppUtils.decodeBase64(Preferences.getConfigJson(getApplicationContext())));
						JSONArray itemsChannel = jObject.getJSONArray("itemsChannel");
						
						for (int i = 0; i < itemsChannel.length(); i++) { 
						    JSONObject json_data = itemsChannel.getJSONObject(i);
						    TextInfo item = new TextInfo();
						    item.setTitle(json_data.getString("id"));
						    item.setSubtitle(json_data.getString("title"));
						    item.setTag(json_data.getString("image"));
						    channels.add(item);
						}
						
						JSONArray itemsCate = jObject.getJSONArray("itemsCate");
						for (int i = 0; i < itemsCate.length(); i++) { 
						    JSONObject json_data = itemsCate.getJSONObject(i);
						    TextInfo item = new TextInfo();
						    item.setTitle(json_data.getString("id"));
						    item.setSubtitle(json_data.getString("title"));
						    item.setTag(json_data.getString("image"));
						    categories.add(item);
						}
						
						JSONObject config = jObject.getJSONObject("config");
						// Each config value is read in its own try, so one missing key does not
						// stop the others from being stored.
						try
						{
							Preferences.setAdsCount(getApplicationContext(), config.getInt("ads"));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							Preferences.setAdsMob(getApplicationContext(), config.getString("adsmob"));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							Preferences.setPolicy(getApplicationContext(), config.getString("policy"));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						try
						{
							Preferences.setApiKey(getApplicationContext(), "haNd" + config.getString("apiKey"));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(channels.size()>0)
					{
						// The first channel's videos load into videoListFragment as the default
						// content.
						videoListFragment.reloadVideos(channels.get(0).getTitle(), true);
					}
					
					// The channel section appears only with more than 3 channels and the category
					// section only with more than 5 categories. Example: 4 channels and 5
					// categories show only the channel section. Neither section is hidden here.
					if(channels.size()>3)
					{
						topLayout.setVisibility(View.VISIBLE);
					}
					if(categories.size()>5)
					{
						categoryLayout.setVisibility(View.VISIBLE);
					}
					categoryAdapter.setVideos(categories);
					channelAdapter.setVideos(channels);	
					AppUtils.setListViewHeight(categoryList);
					AppUtils.setListViewHeight(channelList);
					// An ads count of 1 or 3 outside a blocked region calls showPendingAd; &&
					// binds tighter than ||, so each count is paired with its own region check.
					if( Preferences.getAdsCount(getApplicationContext())==1 && !AppUtils.isBlockedRegion(getApplicationContext())
							 || Preferences.getAdsCount(getApplicationContext())==3 && !AppUtils.isBlockedRegion(getApplicationContext())){
						  				
						showPendingAd();
					 }
					 else if(Preferences.getAdsCount(getApplicationContext())==5 && !AppUtils.isBlockedRegion(getApplicationContext()))
					 {
					}
					
				}
				};
		configLoader.start();
	}
	
	
	////////////// YouTube Account Calling 
	
	private boolean pendingAdd = false;
	/**
	 * Video waiting to be added to a YouTube playlist once login succeeds.
	 */
	private VideoObject pendingVideo = new VideoObject();
	/**
	 * Drawer row chosen while signed out, or -1 when none is waiting.
	 */
	private int pendingDrawerItem = -1;
	/**
	 * True only after the user taps the sign-in row, so automatic sign-ins show no login or logout
	 * toast.
	 */
	private boolean signInRequested = false;
	/**
	 * Account that AuthenticateTask reads; it must be set before each task starts.
	 */
	private String selectedAccount = "";
	AccountPrefs authManager;
	String[] accountNames;	
	Dialog accountDialog;
	ArrayAdapter<String> accountNameAdapter;
	AccountManager accountManager;		
	/**
	 * Replaced wholesale by loadPlaylist; volatile so the UI thread sees the list assigned on the
	 * worker thread.
	 */
	private volatile ArrayList<StreamInfo> playlistItems = new ArrayList<StreamInfo>();
	private YouTubeManager youtubeManager;

	/**
	 * Starts disconnected; the flag turns true only after refreshAccessTokens gets a reply. The
	 * account names are read once here and reused by every account picker.
	 */
	protected void initAccounts() {
		authManager = new AccountPrefs(getApplicationContext());
		authManager.setConnected(false);
		accountNames = getAccountNames();
		checkSignIn();
	}

	/**
	 * A missing email or access token clears the stored credentials. Otherwise a stored refresh
	 * token is used to renew the tokens, and without one a new token is requested for the email.
	 */
	private void checkSignIn() {
		selectedAccount = authManager.getEmail();
		if (TextUtils.isEmpty(selectedAccount)
				|| TextUtils.isEmpty(authManager.getAccessToken())) {
			logout();
		} else {
			if (!TextUtils.isEmpty(authManager.getRefreshToken())) {
				refreshAccessTokens();
			} else {
				authenticate(selectedAccount);
			}
		}
	}

	/**
	 * Lists the account names in a themed dialog; picking one starts sign-in through
	 * onAccountSelected and then closes the dialog.
	 */
	private void showAccountPicker() {
		if (accountNames.length != 0) {
				accountDialog = new Dialog(
						new ContextThemeWrapper(this,
								R.style.Theme_AppCompat_Light_Dialog_Alert));
		accountDialog.setContentView(R.layout.layout_accounts_dialog);
		accountDialog.setTitle("Select Google Account");
		ListView list = (ListView) accountDialog.findViewById(R.id.list);
		accountNameAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_list_item_1, accountNames);
		list.setAdapter(accountNameAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				onAccountSelected(accountNames[position]);
				accountDialog.cancel();
			}
		});
		accountDialog.show();
		} else {
			Toast.makeText(getApplicationContext(), "No accounts found, Add a Account and Continue.", Toast.LENGTH_SHORT).show();
		}
	}

	private void onAccountSelected(String accountName) {
		selectedAccount = accountName;
		// The final entry added by getAccountNames opens the in-app web login instead of using a
		// device account.
		if (!accountName.equals("Sign in other account")) {
			authenticate(accountName);
		} else {
			startOAuthLogin();
		}
	}

	private void startOAuthLogin() {
		startActivityForResult(new Intent(this, OAuthServicesActivity.class),
				REQUEST_WEBVIEW);
	}

	/**
	 * Request code passed when starting the web login activity.
	 */
	private final int REQUEST_WEBVIEW = 123;
	
	/**
	 * Yes clears the credentials through logout; Cancel only closes the dialog.
	 */
	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Do you want logout Youtube account?")
				.setCancelable(true).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								logout();
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Clears the stored credentials and refreshes the sign-in row; the toast appears only for a
	 * logout the user asked for, after which the request flag is reset.
	 */
	private void logout() {
		authManager.clear();
		signInAdapter.notifyDataSetChanged();
		if (signInRequested) {
			Toast.makeText(getApplicationContext(), "You have logged out successfully", Toast.LENGTH_SHORT).show();
			signInRequested = false;
		}
	}

	/**
	 * Reloads the YouTube playlists, refreshes the sign-in row and replays a drawer choice made
	 * while signed out.
	 */
	private void onLoginSuccess() {
		if (signInRequested) {
			Toast.makeText(getApplicationContext(), "You have logged in successfully", Toast.LENGTH_SHORT).show();
			signInRequested = false;
		}
		loadPlaylist(youtubeManager);
		if (signInAdapter != null) {
			signInAdapter.notifyDataSetChanged();
		}
		applyPendingItem();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Example: with two Google accounts on the device, the array holds both names followed by the
	 * sign-in-other-account entry, three in all; with none, it still holds that one entry.
	 */
	private String[] getAccountNames() {
		accountManager = AccountManager.get(this);
		Account[] account = accountManager.getAccountsByType("com.google");
		ArrayList<String> nameList = new ArrayList<String>();
		for (int i = 0; i < account.length; i++) {
			nameList.add(account[i].name);
		}
		nameList.add("Sign in other account");
		String[] names = new String[nameList.size()];
		for (int j = 0; j < names.length; j++) {
			names[j] = nameList.get(j);
		}
		return names;
	}

	/**
	 * selectedAccount is set before execute because the task reads the field rather than a
	 * parameter.
	 */
	private void authenticate(String accountName) {
		selectedAccount = accountName;
		new AuthenticateTask().execute();
	}

	/**
	 * Background task that fetches an OAuth token for the selected account.
	 */
	private class AuthenticateTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String token = fetchToken(params);
			return token;
		}

		@Override
		protected void onPostExecute(String token) {
			handleToken(token);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("MainActivity.Authenticate", "onPreExecute()----> : ");
		}

		/**
		 * A null token is dropped without notice; a real one goes to cacheToken.
		 */
		protected void handleToken(String token) {
			if (token != null) {
				Log.e("MainActivity.Authenticate", "enclosing_method()----> token received");
				cacheToken(token);
			}
		}

		/**
		 * Runs on the AsyncTask worker thread, where the blocking getToken call is allowed.
		 * Returns null on any auth or network failure; a recoverable auth error also switches to
		 * web login through onLoginFailed.
		 */
		protected String fetchToken(String... params) {
			String token = null;
			try {
				token = GoogleAuthUtil.getToken(
						getApplicationContext(),
						selectedAccount,
						"oauth2:https://www.googleapis.com/auth/youtube profile email");

			} catch (IOException e) {
				Log.e("IOException", e.toString());
			} catch (UserRecoverableAuthException e) {
				onLoginFailed();
				Log.e("AuthException", e.toString());
			} catch (GoogleAuthException e) {
				Log.e("GoogleAuthException", e.toString());
			}
			return token;
		}

	}

	/**
	 * Fetches the user info with the token on a new thread, keeping the network call off the UI
	 * thread.
	 */
	public void cacheToken(final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfoFetcher.fetchUserInfo(getApplicationContext(), token);
			}
		}).start();
	}
	
	/**
	 * Called from the worker thread, so the toast and the activity start are posted to the UI
	 * thread.
	 */
	private void onLoginFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Login fail! Please login use Webview", Toast.LENGTH_SHORT).show();
				startOAuthLogin();
			}
		});
	}

	/**
	 * Exchanges the stored refresh token for new tokens on a worker thread. Back on the UI thread
	 * it marks the account connected only if a reply arrived, but it always broadcasts login
	 * success; the receiver continues only when connected.
	 */
	private void refreshAccessTokens() {
		new Thread(new Runnable() {
			JSONObject json = null;

			@Override
			public void run() {
				OAuthTokenClient tokenClient = new OAuthTokenClient();
				try {
					json = tokenClient.refreshAccessToken(AuthConfig.tokenEndpoint,
							AuthConfig.clientId, AuthConfig.clientSecret, authManager
									.getRefreshToken());
					if (json != null) {
						authManager.setAccessToken(json.getString("access_token"));
						// If the reply lacks refresh_token, getString throws after the access
						// token is already saved; json is still non-null, so the account is still
						// marked connected.
						authManager	.setRefreshToken(json.getString("refresh_token"));
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (json != null) {
							Log.e("MainActivity.refreshAccessTokens()",	"run()---->tokens refreshed");
							authManager.setConnected(true);
						}
						sendBroadcast(new Intent(AuthConfig.loginSuccessAction));
					}
				});
			}
		}).start();
	}

	/**
	 * Re-authenticates on every resume while an email is stored, including right after creation.
	 * Both branches run AuthenticateTask; only authenticate also sets selectedAccount from the
	 * stored email.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(authManager.getEmail())) {
			if (!TextUtils.isEmpty(authManager.getRefreshToken())) {
				authenticateAccount();
			} else {
				authenticate(authManager.getEmail());
			}
		}
	}

	private void authenticateAccount() {
		new AuthenticateTask().execute();
	}
	/**
	 * Empties playlistItems at once and loads the account's playlists on a worker thread. Back on
	 * the UI thread it opens the add-to-playlist dialog if an add was waiting, clearing pendingAdd
	 * first so the dialog opens once.
	 */
	private void loadPlaylist(final YouTubeManager manager) {
		playlistItems = new ArrayList<StreamInfo>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				playlistItems = manager.loadPlaylists();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pendingAdd) {
							pendingAdd = false;
							PlaylistDialogs.showSelectPlaylistDialog(MainActivity.this, pendingVideo, manager, playlistItems);
						}
					}
				});
			}
		}).start();
	}	
	/**
	 * Same mapping as the account drawer click, plus setting the title, because onDrawerClosed
	 * already ran before login finished. pendingDrawerItem returns to -1 in each handled case; a
	 * value above 6 is left unchanged.
	 */
	private void applyPendingItem() {
		if (pendingDrawerItem >= 0) {
			switch (pendingDrawerItem) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				fragmentRouter.replaceFragment(accountVideosFragment, false);
				accountVideosFragment.loadVideos(accountAdapter.getTitle(pendingDrawerItem), 0);
				currentTitle = accountAdapter.getTitle(pendingDrawerItem);
				pendingDrawerItem = -1;
				setTitle(currentTitle);
				break;
			case 5:
				fragmentRouter.replaceFragment(downloadFragment, false);
				currentTitle = accountAdapter.getTitle(pendingDrawerItem);
				pendingDrawerItem = -1;
				setTitle(currentTitle);
				break;
			case 6:
				fragmentRouter.replaceFragment(youtubePlaylistsFragment, false);
				currentTitle = accountAdapter.getTitle(pendingDrawerItem);
				pendingDrawerItem = -1;
				setTitle(currentTitle);
				break;
			default:
				break;
			}
		}
	}
	private DownloadFragment downloadFragment;
	private PlaylistRepository localVideoLoader;
	/**
	 * Opens the system audio effects panel for audio session 0 with music content; if no app
	 * handles the intent, startActivityForResult throws and a toast is shown instead.
	 */
	private void openAudioEffects() {
		try {
			Intent eqIntent = new Intent(
					AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
			eqIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
			eqIntent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE,
					AudioEffect.CONTENT_TYPE_MUSIC);
			startActivityForResult(eqIntent, 11);
		} catch (Exception e) {
			Toast.makeText(this,
					"Audio effect can't be applied for your device.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	private void showPendingAd() {
		
		
	}
}
