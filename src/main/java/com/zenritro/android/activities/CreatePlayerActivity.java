/*
 * Lets the user build a new player and pay for it with coins from a remote points balance. A
 * ViewPager holds two tabs built by PlayerPagerAdapter, which report name, team, position, cost
 * rate and attribute values through playerCreateCallback into the shared PlayerData. PlayerData
 * recomputes and shows the cost whenever an attribute changes. onResume fetches the coin balance
 * through TapjoyConnect, and getUpdatePoints stores it in coins. The create button checks the
 * balance and the required fields, then spend asks the service to deduct the cost; save writes the
 * player and its growth record and closes the screen only after a success reply.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerGrowthModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.dialogs.DialogButton;
import com.zenritro.android.dialogs.ZenriTroDialog;
import com.zenritro.android.fragments.PlayerAttributesFragment;
import com.zenritro.android.fragments.PlayerDetailsFragment;
import com.zenritro.android.interfaces.PlayerCreateCallback;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class CreatePlayerActivity extends BaseFragmentActivity implements TapjoyNotifier {
    /**
     * Tab titles, in the same order as DETAILS_FRAGMENT (0) and ATTRIBUTES_FRAGMENT (1), which
     * getItem and the insufficient-coins dialog use as page indexes.
     */
    private static String[] CONTENT = new String[] { "Details", "Attributes" };
    private PlayerPagerAdapter adapter;
    
    Button btnCreate;
    
    TitlePageIndicator indicator;
    
    private ViewPager pager;
    
    
    final int DETAILS_FRAGMENT = 0;
    final int ATTRIBUTES_FRAGMENT = 1;
    
    /**
     * Player being assembled across both tabs; it is an inner class so calculateCost can write
     * straight to the activity's cost text view.
     */
    public class PlayerData {
        int teamId;
        public int position;
        public String firstName = "";
        public String lastName = "";
        /**
         * Attribute name mapped to its chosen value; resetAttributes replaces the whole map rather
         * than clearing it.
         */
        private Map<String, Integer> attributes = new HashMap<String, Integer>();
        /**
         * Derived only by calculateCost; the create button compares it with coins and passes it to
         * spend as the amount to deduct.
         */
        int playerCost;
        /**
         * Set by the tabs through setCostPerRating; while it is still 0 every attribute adds
         * nothing, so playerCost stays 0.
         */
        float costPerRating;
        
        
        /**
         * Called when the position changes, so values chosen for the old position do not carry
         * over; the cost drops to 0 and the display is updated at once.
         */
        public void resetAttributes() {
            attributes = new HashMap<String, Integer>();
            calculateCost();
        }
        
        /**
         * put replaces any earlier value for the same name, so re-setting an attribute changes the
         * total rather than adding to it; the cost is recomputed on every call.
         */
        public void setAttribute(String attr, Integer value) {
            attributes.put(attr, value);
            
            calculateCost();
        }
        public Integer getAttribute(String attr) {
            return attributes.get(attr);
        }
        
        /**
         * Sums value times costPerRating over every attribute and truncates only once at the end:
         * values 10 and 15 at a rate of 1.5 give 15.0 + 22.5 = 37.5, stored and shown as 37. An
         * empty map gives 0.
         */
        private void calculateCost() {
            float value = 0;
            for (String key: attributes.keySet()) {
                value += (attributes.get(key) * costPerRating);
            }
            
            playerCost = (int)value;
            
            textViewCost.setText(String.valueOf(playerCost));
            
        }
        
        /**
         * Builds a PlayerModel with fixed starting values, then lets the model derive its skills,
         * rating, wage and shirt number before create writes it.
         */
        public void save() {
            PlayerModel playerObj = new PlayerModel();
            playerObj.teamId = this.teamId;
            playerObj.position = this.position;
            playerObj.firstName = this.firstName;
            playerObj.lastName = this.lastName;
            playerObj.shirtNo = 0;
            playerObj.value = 0;
            playerObj.picked_for_position = 0;
            playerObj.matchesPlayed = 0;
            playerObj.age = 20;
            playerObj.wage = 500;
            playerObj.transferListed = false;
            playerObj.loanListed = false;
            playerObj.rating = 0.0f;
            // The birth day is the current match day from SettingsStore.
            playerObj.birthDay = SettingsStore.current().getMatchDay();
            playerObj.setSkills(attributes);
            // setSkills runs first so calculateRating works from the chosen attributes.
            playerObj.calculateRating();
            playerObj.setWage();
            playerObj.assignShirtNumber(false);
            playerObj.create();
            
            // The growth record is written after the player so it can take playerObj.id and the
            // rating that calculateRating produced, tagged with the current season.
            PlayerGrowthModel growthModel = new PlayerGrowthModel();
            growthModel.playerId = playerObj.id;
            growthModel.rating = playerObj.rating;
            growthModel.season = SettingsStore.current().getSeason();
            growthModel.create();
        }
    };    
    
    
    /**
     * The single PlayerData that both tabs read and write through playerCreateCallback; it lives
     * as long as the activity.
     */
    private PlayerData data = new PlayerData();

    /**
     * Bridge handed to both tab fragments; every setter writes directly into data.
     */
    PlayerCreateCallback playerCreateCallback = new PlayerCreateCallback() {

        @Override
        public void setLastName(String lastName) {
            data.lastName = lastName;
        }

        @Override
        public void setFirstName(String firstName) {
            data.firstName = firstName;
        }

        // Last position applied; it starts at 0.
        int previousPosition;
        @Override
        public void setPosition(int position) {
            // Only a positive position that differs from the last one resets anything: choosing
            // position 3 twice resets once, and 0 is ignored. The reset clears the attributes and
            // rebuilds the pager so the attributes tab is created anew for the new position.
            if (position > 0 && position != previousPosition) {
                previousPosition = position;
                data.position = position;
                data.resetAttributes();
                initPager();
                
            }
        }

        @Override
        public void setTeamid(int teamId) {
            data.teamId = teamId;
        }

        @Override
        public void setAttribute(String attribute, int value) {
            data.setAttribute(attribute, value);
        }

        @Override
        public PlayerData getPlayerData() {
            return data;
        }

        @Override
        public void setCostPerRating(float cost) {
            data.costPerRating = cost;
            
        }
        
    };

    /**
     * textViewCost is written by calculateCost; textViewCoins shows the balance from
     * getUpdatePoints.
     */
    private TextView textViewCost, textViewCoins;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tabs are not restored after a restart: getItem builds them anew with what they need,
		// which restored fragments would lack.
		super.onCreate(null);
		
		setContentView(R.layout.create_player);
		
        textViewCost = (TextView)findViewById(R.id.textCost);
        textViewCoins = (TextView)findViewById(R.id.textCoins);
        
		btnCreate = (Button)findViewById(R.id.btnCreate);
		
		indicator = (TitlePageIndicator)findViewById(R.id.indicator);        
        pager = (ViewPager)findViewById(R.id.pager);
        
        // The progress dialog must exist before onResume and getPoints call showProgressPopup.
        createProgressDialog();
        
        btnCreate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The checks run in a fixed order and only the first that fails is reported.
                    // coins is 0 from each resume until a balance reply arrives, so any cost above
                    // 0 is refused while the fetch is pending. playerCost below 1 catches both no
                    // attributes and a total that truncates to 0.
                    if (data.playerCost > coins) {
                        showInsufficientCoinsDialog();
                    } else if (data.firstName.length() < 1) {
                        Toast.makeText(CreatePlayerActivity.this, "You must provide a first name.", Toast.LENGTH_LONG).show();   
                    } else if (data.lastName.length() < 1) {
                        Toast.makeText(CreatePlayerActivity.this, "You must provide a last name", Toast.LENGTH_LONG).show();
                    } else if (data.position < 1) {
                        Toast.makeText(CreatePlayerActivity.this, "You must provide a position", Toast.LENGTH_LONG).show();
                    } else if (data.playerCost < 1) {
                        Toast.makeText(CreatePlayerActivity.this, "You have not set any attributes for the player.", Toast.LENGTH_LONG).show();
                    } else {
                        // The progress popup stays up until one of spend's replies hides it.
                        showProgressPopup();
                        spend(data.playerCost);
                        
                    }
                } catch (Throwable e) {
                    LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                }
            }
            
        });
        
        // Builds the tabs for the first time; setPosition calls initPager again to rebuild them.
        initPager();
	}
    
	
	
	 @Override
	protected void onResume() {
        super.onResume();
        
        // Reset on every resume so an old balance cannot pass the cost check before a fresh reply
        // arrives.
        coins = 0;
        
        if (Utils.isNetworkAvailable()) {
        
            // The connection is created lazily, using the app id and secret key from the string
            // resources.
            if (TapjoyConnect.getTapjoyConnectInstance() == null) {
                TapjoyConnect.requestTapjoyConnect(this, getResources().getString(R.string.tapjoy_app_id), getResources().getString(R.string.tapjoy_app_secret_key));
            }
            getPoints();
        } else {
            showNoNetworkDialog();
        }
	}
	 
	 /**
	  * Shows progress and requests the balance; the reply arrives through getUpdatePoints or
	  * getUpdatePointsFailed, which this activity implements as TapjoyNotifier. It needs the
	  * connect instance that onResume creates first.
	  */
	 private void getPoints() {
         showProgressPopup();
         coins = 0;
         
         TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
       
	 }
	 
    /**
     * The parameter coins shadows the field and carries data.playerCost from the create button.
     * Without a network it shows the dialog that closes the screen.
     */
    void spend(int coins) {
        try {
            if (!Utils.isNetworkAvailable()) {
                showNoNetworkDialog();
            } else {
                if (TapjoyConnect.getTapjoyConnectInstance() == null) {
                    TapjoyConnect.requestTapjoyConnect(this, getResources().getString(R.string.tapjoy_app_id), getResources().getString(R.string.tapjoy_app_secret_key));
                }
                
                // The notifier replies are posted to the UI thread with runOnUiThread before they
                // touch any view or toast.
                TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(coins, new TapjoySpendPointsNotifier() {
                        // called when spend points returns success
                        public void getSpendPointsResponse(String currencyName, int pointTotal) {
                            try {

                                runOnUiThread(new Runnable(){
                                    public void run() {
                                        hideProgressPopup();
                                        
                                        // The player is saved only after the deduction succeeds,
                                        // so a failed spend leaves no player behind.
                                        data.save();
                                        
                                        Toast.makeText(CreatePlayerActivity.this, String.format("Player %s created succesfully", data.lastName), Toast.LENGTH_LONG).show();
                                        
                                        finish();
                                    }
                                });
                                
                                
                            } catch (Throwable e) {
                                LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                            }
                        }
                        
                        // called when spend points returns failure
                        public void getSpendPointsResponseFailed(String error) {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressPopup();
                                        // On failure the screen stays open with data intact, so
                                        // the user can press create again.
                                        Toast.makeText(CreatePlayerActivity.this, "Could not spend coins", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Throwable e) {
                                LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                            }
                            
                            
                        }
                });
            }
        } catch (Throwable e) {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
        }
    }
    
    
    /**
     * Offers two ways out: open the offer wall to earn coins, or jump to the attributes tab to
     * lower the cost.
     */
    private void showInsufficientCoinsDialog() {
        String title, text;
        DialogButton positiveButton, negativeButton;
        
        try {       
            title = getResources().getString(R.string.app_name);
            text = getResources().getString(R.string.insufficient_coins_error);
            
            positiveButton = new DialogButton(true, "Get more coins", new DialogButton.DialogButtonCallback(){
                @Override
                public void onClick(ZenriTroDialog d) {
                    try {
                        d.close();
                        // A successful offers reply does nothing here; only a failure shows a
                        // toast.
                        TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier() {
                            
                            @Override
                            public void getOffersResponse() {
                            }
                            
                            @Override
                            public void getOffersResponseFailed(String error) {
                                try {
                                    Toast.makeText(CreatePlayerActivity.this, "Could not show offers.", Toast.LENGTH_LONG).show();
                                    LogUtils.log.e(LOG_TAG, "error : " + error);
                                } catch (Throwable e) {
                                    LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                                }
                            }
                        });
                        
                    } catch (Throwable e) {
                        LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            });
            
            negativeButton = new DialogButton(true, "Adjust attributes", new DialogButton.DialogButtonCallback(){

                @Override
                public void onClick(ZenriTroDialog d) {
                    try {
                        d.close();
                        // Scrolls smoothly to page 1, the attributes tab.
                        pager.setCurrentItem(ATTRIBUTES_FRAGMENT, true);
                        
                    } catch (Throwable e) {
                        LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            });
            ZenriTroDialog.show(this, title, text, positiveButton, negativeButton);            
        } catch (Throwable e) {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
        }
    }
	
    
    /**
     * The only button closes the screen, since both fetching the balance and spending need a
     * network.
     */
    private void showNoNetworkDialog() {
        String title, text;
        DialogButton positiveButton;
        
        title = getResources().getString(R.string.app_name);
        text = getResources().getString(R.string.create_player_network_error);
        
        positiveButton = new DialogButton(true, "OK", new DialogButton.DialogButtonCallback(){

            @Override
            public void onClick(ZenriTroDialog d) {
                d.close();
                finish();
            }
        });

        ZenriTroDialog.show(this, title, text, positiveButton, null);
    }
	
    
    public class PlayerPagerAdapter extends FragmentPagerAdapter  { 
        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
          // The modulo keeps any position inside CONTENT's two titles.
          return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its fragments when initPager sets a new
            // adapter after a position change.
            return POSITION_NONE;
        }
        
        @Override
        public Fragment getItem(int position) {
            // A tab that fails to build logs the error and finishes the activity, then falls
            // through to an empty Fragment so the pager still gets an object; positions other than
            // 0 and 1 also get an empty Fragment.
            switch (position) {
                case DETAILS_FRAGMENT:
                    try {
                        return PlayerDetailsFragment.newInstance(playerCreateCallback);
                    } catch (Throwable e) {
                        LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
                        finish();
                    }
                    break;
                case ATTRIBUTES_FRAGMENT:
                     try {
                         
                         return PlayerAttributesFragment.newInstance(playerCreateCallback);
                     } catch (Throwable e) {
                         LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
                         finish();
                     }
            }
            return new Fragment();
        }
    }
    
    

    /**
     * Creates a new adapter on each call so the tabs are rebuilt after a position change, and
     * binds the title indicator to the pager again.
     */
    void initPager() {
        adapter = new PlayerPagerAdapter(getSupportFragmentManager());        
        pager.setAdapter(adapter);
        TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);

    }
	
    
    /**
     * Last balance reported by the points service; the create button reads it.
     */
    int coins;
    
    @Override
    public void getUpdatePoints(String currencyName, final int coins) {
        try {
            // The field is set on the calling thread before the UI update is posted, so the cost
            // check sees the new balance even before the text view changes.
            this.coins = coins;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressPopup();
                    textViewCoins.setText(String.valueOf(coins));
                }
            });
            
        } catch (Throwable e) {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            finish();
        }
        
    }

    @Override
    public void getUpdatePointsFailed(String error) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressPopup();
                    Toast.makeText(CreatePlayerActivity.this, "Could not get coins", Toast.LENGTH_LONG).show();
                }
            });
            
            
            LogUtils.log.e(LOG_TAG, "error getting coins : " + error);
            finish();
        } catch (Throwable e) {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            finish();
        }
        
    }
 
}
