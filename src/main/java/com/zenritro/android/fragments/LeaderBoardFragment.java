/*
 * Shows a paged online leaderboard, either worldwide or local, and a form for registering a
 * manager name when one is needed. onCreateView binds the views and calls displayUI, which either
 * shows the form or starts getRanks. getRanks runs a Ranks task on a new thread using the shared
 * worldwide, offset and limit fields. Its callbacks post back to the UI thread to fill the list,
 * the position text, the local button label and the pagination buttons. Button listeners change
 * those fields and call getRanks again, and a successful registration reruns displayUI.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.activities.StatsView;
import com.zenritro.android.adapters.LeaderboardListAdapter;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.services.NetworkTasks;
import com.zenritro.android.tasks.online.Ranks;
import com.zenritro.android.tasks.online.RegisterApp;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class LeaderBoardFragment extends BaseFragment {

    public static LeaderBoardFragment newInstance() {
    	return new LeaderBoardFragment();
    }

    LinearLayout leaderboards, paginationLayt, createAccount; 
    TextView loading, positionText;
    EditText managerName;
    LeaderboardListAdapter adapter;
    ListView ranksList;
    Button previousBtn, nextBtn, createName;
    Button worldwideButton, localButton;
    
    /**
     * Page size and starting row for the next Ranks request. Next and previous move offset by one
     * limit, and the scope buttons reset both fields.
     */
    int limit = 20;
    int offset = 0;
    /**
     * True requests worldwide ranks and false requests local ranks.
     */
    Boolean worldwide = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.leaderboard_fragment, container, false);
        
        createAccount = (LinearLayout) layout.findViewById(R.id.layoutCreateAccount);
        leaderboards = (LinearLayout) layout.findViewById(R.id.layoutLeaderboards);
        
        positionText = (TextView) layout.findViewById(R.id.txtRank);
        
        managerName = (EditText) layout.findViewById(R.id.editTextName);
        createName = (Button) layout.findViewById(R.id.buttonCreate);
        
        ranksList = (ListView) layout.findViewById(R.id.listViewRanks);
        loading = (TextView) layout.findViewById(R.id.textLoading);
        
        paginationLayt = (LinearLayout) layout.findViewById(R.id.paginationLayout);
        nextBtn = (Button) layout.findViewById(R.id.btnNext);
        previousBtn = (Button) layout.findViewById(R.id.btnPrevious);
        
        worldwideButton = (Button) layout.findViewById(R.id.btnWorldwide);
        localButton = (Button) layout.findViewById(R.id.btnLocal);
        
        // Reset on every view creation, so a recreated view starts worldwide even if local was
        // chosen before.
        worldwide = true;
        
        displayUI();
        
        eventListeners();
        
        return layout;
    }
    
    /**
     * The registration form appears only after season 1, and only while no manager name is stored.
     * In season 1 or earlier, ranks load without a name. Pagination is hidden together with the
     * form because only setLoading shows it again.
     */
    void displayUI() {
    	if (SettingsStore.current().getSeason() > 1) {
    		if (SettingsStore.current().getManagerName() == null) {
    			createAccount.setVisibility(View.VISIBLE);
    			leaderboards.setVisibility(View.GONE);
    			
    			paginationLayt.setVisibility(View.GONE);
    		} else {
    			createAccount.setVisibility(View.GONE);
    			leaderboards.setVisibility(View.VISIBLE);
    			
    			getRanks();
    		}
    	} else {
    		createAccount.setVisibility(View.GONE);
			leaderboards.setVisibility(View.VISIBLE);
			
			getRanks();
    	}
    }
    
    /**
     * Swaps the loading text and the list. Pagination stays hidden while a request is running, so
     * the page buttons cannot be pressed until results or an error arrive.
     */
    void setLoading(boolean val) {
    	if (val) {
    		loading.setVisibility(View.VISIBLE);
    		ranksList.setVisibility(View.GONE);
    		
    		paginationLayt.setVisibility(View.GONE);
    	} else {
    		loading.setVisibility(View.GONE);
    		ranksList.setVisibility(View.VISIBLE);
    		
    		paginationLayt.setVisibility(View.VISIBLE);
    	}
    }
   
    /**
     * Previous is enabled when start is past the first record, and next is enabled when more
     * records exist beyond end. For example, start 20, end 40 and total 45 enable both, while
     * total 40 enables only previous. A total of zero disables both.
     */
    private void setPaginationButtons(int start, int end, int totalRecords) {
        if (totalRecords == 0) {
        	previousBtn.setEnabled(false);
            nextBtn.setEnabled(false);
        } else {
            if (start > 0) {
            	previousBtn.setEnabled(true);
            } else {
            	previousBtn.setEnabled(false);
            }

            if (totalRecords > end) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
        }
    }
    
    void getRanks() {
    	setLoading(true);
    	
    	// The field values are read when the task is built, so a later click that changes offset
    	// does not alter a request that is already running.
    	new Thread(new Ranks(worldwide, offset, limit, new Ranks.RanksCallback() {
			
			@Override
			public void onFinished(final int position, final String country, final ArrayList<Ranks.Rank> ranks, final int totalRecords, final int start, final int end) {
				// Callbacks arrive off the UI thread; if the fragment no longer has an activity,
				// the result is dropped.
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								setLoading(false);
								
								// A position of zero or less means the player has no rank yet.
								if (position > 0) {
									positionText.setText("Your position is " + String.valueOf(position));
								} else {
									positionText.setText("Finish season 1 to get ranked");
								}
								
								// The local button is labelled with the country returned in the
								// response.
								localButton.setText(country);
								
								adapter = new LeaderboardListAdapter(getActivity(), ranks);
								ranksList.setAdapter(adapter);

								setPaginationButtons(start, end, totalRecords);
							} catch (Exception e) {
								LogUtils.log.e(LOG_TAG, e.getMessage(), e);
							}
						}
					});
				}
				
			}
			
			@Override
			public void onError(String message) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								setLoading(false);
								
								// Zero totals disable both pagination buttons after a failed load.
								setPaginationButtons(0, 0, 0);
								
								Toast.makeText(getActivity(), "An error occured", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								LogUtils.log.e(LOG_TAG, e.getMessage(), e);
							}
						}
					});
				}
				
			}
		})).start();
    }
    
    private void eventListeners() { 
    	worldwideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				worldwide = true;
				
				limit = 20;
				offset = 0;
				
				getRanks();
			}
		});
    	
    	localButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				worldwide = false;
				
				limit = 20;
				offset = 0;
				
				getRanks();
			}
		});
    	
    	nextBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Moves forward one page, for example from offset 20 to 40 with limit 20. The
				// button is only enabled when the last response reported records beyond end.
				offset += limit;
				
				getRanks();
			}
    	});
    	
    	previousBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Moves back one page. The button is only enabled when the server reported a start
				// above zero.
				offset -= limit;
				
				getRanks();
			}
    	});
    	
    	createName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Names of 2 to 16 characters are accepted. Names of 17 or more characters, or 1
				// or fewer, are rejected with a toast before any network call.
				String name = managerName.getText().toString();
				
				// The team name sent with the registration comes from the team with id 1.
				String teamName = TeamModel.getTeam(1).name;
				
				if (name.length() >= 17) {
					Toast.makeText(getActivity(), "Name is too long", Toast.LENGTH_SHORT).show();
				} else if (name.length() <= 1) {
					Toast.makeText(getActivity(), "Name is too short", Toast.LENGTH_SHORT).show();
				} else {
					((StatsView)getActivity()).showProgressPopup();
					
					// Registration runs on its own thread while a progress popup is shown. Each of
					// the three callbacks hides the popup on the UI thread when the activity is
					// still present.
					new Thread(new RegisterApp(getActivity(), name, teamName, new RegisterApp.RegisterAppCallback() {
						
						@Override
						public void onFinished(final boolean success) {
			                try {
			                    if (getActivity() != null) {
			                        getActivity().runOnUiThread(new Runnable() {
			                            @Override
			                            public void run() {
			                            	((StatsView)getActivity()).hideProgressPopup();

			                                if (success) {
			                                	// On success, network tasks are started and
			                                	// displayUI reruns, which chooses between the form
			                                	// and the leaderboard from the current settings.
			                                	new NetworkTasks().perform(getActivity());
			                                	
			                                	displayUI();
			                                } else {
			                                    Toast.makeText(getActivity(), "Could not create account", Toast.LENGTH_LONG).show();
			                                }
			                            }
			                        });
			                    }
			                } catch (Exception e) {
			                    LogUtils.log.e(LOG_TAG, e.getMessage(), e);
			                }
						}
						
						@Override
						public void onError(String message) {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
		                            ((StatsView)getActivity()).hideProgressPopup();
		                            Toast.makeText(getActivity(), "An error occured!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                }
						}
						
						@Override
						public void onNameTaken() {
            		try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
		                            ((StatsView)getActivity()).hideProgressPopup();
		                            Toast.makeText(getActivity(), "That name has already been taken.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.log.e(LOG_TAG, e.getMessage(), e);
                }
						}
					})).start();
				}
			}
		});
    }

}
