/*
 * Runs the game's main hub screen. It shows team 1's summary (budget, wages, rating, form, squad
 * size, average age and stadium), along with the coin balance, the season sponsor, the transfer
 * window state and the current week, and it opens the other screens. Each onResume rereads
 * settings and the database through loadMatchDay. That method also rewires the main button: it
 * becomes Play when FixtureModel.getNextFixture finds a fixture for team 1 this week, or Next,
 * which starts AiFixturesService. While that service runs, ServiceListener swaps the content for a
 * progress panel and restores it on finish. FixturesService and TransfersService are bound in
 * onStart and stopped and unbound in onStop.
 */
package com.zenritro.android.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.ads.AdViewCreator;
import com.zenritro.android.customcomponents.TextProgressBar;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.dialogs.DialogButton;
import com.zenritro.android.dialogs.RedeemCoinsDialogFragment;
import com.zenritro.android.dialogs.ZenriTroDialog;
import com.zenritro.android.objects.Help;
import com.zenritro.android.objects.LeagueInformation;
import com.zenritro.android.objects.TransferWindow;
import com.zenritro.android.services.AiFixturesService;
import com.zenritro.android.services.FixturesService;
import com.zenritro.android.services.GenericServiceConnection;
import com.zenritro.android.services.TransfersService;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;

import java.util.ArrayList;

public class Boardroom extends BaseFragmentActivity {

	public static boolean matchInProgress;
	private LeagueInformation leagueInformation;

	/**
	 * Callback handed to MatchSimulationActivity through its static field just before the match
	 * screen starts; its only implementation here reloads the match day so the screen reflects the
	 * new week.
	 */
	static public interface MatchPlayedListener {
		void onmatchAlreadyPlayed();
	}
	
	/**
	 * Progress callbacks for the AI fixture run; the implementation, ServiceListener, touches
	 * views only inside runOnUiThread, so these calls are not tied to the main thread.
	 */
	private static interface AiServiceListener {

		void onNotification(final AiFixturesService.NotificationObject notification);

		void onFixturesPlayedNotification(final int played, final int total);

		void onServiceStarted();

		void onServiceFinished();
	}

