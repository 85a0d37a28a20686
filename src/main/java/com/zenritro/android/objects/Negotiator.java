/*
 * Handles transfer and loan dealings for one team id. makeOffer places or raises a bid for another
 * club's player, or completes it once that bid is accepted. acceptOrRejectOffers answers incoming
 * bids for this team's players, and recruitFreeAgent signs a free agent at zero. Offers, responses
 * and acceptances are stored through TransferNegotiationsAdapter. An accepted incoming bid is
 * finalized at once through finalize, except where team 1 is involved. For each player, the
 * transfer pass runs before the loan pass, and both read the same offer list.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.TransferNegotiationsAdapter;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class Negotiator {

	String LOG_TAG = getClass().getName();

	/**
	 * Cached at construction; some methods still reach the same adapter through
	 * DatabaseManager.current().
	 */
	TransferNegotiationsAdapter negotiationsAdapter;
	int teamId;
	
	public Negotiator(int _teamId){
		teamId = _teamId;
		negotiationsAdapter = DatabaseManager.current().transferNegotiations;
	}
	
	public void acceptOrRejectOffers(int currentSeason){
		ArrayList<PlayerModel> playersWithOffers = DatabaseManager.current().transferNegotiations.getPlayersWithOffers(teamId, 1);
		for (PlayerModel player : playersWithOffers) {
			acceptOrRejectOffer(player, currentSeason);
		}
	}
	
	public void makeOffer(PlayerModel playerObj, int currentSeason, boolean isLoan, int position, int positionCut){
		AccountModel account = new AccountModel(teamId);
		long cashOnHand = account.availableFunds();

		// The raise step splits the span from the minimum to cash on hand into ten: with 1,100,000
		// available, the step is (1,100,000 - 100,000)/10 = 100,000.
		long minimumOffer = 100000;
		long maximumOffer = cashOnHand;

		long offersAmountJump = (maximumOffer - minimumOffer)/10;

		TransferNegotiationModel lastNegotiation = DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(playerObj.id, teamId);
		
		// An accepted earlier bid is completed right away and nothing new is placed; otherwise a
		// new bid may follow.
		if(lastNegotiation!=null){
			if(lastNegotiation.accepted){
	    		negotiationsAdapter.finalizeDeal(playerObj, lastNegotiation.id, currentSeason, isLoan);
	    		return;
	    	}else{
		    	// A transfer bid needs cash strictly above the player's value, while a loan bid
		    	// skips that check.
		    	if(cashOnHand > playerObj.value || isLoan){
		    		TransferNegotiationModel negotiationObj = new TransferNegotiationModel();
		    		negotiationObj.playerId = playerObj.id;
		    		negotiationObj.bidderTeamId = teamId;
		    		negotiationObj.loan = isLoan;
		    		
		    		if(lastNegotiation == null){
		    			negotiationObj.amount = playerObj.value;
		    		}else{
			    		// Each new bid raises the previous one by the step: 500,000 plus a step of
			    		// 100,000 gives 600,000.
			    		negotiationObj.amount = lastNegotiation.amount + offersAmountJump;
		    		}
		    		
		    		if(isLoan){
		    			// Loans are stored with amount -1, replacing whatever was computed.
		    			negotiationObj.amount = -1;
		    		}
		    		
		    		negotiationObj.accepted = false;
		    		// A new row is created only once the previous bid is processed and the amount
		    		// fits the cash, so this method never adds a bid on top of an unanswered one;
		    		// a loan's -1 always fits.
		    		if( (lastNegotiation == null || lastNegotiation.processed()) && negotiationObj.amount <= cashOnHand)
		    			negotiationObj.create();
			    }
	    	}
		}else{
			// With no earlier negotiation, the first bid is the player's value.
			if(cashOnHand > playerObj.value || isLoan){
	    		TransferNegotiationModel negotiationObj = new TransferNegotiationModel();
	    		negotiationObj.playerId = playerObj.id;
	    		negotiationObj.bidderTeamId = teamId;
	    		negotiationObj.loan = isLoan;
	    		
	    		if(lastNegotiation == null){
	    			negotiationObj.amount = playerObj.value;
	    		}else{
		    		negotiationObj.amount = lastNegotiation.amount + offersAmountJump;
		    	}
	    		if(isLoan){
	    			negotiationObj.amount = -1;
	    		}
	    		negotiationObj.accepted = false;
	    		if( (lastNegotiation == null || lastNegotiation.processed()) && negotiationObj.amount <= cashOnHand)
	    			negotiationObj.create();
		    }
		}
		
	    
	}
	
	private void acceptOrRejectOffer(PlayerModel playerObj, int currentSeason){
		
		processTransferOffer(playerObj, currentSeason); 
		processLoanOffer(playerObj, currentSeason);
	}
	
	private void processTransferOffer(PlayerModel playerObj, int currentSeason){
		
		// Keeps the highest acceptable offer; on a tie, the earlier one stays.
		TransferNegotiationModel bestDeal = null;
		String respondBestDeal = "";
		
		ArrayList<TransferNegotiationModel> offers = negotiationsAdapter.offersForPlayer(playerObj.id);
		for (TransferNegotiationModel offer : offers){
			// The first matching rule wins, and the best-player check is recomputed for each
			// offer. For a player valued 1,000,000 who is neither listed nor the best: 400,000 is
			// "wasting our time", 800,000 is "do better", 1,500,000 is "not good enough", and
			// 2,000,000 becomes a candidate. Loan offers, stored at -1, reach a branch that
			// continues for any positive value, so they get no response here.
			if(playerObj.transferListed == false && this.isMyBestPlayer(playerObj) && offer.amount <= 2*playerObj.value){
				if(!offer.loan)
					negotiationsAdapter.saveResponse(offer.id, "We have no intention of selling.", currentSeason);
				else
					continue;
			}else if(playerObj.transferListed==true && offer.amount >= playerObj.value){
				
				if(bestDeal == null){
					bestDeal = offer;
					respondBestDeal = "We are happy with your offer, you can now finalize the deal";
				}else{
					if(bestDeal.amount >= offer.amount)
						continue;
					else{
						bestDeal = offer;
						respondBestDeal = "We are happy with your offer, you can now finalize the deal";
					}
				}
				
			}else if(offer.amount < playerObj.value/2){
				if(!offer.loan)
					negotiationsAdapter.saveResponse(offer.id, "You are wasting our time!", currentSeason);
				else
					continue;
			}else if(offer.amount < playerObj.value){
				if(!offer.loan)
					negotiationsAdapter.saveResponse(offer.id, "You can do better than this!!!", currentSeason);
				else
					continue;
			}else if(this.isMyBestPlayer(playerObj) && offer.amount <= 2*playerObj.value){
				if(!offer.loan)
					negotiationsAdapter.saveResponse(offer.id, "It would take a very large offer for us to consider selling.", currentSeason);
				else
					continue;
			}else if(offer.amount >= 2*playerObj.value){
				
				if(bestDeal == null){
					bestDeal = offer;
					respondBestDeal = "We are happy with your offer, you can now finalize the deal";
				}else{
					if(bestDeal.amount >= offer.amount)
						continue;
					else{
						bestDeal = offer;
						respondBestDeal = "We are happy with your offer, you can now finalize the deal";
					}
				}
				
			}else{
				if(!offer.loan)
					negotiationsAdapter.saveResponse(offer.id, "Your offer is simply not good enough.", currentSeason);
				else
					continue;
			}
		}
		// Only a non-loan best deal is answered, marked accepted and finalized; loans are left to
		// processLoanOffer.
		if(bestDeal!=null){
			if(!bestDeal.loan){
				negotiationsAdapter.saveResponse(bestDeal.id, respondBestDeal, currentSeason);
				negotiationsAdapter.setAccepted(bestDeal.id);
				this.finalize(playerObj, bestDeal.id, currentSeason);
			}
		}
	}
	
	/**
	 * If the player is loan-listed, the first loan offer is accepted and the loop stops, leaving
	 * later loan offers unanswered. If not, every loan offer is refused.
	 */
	private void processLoanOffer(PlayerModel playerObj, int currentSeason){
		
		TransferNegotiationModel bestDeal = null;
		String respondBestDeal = "";
		
		ArrayList<TransferNegotiationModel> offers = negotiationsAdapter.offersForPlayer(playerObj.id);
		for (TransferNegotiationModel offer : offers){
			if(!offer.loan)
				continue;
			if(playerObj.loanListed){
				bestDeal = offer;
				respondBestDeal = "We are happy with your offer, you can now finalize the deal.";
				break;
			}else{
				negotiationsAdapter.saveResponse(offer.id, "This player is not available for loan.", currentSeason);
			}
		}
		if(bestDeal!=null && bestDeal.loan){
			negotiationsAdapter.saveResponse(bestDeal.id, respondBestDeal, currentSeason);
			negotiationsAdapter.setAccepted(bestDeal.id);
			this.finalize(playerObj, bestDeal.id, currentSeason);
		}
	}	

	/**
	 * The zero-amount negotiation is created first because finalizeDeal needs its id; the wage is
	 * then set and saved.
	 */
	public void recruitFreeAgent(PlayerModel model, int currentSeason){
		TransferNegotiationModel negotiation = new TransferNegotiationModel();
		negotiation.amount = 0;
		negotiation.bidderTeamId = teamId;
		negotiation.playerId = model.id;
		negotiation.loan = false;
		long negotiationId = negotiation.create();

		DatabaseManager.current().transferNegotiations.finalizeDeal(model, negotiationId, currentSeason, false);
		model.setWage();
		model.update();
		
		LogUtils.log.i(LOG_TAG, "recruited (free)"+model.lastName+" for position " + model.position);
	}
	
	/**
	 * Completes only deals whose stored negotiation is marked accepted. Players at team id 1 are
	 * never transferred this way, and team 1 completes its own accepted bids with Finalize on the
	 * Negotiation screen.
	 */
	private void finalize(PlayerModel model, long negotationId, int currentSeason){
		// The negotiation is reread from storage, so the accepted flag just set by setAccepted is
		// what is checked, and its own loan flag decides the kind of deal.
		int myTeamId = 1;
		if(model.teamId != myTeamId){
			TransferNegotiationModel negotationObj = negotiationsAdapter.getNegotiation(negotationId);
			if(negotationObj!=null){
				if(negotationObj.accepted && negotationObj.bidderTeamId != myTeamId)
					DatabaseManager.current().transferNegotiations.finalizeDeal(model, negotationObj.id, currentSeason, negotationObj.loan);
			}
		}
	}
	
	/**
	 * The team must have at least one player, since get(0) on an empty list throws.
	 */
	public PlayerModel myBestPlayer(){
		ArrayList<PlayerModel> sortedPlayers = Sorter.sortPlayersByRating(PlayerModel.getPlayers(teamId, false));
		return sortedPlayers.get(0);
	}
	
	private boolean isMyBestPlayer(PlayerModel playerObj){
		PlayerModel bestPlayer = myBestPlayer();
		// Players are matched by id, not by object identity.
		if(bestPlayer.id == playerObj.id)
			return true;
		return false;
	}
	
	/**
	 * Returns true only when a position has more than its minimum: 1 goalkeeper, 4 defenders, 4
	 * midfielders or 2 forwards. For example, 5 defenders gives true and 4 gives false; any other
	 * position code gives false.
	 */
	public boolean otherPlayersAvailable(ArrayList<PlayerModel> myPlayers, int position){
		ArrayList<PlayerModel> remaining = PlayerModel.getPlayersForPosition(myPlayers, position);
		
		boolean morePlayersAvailable = true;
		if(position == 1){
			if(remaining.size() <= 1)
				morePlayersAvailable = false;
		}else if(position == 2){
			if(remaining.size() <= 4)
				morePlayersAvailable = false;
		}else if(position == 3){
			if(remaining.size() <= 4)
				morePlayersAvailable = false;
		}else if(position == 4){
			if(remaining.size() <= 2)
				morePlayersAvailable = false;
		}else{
			morePlayersAvailable = false;
		}
		
		return morePlayersAvailable;
	}
	
}