	/**
	 * Receives the result of TapjoyConnect.getTapPoints from the refresh button; both branches
	 * re-enable that button, so it is never left disabled after a reply.
	 */
	TapjoyNotifier tapjoyNotifier = new TapjoyNotifier() {

		@Override
		public void getUpdatePointsFailed(String error) {
			
			// Clearing the cached total makes onCreate and onResume skip updateTextInUI until a
			// later fetch succeeds; redeem is disabled below so a stale count cannot be redeemed.
			ZenriTroApp.getInstance().setCoins(null);
	        reenableButtonInUI(refreshCoinsBtn);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					redeemCoinsBtn.setEnabled(false);
					Toast.makeText(Boardroom.this, "Could not get coins", Toast.LENGTH_LONG).show();
				}
			});
			LogUtils.log.e(LOG_TAG, "error getting points : " + error);
		}
		
		@Override
		public void getUpdatePoints(String data, int points) {
            // Caches the server total, then redraws it; updateTextInUI also enables redeem only
            // when the total is above zero.
            ZenriTroApp.getInstance().setCoins(points);
            updateTextInUI(points);
            reenableButtonInUI(refreshCoinsBtn);
		}

	};
	
	/**
	 * Drives the UI while the AI fixtures service runs: started hides the main content and
	 * disables Next, progress updates fill the bar, and finished restores the screen and releases
	 * the service.
	 */
	public class ServiceListener implements AiServiceListener {

		@Override
		public void onServiceStarted() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					next.setEnabled(false);
					notificationsContainer.setVisibility(View.VISIBLE);
					mainContent.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
				}

			});
		}

		@Override
		public void onServiceFinished() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					notificationsContainer.setVisibility(View.GONE);
					mainContent.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					// Reloads before Next is re-enabled, so the button's click listener is rebuilt
					// for the new week before the user can press it.
					loadMatchDay();
					next.setEnabled(true);
					// A new season wants a sponsor before its first match, as onResume asks.
					if (SponsorshipModel.getSponsorshipBySeason(SettingsStore.current().getSeason(), 1L) == null)
						startActivity(new Intent(Boardroom.this, SponsorsActivity.class));

					// conn.isConnected is cleared after unbinding so onStop, which makes the same
					// check, does not unbind a second time. The service is both started and bound,
					// so it needs stopService and unbindService before it can be destroyed.
					if (conn.isConnected) {
						stopService(new Intent(Boardroom.this, AiFixturesService.class));
						unbindService(conn);
						conn.isConnected = false;
					}

				}

			});
		}

		@Override
		public void onNotification(final AiFixturesService.NotificationObject notification) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null notification leaves the previous message on screen.
					if (notification != null) {
						notifications.setText(notification.message);
					}
				}

			});
		}

		@Override
		public void onFixturesPlayedNotification(final int played,
				final int total) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// With total 0 the bar is hidden, but max and progress are still set to 0.
					// This makes progress equal max, which the Next listener treats as "no
					// fixtures in progress".
					if (total == 0) {
						textProgressBar.setVisibility(View.GONE);
					}
					else {
						textProgressBar.setVisibility(View.VISIBLE);
					}
					// The Next button compares getProgress with getMax. For example, 12 of 12
					// played allows a new run, and 5 of 12 only shows a toast.
					textProgressBar.setMax(total);
					textProgressBar.setProgress(played);
					textProgressBar.setText("played " + played + " of " + total);
					Crashlytics.setString(Constants.CrashlyticsKeys.MATCHESPLAYED, played + "/" + total);
					}
			});
		}
	}


	ScrollView mainContent;
	ImageButton settings;
	/**
	 * Static, so it is reachable without a reference to this activity. It is replaced on every
	 * onCreate and keeps that instance's views alive.
	 */
	public static ServiceListener serviceListener;
	TextView notifications, progressString, teamCode, teamBudget, teamWages, stadiumCapacity, div1Champs, playerCount, averageAge;
	RatingBar ratingBar;
	Button next, transfers, manage, finances, results, stats, stadiumBtn;
	TextProgressBar textProgressBar;
	LinearLayout bottomLayout, notificationsContainer, champions;
	LinearLayout nextOpponent;
	TextView form1, form2, form3, form4, form5, transferStatus, leaguePlayerCount;
	private LinearLayout layoutClaimCoins;
	private TextView textUnclaimedCoins;
	private Button btnAddCoins;
	private TextView coinsView;
	private Button moreCoinsBtn;
	private Button refreshCoinsBtn;
	private Button redeemCoinsBtn;
	private AdViewCreator adViewCreator;
	/**
	 * Set by loadMatchDay and read by updateResultsButton, which therefore must run after it.
	 */
	int todaysFixtures;
	private TextView sponsorName;
	private TextView amountPerGame;
	private TextView loyaltyBonus;
	private TextView winnerBonus;
	private TextView runnersUpBonus;
	private TextView thirdPlaceBonus;
	private LinearLayout sponsorLayout;
	/**
	 * Current week from SettingsStore, refreshed in loadMatchDay and sent to MatchDayResults as
	 * the "matchDay" extra.
	 */
	int matchDay;
	TeamModel teamObj;
	TransferWindow transferWindow;
	/**
	 * Binding for AiFixturesService made in startBackgroundService; its isConnected flag guards
	 * the unbind in both onServiceFinished and onStop.
	 */
	GenericServiceConnection conn = new GenericServiceConnection();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any failure during setup is only logged, so the activity can stay open with some views
		// or listeners not set.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.boardroom);

			// init
			serviceListener = new ServiceListener();

			// admob
			RelativeLayout adContainer = (RelativeLayout) this.findViewById(R.id.root);
			adViewCreator = new AdViewCreator(this);
			adViewCreator.createAdview(adContainer);

			// init ui
			moreCoinsBtn = (Button) this.findViewById(R.id.btnMoreCoins);
			refreshCoinsBtn = (Button) this.findViewById(R.id.btnRefreshCoins);
			redeemCoinsBtn = (Button) this.findViewById(R.id.btnRedeemCoins);
			coinsView = (TextView) this.findViewById(R.id.txtCoins);
			champions = (LinearLayout) this.findViewById(R.id.layoutChampions);
			leaguePlayerCount = (TextView) this.findViewById(R.id.txtStatValue);
			div1Champs = (TextView) this.findViewById(R.id.txtDiv1Champs);
			notificationsContainer = (LinearLayout) this.findViewById(R.id.layoutNotifications);
			notifications = (TextView) this.findViewById(R.id.txtBackgroundNotifications);
			next = (Button) this.findViewById(R.id.btnNext);
			transferStatus = (TextView) this.findViewById(R.id.txtTransferWindowStatus);
			manage = (Button) this.findViewById(R.id.btnTeamMgmt);
			finances = (Button) this.findViewById(R.id.btnFinances);
			progressString = (TextView) this.findViewById(R.id.txtProgressDescription);
			transfers = (Button) this.findViewById(R.id.btnTransfers);
			teamCode = (TextView) this.findViewById(R.id.txtTeamCode);
			teamBudget = (TextView) this.findViewById(R.id.txtTeamBudget);
			teamWages = (TextView) this.findViewById(R.id.txtWages);
			stats = (Button) this.findViewById(R.id.btnStandings);
			sponsorName = (TextView) this.findViewById(R.id.txtSponsorName);
			amountPerGame = (TextView) this.findViewById(R.id.txtAmountPerGame);
			loyaltyBonus = (TextView) this.findViewById(R.id.txtLoyaltyBonus);
			winnerBonus = (TextView) this.findViewById(R.id.txtWinnerBonus);
			runnersUpBonus = (TextView) this.findViewById(R.id.txtRunnersUpBonus);
			thirdPlaceBonus = (TextView) this.findViewById(R.id.txtThirdPlaceBonus);
			sponsorLayout = (LinearLayout) this.findViewById(R.id.layoutSponsor);
			ratingBar = (RatingBar) this.findViewById(R.id.ratingBarTeam);
			results = (Button) this.findViewById(R.id.btnFixtureResults);
			textProgressBar = (TextProgressBar) this.findViewById(R.id.textProgressPlayed);
			nextOpponent = (LinearLayout) this.findViewById(R.id.layoutNextOpponent);
			mainContent = (ScrollView) this.findViewById(R.id.scrollViewContent);
			bottomLayout = (LinearLayout) this.findViewById(R.id.layoutBottom);
			stadiumBtn = (Button) this.findViewById(R.id.btnStadium);
			form5 = (TextView) this.findViewById(R.id.txtForm5);
			form4 = (TextView) this.findViewById(R.id.txtForm4);
			form3 = (TextView) this.findViewById(R.id.txtForm3);
			form2 = (TextView) this.findViewById(R.id.txtForm2);
			form1 = (TextView) this.findViewById(R.id.txtForm1);
			layoutClaimCoins = (LinearLayout) this.findViewById(R.id.layoutClaimCoins);
			textUnclaimedCoins = (TextView) this.findViewById(R.id.txtCoinsUnclaimed);
			btnAddCoins = (Button) this.findViewById(R.id.btnAddCoins);
			// Redeem starts disabled and is enabled only by updateTextInUI when a positive coin
			// total is known.
			redeemCoinsBtn.setEnabled(false);
			settings = (ImageButton)this.findViewById(R.id.btnSetting);
			playerCount = (TextView) this.findViewById(R.id.txtPlayerCount);
			averageAge = (TextView) this.findViewById(R.id.txtAvgAge);
			stadiumCapacity = (TextView) this.findViewById(R.id.txtStadiumCapacity);
			
			transferWindow = new TransferWindow(this);

			// all done init
			if (ZenriTroApp.getInstance().getCoins() != null) {
				// Shows a coin total cached earlier in the app's lifetime without waiting for a
				// network fetch.
				updateTextInUI(ZenriTroApp.getInstance().getCoins());
			}
			
			setEventListeners();
			
			remoteScreen = new RemoteScreen(this, settings);
			
			// queue the help messages.
			ZenriTroApp.getInstance().help
				.queueHelp(Help.HelpItem.ENABLE_DISABLE_HINTS)
				.queueHelp(Help.HelpItem.BOARDROOM_PROGRESS_BUTTON)
				.queueHelp(Help.HelpItem.BOARDROOM_PROGRESS_BAR).start(this);
			
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both bindings use BIND_AUTO_CREATE, so the services start on demand. Their fields
		// stay null until the connection callbacks run. Bound here because onStop stops them.
		doBindFixtureService();
		doBindTransferService();
	}

	@Override
	protected void onResume() {

		try {
			super.onResume();

			// Preloads the interstitial here so the one shown after claiming coins has had time to
			// load.
			adViewCreator.loadAdmobInterstatial();

			Integer coins = ZenriTroApp.getInstance().getCoins();

			if (coins != null) {
				updateTextInUI(coins);
			}

			// The claim panel shows only for a positive unclaimed count; its button sends that
			// count to the coin server.
			if (SettingsStore.current().getUnclaimedCoins() > 0) {
				layoutClaimCoins.setVisibility(View.VISIBLE);
				textUnclaimedCoins.setText(String.valueOf(SettingsStore.current().getUnclaimedCoins()));
			}
			else {
				layoutClaimCoins.setVisibility(View.GONE);
			}
			loadMatchDay();
			// On the first resume the binding started in onStart has usually not connected yet.
			// That case is covered by fixturesConnection, which asks for progress itself once
			// connected.
			if (fixturesService != null) {
				fixturesService.getProgress();
			}
			refreshLeagueInformation();

			// check sponsorship.
			int season = SettingsStore.current().getSeason();
			// Season 0 is skipped, which together with match day 0 is the state loadMatchDay
			// labels as not started, so no sponsor is asked for before the first Next.
			if (season > 0) {
				SponsorshipModel seasonSponsorship = SponsorshipModel.getSponsorshipBySeason(season, 1L);
				
				if (seasonSponsorship == null) {
					// show sponsors to let them choose a sponsor.
			        Intent intent = new Intent(this, SponsorsActivity.class);
			        startActivity(intent);
				}
			}

		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}

	}

	/**
	 * Rebuilds LeagueInformation on each call and hides the champions row when its div1Champs text
	 * is empty.
	 */
	private void refreshLeagueInformation() {
		try {
			leagueInformation = new LeagueInformation(this);

			leaguePlayerCount.setText(String.valueOf(leagueInformation.playerCount));
			if (leagueInformation.div1Champs.length() == 0) {
				champions.setVisibility(View.GONE);
			}
			else {
				champions.setVisibility(View.VISIBLE);
			}
			div1Champs.setText(leagueInformation.div1Champs);
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * Rereads the week, season and fixture count, updates the labels and team summary, and
	 * replaces the main button's listener. Any failure finishes the activity rather than leaving a
	 * half-wired button.
	 */
	private void loadMatchDay() {
		try {
			matchDay = SettingsStore.current().getMatchDay();
			int season = SettingsStore.current().getSeason();
			todaysFixtures = FixtureModel.getTotalFixturesForDay(matchDay);
			// Both counters at 0 mean no season has been played yet, so the user is prompted to
			// press Next instead of being shown "Season 0,Week 0".
			if (season == 0 && matchDay == 0 ) {
				progressString.setText("Press next button to start >>");
			}
			else {
				progressString.setText("Season " + season + ",Week " + matchDay);
			}
			// Window 1 is checked first; if neither window is open the status turns red. The week
			// numbers in the text are written here and are not read from TransferWindow.
			if (transferWindow.window1Open()) {
				transferStatus.setText("Transfer center is open until week " + String.valueOf(9));
				transferStatus.setTextColor(getResources().getColor(R.color.green));
			}
			else if (transferWindow.window2Open()) {
				transferStatus.setText("Transfer center is open until week " + String.valueOf(23));
				transferStatus.setTextColor(getResources().getColor(R.color.green));
			}
			else {
				transferStatus.setText("Transfer center is closed.");
				transferStatus.setTextColor(getResources().getColor(R.color.red));				
			}

			// Refreshes the team summary before the fixture lookup; boardroomRefresh catches its
			// own errors, so a failure there does not stop the button wiring below.
			boardroomRefresh();

			// Team id 1 is the team this screen treats as the user's own everywhere: team sheet,
			// account, stadium, sponsorship and team view.
			final FixtureModel fixturesObj = FixtureModel.getNextFixture(1, matchDay);

			if (fixturesObj != null) {

				// display opponent details
				nextOpponent.setVisibility(View.VISIBLE);

				TextView opponent = (TextView) findViewById(R.id.txtNextOpponentName);
				// Each call replaces the opponent and button listeners, and the final fixturesObj
				// captured here is the fixture the Play click uses.
				opponent.setText(fixturesObj.getOpponentNameToHumanTeam());

				RatingBar opponentRatingBar = (RatingBar) findViewById(R.id.opponentTeamRating);
				float opponentRating = fixturesObj.getOpponentRatingToHumanTeam();
				opponentRatingBar.setRating(opponentRating);

				// on click show opposition team sheet
				nextOpponent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ZenriTroApp.getContext(), TeamView.class);

						intent.putExtra(TeamView.TEAM_ID, fixturesObj.getOpponentIdToHumanTeam());
						startActivity(intent);
					}
				});
				
				// show the play game button
				next.setText("Play");
				next.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						 // The match screen opens only when team 1's sheet is complete; otherwise
						 // the generic dialog tells the user to fix it first.
						 if (DatabaseManager.current().playersAdapter.hasCompleteTeamSheet(1L)) {
					    	  // The fixture and listener are passed through static fields on
					    	  // MatchSimulationActivity rather than intent extras, so they must be
					    	  // set before startActivity.
					    	  MatchSimulationActivity.currentFixture = fixturesObj;
					    	  MatchSimulationActivity.matchPlayedListener = matchPlayedListener;
					          Intent intent = new Intent(Boardroom.this, MatchSimulationActivity.class);
					          startActivity(intent);
					      }
					      else {
					    	  showDialog(GENERIC_DIALOG_ID, "Your team sheet is missing some players, go to team management screen and complete it.");
					      }

					}
				});
			}
			else {

				nextOpponent.setVisibility(View.GONE);
				next.setText("Next");
				next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							int max = textProgressBar.getMax();
							int progress = textProgressBar.getProgress();
							// Runs the AI fixtures only when the bar shows every fixture of the
							// last run finished; clearing the notification text keeps the previous
							// run's last message off the panel.
							if (progress == max) {
								notifications.setText("");
								startBackgroundService();
								refreshLeagueInformation();
							}
							else {
								Toast.makeText(Boardroom.this, "Fixtures still in progress.", Toast.LENGTH_SHORT).show();
							}
						}
						catch (Throwable e) {
							LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
							finish();
						}
					}
				});
			}
			
			updateResultsButton();
			buildSponsor();
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			finish();
		}
	}

	//todays fixtures
	private void updateResultsButton() {
			
		try {
			// The results button shows only when today's match day has at least one fixture, using
			// the count loadMatchDay just stored.
			if(todaysFixtures > 0){
				results.setVisibility(View.VISIBLE);				
			}
			else{
				results.setVisibility(View.GONE);
			}
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}
	
	/**
	 * Can be called from any thread; it posts to the UI thread and does nothing if the coins view
	 * was never found.
	 */
	private void updateTextInUI(final int totalCoins) {

		runOnUiThread(new Runnable() {

			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				if (coinsView != null) {
					// Formats with the default locale's grouping, for example 12345 becomes
					// "12,345".
					String displayString = String.format("%,d", totalCoins);
					coinsView.setText(displayString);
										
					if (totalCoins > 0) {
						redeemCoinsBtn.setEnabled(true);
					}
					else {
						redeemCoinsBtn.setEnabled(false);
					}
				}
			}
		});
	}

	private void reenableButtonInUI(final Button button) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				button.setEnabled(true);
			}
		});
	}
	
	private void setEventListeners() {
		try {
			// register event listeners
			btnAddCoins.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// If the SDK instance is null the click does nothing: the button stays enabled
					// and no message is shown.
					final Button button = (Button) v;

					final int unclaimedCoins = SettingsStore.current().getUnclaimedCoins();

					if (unclaimedCoins > 0) {
						if (Utils.isNetworkAvailable()) {
							if (TapjoyConnect.getTapjoyConnectInstance() != null) {

								// Disabled while the award request runs so the same unclaimed
								// coins cannot be sent twice; both callbacks re-enable it.
								button.setEnabled(false);

								TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(unclaimedCoins, new TapjoyAwardPointsNotifier() {

									@Override
									public void getAwardPointsResponse(String pointsCurrencyName, int totalCoins) {
										ZenriTroApp.getInstance().setCoins(totalCoins);
										// The unclaimed count is zeroed only after the server
										// confirms the award, so a failed request leaves the coins
										// claimable.
										SettingsStore.current().setUnclaimedCoins(0);

										Integer coins = ZenriTroApp.getInstance().getCoins();
										if (coins != null) {
											updateTextInUI(coins);
										}

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												btnAddCoins.setEnabled(true);
												layoutClaimCoins.setVisibility(View.GONE);
												Toast.makeText(Boardroom.this, "The coins have been added!", Toast.LENGTH_LONG).show();
												// The interstitial loaded in onResume is shown only
												// after a successful claim.
												displayAdmobInterstatial();
											}
										});
									}

									@Override
									public void getAwardPointsResponseFailed(String error) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												btnAddCoins.setEnabled(true);
												Toast.makeText(Boardroom.this, "Could not add coins, try again.", Toast.LENGTH_LONG).show();
											}
										});
										LogUtils.log.e(LOG_TAG, "error adding coins : " + error);
									}
								});
							}
						}
						else {
							Toast.makeText(Boardroom.this, "An internet connection is required.", Toast.LENGTH_LONG).show();
						}
					}
				}

			});

			refreshCoinsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final Button button = (Button) arg0;
					if (Utils.isNetworkAvailable()) {
						if (TapjoyConnect.getTapjoyConnectInstance() != null) {
							// Re-enabled by tapjoyNotifier on both success and failure.
							button.setEnabled(false);
							TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoyNotifier);
						}
					}
					else {
						Toast.makeText(Boardroom.this, "An internet connection is required.", Toast.LENGTH_LONG).show();
					}

				}
			});

			redeemCoinsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					final Integer coins = ZenriTroApp.getInstance().getCoins();

					if (Utils.isNetworkAvailable()) {
						if (TapjoyConnect.getTapjoyConnectInstance() != null) {

							// Offers the cached total, which may be null if no fetch has
							// succeeded.
							final RedeemCoinsDialogFragment fragment = RedeemCoinsDialogFragment.newInstance(coins, new RedeemCoinsDialogFragment.RedeemCallback() {

								@Override
								public void onRedeem(int amountRedeemed) {
									TapjoyConnect.getTapjoyConnectInstance().getTapPoints(Boardroom.this);
									// do an optimistic update. tapjoy will sort the actual amount.
									updateTextInUI(coins - amountRedeemed);

								}
							});
							fragment.setCancelable(false);
							fragment.show(getSupportFragmentManager(), fragment.TAG);
						}
					}
					else {
						Toast.makeText(Boardroom.this, "An internet connection is required.", Toast.LENGTH_LONG).show();
					}
				}
			});

			moreCoinsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {

					if (Utils.isNetworkAvailable()) {
						if (TapjoyConnect.getTapjoyConnectInstance() != null) {

							// Disabled until the offer wall reports either success or failure;
							// both paths call reenableButtonInUI.
							view.setEnabled(false);
							TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier() {

								@Override
								public void getOffersResponse() {
									reenableButtonInUI((Button) view);
								}

								@Override
								public void getOffersResponseFailed(String error) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(Boardroom.this, "Could not show offers.", Toast.LENGTH_LONG).show();
										}
									});
									LogUtils.log.e(LOG_TAG, "error : " + error);
									reenableButtonInUI((Button) view);

								}
							});
						}
					}
					else {
						Toast.makeText(Boardroom.this, "An internet connection is required.", Toast.LENGTH_LONG).show();
					}

				}
			});

			results.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Boardroom.this, MatchDayResults.class);
					intent.putExtra("matchDay", matchDay);
					startActivity(intent);
				}
			});
			
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewSettings();
				}
			});
			
			manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Boardroom.this, TeamView.class);
					// Opens the team view for team id 1, the same team summarised on this screen.
					intent.putExtra(TeamView.TEAM_ID, 1);
					startActivity(intent);
				}
			});
			
			stadiumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Boardroom.this, StadiumActivity.class);
					startActivity(intent);
				}
			});

			finances.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent financesIntent = new Intent(Boardroom.this, Finances.class);
					startActivity(financesIntent);
				}
			});
			stats.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent viewStatsIntent = new Intent(Boardroom.this, StatsView.class);
					startActivity(viewStatsIntent);
				}
			});

			transfers.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// TransferWindow decides openness here, while the status label is drawn from
					// window1Open and window2Open in loadMatchDay.
					if (!transferWindow.isTransferWindowOpen()) {
						Toast toast = Toast.makeText(Boardroom.this, "Transfer window is closed!", Toast.LENGTH_SHORT);
						toast.show();
					}
					else {
						Intent intent = new Intent(Boardroom.this, Transfers.class);
						startActivity(intent);
					}
				}
			});
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}
	
	/**
	 * Fills the team summary from the database. Any failure is logged and the remaining fields
	 * keep their previous values.
	 */
	private void boardroomRefresh() {
		try {

			teamObj = TeamModel.getTeam(1);
			teamCode.setText(teamObj.name);

			AccountModel acc = new AccountModel(1);
			long balance = acc.getBalance();
			teamBudget.setText(Utils.humanFriendlyCashString(balance));

			long wages = teamObj.getTeamWages();
			teamWages.setText(Utils.humanFriendlyCashString(wages));

			float rating = teamObj.getRatingOutOf5();
			LogUtils.log.i(LOG_TAG, "rating: " + rating);

			ratingBar.setRating(rating);

			// Form labels are passed in order form1 to form5 for FormModel.createView to fill from
			// the team's form.
			ArrayList<TextView> views = new ArrayList<TextView>();

			views.add(form1);
			views.add(form2);
			views.add(form3);
			views.add(form4);
			views.add(form5);

			FormModel.createView(teamObj.getForm(), views, this);
			
			int capacity = DatabaseManager.current().stadiumsDBAdapter.getCapacity(1L);
			// loads the team's players into playerModels
			teamObj.getPlayers();
			
			// Depends on the getPlayers call above having filled playerModels; without it the
			// count and average age would not reflect the current squad.
			playerCount.setText(String.valueOf(teamObj.playerModels.size()));
			averageAge.setText(String.valueOf(teamObj.averagePlayerAge()) + " yrs");
			stadiumCapacity.setText(capacity + " seats");
			
		}
		catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);

		}

	}

	/**
	 * Stops and unbinds every service this screen started, then nulls the fields so the next
	 * onStart binds fresh. Errors here are swallowed so onStop never throws.
	 */
	@Override
	protected void onStop() {

		try {
			super.onStop();
			if (conn.isConnected) {
				stopService(new Intent(this, AiFixturesService.class));
				unbindService(conn);
				conn.isConnected = false;
			}
			// The null checks mean a binding that never connected is not unbound here.
			if (transfersService != null) {
				stopService(new Intent(this, TransfersService.class));
				unbindService(transfersConnection);
				transfersService = null;
			}

			if (fixturesService != null) {
				stopService(new Intent(this, FixturesService.class));
				unbindService(fixturesConnection);
				fixturesService = null;
			}
		}
		catch (Throwable t) {

		}
	}

	/**
	 * Bind gives this screen the connection that onServiceFinished and onStop check. Start keeps
	 * the service alive independently, so both stopService and unbindService are needed to end it.
	 */
	private void startBackgroundService() {
		
		Intent intent = new Intent(this, AiFixturesService.class);
		intent.putExtra(AiFixturesService.DEFAULT, "value not important");
		
		bindService(intent, conn, BIND_AUTO_CREATE);
		startService(intent);
	}
	
	/**
	 * Sets fixturesService once connected and asks for progress right away, because onResume skips
	 * that call while the field is still null.
	 */
	private ServiceConnection fixturesConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			fixturesService = ((FixturesService.MyBinder) binder).getService();

			fixturesService.getProgress();

			LogUtils.log.i(LOG_TAG, "*********************************************");
			LogUtils.log.i(LOG_TAG, "Connected fixture service");
			LogUtils.log.i(LOG_TAG, "*********************************************");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			fixturesService = null;
		}
	};

	void doBindFixtureService() {
		bindService(new Intent(this, FixturesService.class), fixturesConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Sets transfersService once connected; onStop uses that field to decide whether to stop and
	 * unbind.
	 */
	private ServiceConnection transfersConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			transfersService = ((TransfersService.MyBinder) binder).getService();
			
			LogUtils.log.i(LOG_TAG, "*********************************************");
			LogUtils.log.i(LOG_TAG, "Connected transfer service");
			LogUtils.log.i(LOG_TAG, "*********************************************");						
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			transfersService = null;
		}
	};

	void doBindTransferService() {
		bindService(new Intent(this, TransfersService.class), transfersConnection, BIND_AUTO_CREATE);
	}
		
	/**
	 * Both service fields are null until their connection callbacks run and again after onStop or
	 * a disconnect.
	 */
	private FixturesService fixturesService;
	private TransfersService transfersService;

	/**
	 * Shows the sponsor for the current season and team 1, or hides the panel when none has been
	 * chosen; SponsorsActivity is opened for that case from onResume and onServiceFinished.
	 */
	private void buildSponsor(){
		SponsorshipModel sponsorship = SponsorshipModel.getSponsorshipBySeason(SettingsStore.current().getSeason(), 1L);
		if (sponsorship == null) {
			sponsorLayout.setVisibility(View.GONE);
		}
		else {
			sponsorLayout.setVisibility(View.VISIBLE);
			SponsorModel sponsor = SponsorModel.getSponsor(sponsorship.sponsorId);
			sponsorName.setText(sponsor.name);
			amountPerGame.setText("Amount per game: " + Utils.humanFriendlyCashString(sponsor.amountPerGame));
			loyaltyBonus.setText("Loyalty bonus: " + Utils.humanFriendlyCashString(sponsor.loyaltyBonus));
			winnerBonus.setText("Winner bonus: " + Utils.humanFriendlyCashString(sponsor.winnerBonus));
			runnersUpBonus.setText("Runners up bonus: " + Utils.humanFriendlyCashString(sponsor.runnersUpBonus));
			thirdPlaceBonus.setText("Third place bonus: " + Utils.humanFriendlyCashString(sponsor.thirdPlaceBonus));
		}				
	}

	/**
	 * Back asks for confirmation first; only "Yes" finishes the activity, and "No" just closes the
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		final String title = getResources().getString(R.string.app_name);
		final String message = "Exit game?";

		DialogButton positiveButton = new DialogButton(true, "Yes", new DialogButton.DialogButtonCallback() {

			@Override
			public void onClick(ZenriTroDialog d) {
				d.close();
				finish();

			}
		});

		DialogButton negativeButton = new DialogButton(false, "No", new DialogButton.DialogButtonCallback() {

			@Override
			public void onClick(ZenriTroDialog d) {
				d.close();

			}
		});

		ZenriTroDialog.show(this, title, message, positiveButton, negativeButton);
	}
	
	private void displayAdmobInterstatial() {
		adViewCreator.showAdmobInterstatial();
	}
	
	/**
	 * Given to MatchSimulationActivity on Play; when called it reloads the match day so this
	 * screen moves on from the fixture just handled.
	 */
	private MatchPlayedListener matchPlayedListener = new MatchPlayedListener() {
		
		@Override
		public void onmatchAlreadyPlayed() {
			loadMatchDay();
		}
	};

}
