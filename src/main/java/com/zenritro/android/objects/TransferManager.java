package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.interfaces.TransferActions;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class TransferManager implements TransferActions {
    int teamId;
    String LOG_TAG = getClass().getName();


    public TransferManager(int teamId) {
        this.teamId = teamId;
    }

    /* This method determines which players are to be put up for sale */
    /* First retrieve the players on the team */
    public void reviewTransferList() {
        ArrayList<PlayerModel> allPlayers = PlayerModel.getPlayers(this.teamId, false);

        // Reset all transfer listed players
        ArrayList<Long> listed = new ArrayList<>();
        for (PlayerModel player : allPlayers) {
            // Every transfer-listed player is cleared first, so listings are rebuilt from scratch
            // each review. Players who were only loan-listed keep that flag.
            if (player.transferListed == true) {
                listed.add(player.id);
                player.loanListed = false;
                player.undoTransferListPlayer(true);
            }
        }

        // For each position, we get the ordered list by ratings
        // And put the surplus players up for transfer listing and loan listing
        int[] positions = {1, 2, 3, 4};
        for (int i : positions) {
            ArrayList<PlayerModel> players = PlayerModel.getPlayersForPosition(allPlayers, i);
            players = Sorter.sortPlayersByRating(players);

            // Get the difference in players, and if too many
            // transferlist the ones needed.
            int surplus = players.size() - this.recommendedNumbersForPosition(i);
            if (surplus > 0) {
                // Sorter order is reversed so the first surplus entries are taken. Example: 8
                // defenders against a recommended 6 gives a surplus of 2, so the first two after
                // reversal are processed.
                Collections.reverse(players);
                for (int x = 0; x < surplus; x++) {
                    // transfer list the surplus players aged 20 or more
                    if (players.get(x).age >= Constants.Transfers.MIN_TRANSFER_LISTING_AGE)
                        transferList(players.get(x), listed);

                    // put surplus players up for loan if they are 29 or younger
                    if (players.get(x).age <= Constants.Transfers.MAX_LOAN_AGE)
                       players.get(x).loanListPlayer(true);
                }
            }
        } // i < 4

        // At the end
        // if the account balance is not positive
        //      transfer list our best player.
        AccountModel account = new AccountModel(teamId);
        // A balance of 0 or less counts as debt. The best player is taken off the loan list before
        // being transfer-listed, so he is offered only for sale.
        if (account.getBalance() < 1) {
            Negotiator negotiator = new Negotiator(teamId);
            PlayerModel playerObj = negotiator.myBestPlayer();
            LogUtils.log.w(LOG_TAG, "Transfer listing " + playerObj.lastName + " coz we have debt.");
            if (playerObj.loanListed)
                playerObj.undoLoanListPlayer(true);
            if (!playerObj.transferListed)
                transferList(playerObj, listed);
        }
    }

    /** A player who was listed before the review is listed again with the offers made for him kept. */
    private void transferList(PlayerModel player, ArrayList<Long> listed) {
        if (listed.contains(player.id) && !player.isOnLoan()) {
            player.transferListed = true;
            player.update();
        } else {
            player.transferListPlayer(true);
        }
    }

    /* Sells the players who have incoming offers */
    public void sellPlayers() {
        Negotiator negotiator = new Negotiator(this.teamId);
        int season = SettingsStore.current().getSeason();
        negotiator.acceptOrRejectOffers(season);
    }

    @Override
    public void recruitPlayers(int season) {
        /* !! It is important that the average calculations stand the same throughout the recruit cycle !! */
        int position = getWeakestPosition();
        long budget = new AccountModel(this.teamId).availableFunds();
        ArrayList<PlayerModel> bestEleven = PlayerModel.getBestEleven(this.teamId, true);

        // Holds the weakest position if it is also below its maximum number of players
        ArrayList<Integer> weakPositions = new ArrayList<>();

        /* First cover SHORTAGES in all positions */
        // Check if weakest position is also weak in terms of numbers
        int currentPositionCount = PlayerModel.getPlayerCountForPosition(position, this.teamId);
        int maxPositionCount = maxNumbersForPosition(position);
        // Only the weakest position goes into weakPositions, and only while its headcount is below
        // the maximum. Otherwise the later block does nothing.
        if (currentPositionCount < maxPositionCount) {
            // Remember the numbers are weak for this position. as well.
            // Try recruiting free agents of good quality
            // And/Or Loan players of quality, depending on the budget.
            weakPositions.add(position);
        }

        int matchDay = SettingsStore.current().getMatchDay();
        // For each position, too few players means we must recruit
        for (int i = 1; i <= 4; i++) {
            int recommendedPositionCount = recommendedNumbersForPosition(i);
            int maxNumbers = maxNumbersForPosition(i);
            int positionCount = PlayerModel.getPlayerCountForPosition(i, this.teamId);
            // Shortage pass: a position under its recommended count first tries free agents, then
            // loans. If neither returns true, a player is forced in through
            // emergencyRecruitForPosition, so the position always gains someone.
            if (positionCount < recommendedPositionCount) {
                ArrayList<Integer> wposition = new ArrayList<Integer>();
                wposition.add(i);
                boolean freeRecruit = makeOffersForFreeAgents(wposition, budget, season, bestEleven);
                // Loan offers are tried even when a free agent was recruited, so one position can
                // gain more than one player in a single pass.
                boolean loanRecruit = makeOffersForLoan(wposition, budget, season, bestEleven, positionCount, maxNumbers);
                if (!freeRecruit && !loanRecruit)
                    emergencyRecruitForPosition(i, matchDay, season);
            }
        }

        if (weakPositions.size() > 0) {
            // For the weakest position:
            // 	First check for any free agents with high rating and recruit them.
            if (budget <= 0) {
                /* We dont have money to buy a player - only recruit on free transfer or loan. */
                makeOffersForFreeAgents(weakPositions, budget, season, bestEleven);

                // get loan players
                makeOffersForLoan(weakPositions, budget, season, bestEleven, currentPositionCount, maxPositionCount);
            } else {
                // We have money to buy a player if required.

                // Check Free Agents
                makeOffersForFreeAgents(weakPositions, budget, season, bestEleven);

                // Check Loanlistings
                makeOffersForLoan(weakPositions, budget, season, bestEleven, currentPositionCount, maxPositionCount);

                // check(If affordable) transferlisted players anywhere in the game for buying
                // and of course the rating of the player must be at least the average in that position
                makeOffersForTransferListedPlayers(weakPositions, budget, season, bestEleven, currentPositionCount, maxPositionCount);

                // Also check for players in contract who are in our position of interest and are rated higher.
                makeOffersForInContractPlayers(weakPositions, budget, season, bestEleven, currentPositionCount, maxPositionCount);
            }
        }
    }

    public PlayerModel emergencyRecruitForPosition(int position, int matchday, int season) {
        ArrayList<Integer> positionList = new ArrayList<Integer>();
        positionList.add(position);

        // Try finding a free agent, hurry...
        TransferListParams listParams = new TransferListParams();
        listParams.freeAgentOnly();
        listParams.positions = positionList;
        listParams.offset = 0;
        listParams.limit = 3;
        listParams.teamId = this.teamId;
        listParams.includeRecentlyTransferred = false;
        // A max value of 0 on a free agent search; unlike the regular search, no budget is passed
        // here.
        listParams._maxValue = 0;

        ArrayList<PlayerModel> transferListPlayers = PlayerModel.getTransferListForPosition(listParams);

        PlayerModel playerObj;
        // Takes the first result from a query limited to 3. With no free agent, a youth aged 16 to
        // 19 is generated for the position.
        if (transferListPlayers.size() > 0) {
            playerObj = transferListPlayers.get(0);
        } else {
            LogUtils.log.i(LOG_TAG, "there are no free agents in the market, recruit youth");
            // There are no free agents - produce a raw youth !

            Academy academy = new Academy();
            playerObj = academy.producePlayer(position, matchday, Utils.getRandomNumberBetween(16.0F, 19.0F));
        }

        // create a temp negotiation
        TransferNegotiationModel negotiationObj = new TransferNegotiationModel();
        // A zero-amount, non-loan negotiation is created only so finalizeDeal has a negotiation id
        // to complete. The player is moved without going through Negotiator.
        negotiationObj.amount = 0;
        negotiationObj.bidderTeamId = this.teamId;
        negotiationObj.playerId = playerObj.id;
        negotiationObj.loan = false;
        long negId = negotiationObj.create();

        LogUtils.log.i(LOG_TAG, "recruited (free)" + playerObj.lastName + " for position " + playerObj.position);

        // Finalize the deal, without much of fuss
        playerObj = DatabaseManager.current().transferNegotiations.finalizeDeal(playerObj, negId, season, false);
        return playerObj;
    }


    // Helper methods for core logic methods.
    // 1. StrikerAverage
    // 2. Midfield Average
    // 3. Defence Average
    // 4. Goalkeeper Average

    private float averageStriker(ArrayList<PlayerModel> players) {
        return this.averageRating(this.getPlayersInPosition(players, 4));
    }

    private float averageMidfielder(ArrayList<PlayerModel> players) {
        return this.averageRating(this.getPlayersInPosition(players, 3));
    }

    private float averageDefender(ArrayList<PlayerModel> players) {
        return this.averageRating(this.getPlayersInPosition(players, 2));
    }

    private float averageGoalkeeper(ArrayList<PlayerModel> players) {
        return this.averageRating(this.getPlayersInPosition(players, 1));
    }

    // Helper methods

    // Get the weakest position amongst the 4 positions
    // based on the average rating of the best eleven players in each position
    private int getWeakestPosition() {
        ArrayList<PlayerModel> bestEleven = PlayerModel.getBestEleven(this.teamId, true);

        float gk = this.averageGoalkeeper(bestEleven);
        float def = this.averageDefender(bestEleven);
        float mid = this.averageMidfielder(bestEleven);
        float st = this.averageStriker(bestEleven);

        float lowest = Math.min(Math.min(mid, st), Math.min(gk, def)); // find the lowest out of the four
        // Ties resolve in the order goalkeeper, defender, midfielder, striker. A position with no
        // players in the best eleven averages 0 and therefore counts as weakest.
        return (lowest == gk) ? 1 : (lowest == def) ? 2 : (lowest == mid) ? 3 : (lowest == st) ? 4 : 0;
    }

    // use the position number, 1,2,3,4 for goalkeeper, defender, midfielder, striker respectively
    private ArrayList<PlayerModel> getPlayersInPosition(ArrayList<PlayerModel> players, int position) {
        ArrayList<PlayerModel> result = new ArrayList<>();

        for (PlayerModel plr : players) {
            if (plr.position == position) {
                result.add(plr);
            }
        }
        return result;
    }


    /**
     * Returns 0 for an empty list. recommendedNumbersForPosition uses the first player's position,
     * so the list is assumed to hold a single position.
     */
    private float averageRating(ArrayList<PlayerModel> players) {
        if (players.size() == 0)
            return 0;

        int rating = 0;
        ArrayList<PlayerModel> list = Sorter.sortPlayersByRating(players); // sort the players by rating

        // find the recommended number for this position
        int requiredCount = recommendedNumbersForPosition(list.get(0).position);

        int c = 0;
        // c is never incremented, so this break never fires and every player in the list is
        // summed.
        for (PlayerModel plr : list) {
            if (c >= requiredCount) break;
            rating += plr.getRating();
        }

        int totalPlayerCount = list.size(); // the list may not have the recommended number of players for the position
        // Rating is summed over at most requiredCount players but divided by the whole list size,
        // so the result falls as surplus players are added.
        return (float) rating / totalPlayerCount;
    }


    // method to get the recommended numbers for a given position
    private int recommendedNumbersForPosition(int position) {
        int requiredCount = 0;
        switch (position) {
            case 1:
                requiredCount = Constants.PositionRequirements.GOALKEEPERS;
                break;
            case 2:
                requiredCount = Constants.PositionRequirements.DEFENDERS;
                break;
            case 3:
                requiredCount = Constants.PositionRequirements.MIDFIELDERS;
                break;
            case 4:
                requiredCount = Constants.PositionRequirements.STRIKERS;
                break;
        }
        return requiredCount;
    }

    /**
     * Maximum squad sizes: goalkeepers 3, defenders and midfielders 9, strikers 5. Any other value
     * gives 0.
     */
    private int maxNumbersForPosition(int position) {
        int count = 0;
        switch (position) {
            case 1:
                count = 3;
                break;
            case 2:
            case 3:
                count = 9;
                break;
            case 4:
                count = 5;
                break;
        }
        return count;
    }

    /**
     * Stops at the first recruit and returns true. Candidates who previously played for the club
     * are skipped, and the rating mark is the best-eleven average for the candidate's own
     * position.
     */
    private boolean makeOffersForFreeAgents(ArrayList<Integer> wposition, long budget, int season, ArrayList<PlayerModel> bestEleven) {
        TransferListParams listParams = new TransferListParams();
        listParams.freeAgentOnly();
        listParams.positions = wposition;
        listParams.offset = 0;
        listParams.limit = 20;
        listParams.teamId = this.teamId;
        listParams.includeRecentlyTransferred = false;
        listParams._maxValue = budget;
        ArrayList<PlayerModel> transferListPlayers = PlayerModel.getTransferListForPosition(listParams);

        Negotiator negotiator = new Negotiator(this.teamId);
        boolean available = false;
        // Recruit 1 free agent in this position with rating matching the mark
        for (PlayerModel candidate : transferListPlayers) {
            // skip players who have previously played for this club
            if (candidate.hasPreviouslyPlayedForClub(this.teamId))
                continue;
            switch (candidate.position) {
                case 1:
                    if (candidate.getRating() >= this.averageGoalkeeper(bestEleven)) {
                        negotiator.recruitFreeAgent(candidate, season);
                        available = true;
                    }
                    break;
                case 2:
                    if (candidate.getRating() >= this.averageDefender(bestEleven)) {
                        negotiator.recruitFreeAgent(candidate, season);
                        available = true;
                    }
                    break;
                case 3:
                    if (candidate.getRating() >= this.averageMidfielder(bestEleven)) {
                        negotiator.recruitFreeAgent(candidate, season);
                        available = true;
                    }
                    break;
                case 4:
                    if (candidate.getRating() >= this.averageStriker(bestEleven)) {
                        negotiator.recruitFreeAgent(candidate, season);
                        available = true;
                    }
                    break;
            }

            if (available == true) {
                break;
            }
        } // for <foreach> free agents ...
        return available;
    }

    private boolean makeOffersForLoan(ArrayList<Integer> wposition, long budget, int season, ArrayList<PlayerModel> bestEleven, int currentPositionCount, int maxNumbers) {
        ArrayList<PlayerModel> inLoanPlayers = PlayerModel.getInLoanPlayers(this.teamId);

        TransferListParams listParams;
        ArrayList<PlayerModel> transferListPlayers;
        listParams = new TransferListParams();
        listParams.loanListedOnly();
        listParams.positions = wposition;
        listParams.offset = 0;
        listParams.limit = 5;
        listParams.teamId = this.teamId;
        listParams.includeRecentlyTransferred = false;
        listParams._maxValue = budget;
        transferListPlayers = PlayerModel.getTransferListForPosition(listParams);
        boolean available = false;
        Negotiator negotiator = new Negotiator(this.teamId);
        // Make up to 2 loan offers in this position with rating matching the mark
        int loanOffers = 0;
        for (PlayerModel candidate : transferListPlayers) {
            // skip players who have previously played for this club
            if (candidate.hasPreviouslyPlayedForClub(this.teamId))
                continue;
            switch (candidate.position) {
                case 1:
                    if (candidate.getRating() >= this.averageGoalkeeper(bestEleven)) {
                        // The offers made in this loop count towards the cap of 3 loaners.
                        if (inLoanPlayers.size() + loanOffers < Constants.Transfers.MAX_IN_LOAN_PLAYERS) { // dont loan more than 3 loaners...
                            negotiator.makeOffer(candidate, season, true, currentPositionCount, maxNumbers);
                            available = true;
                            loanOffers++;
                        }
                    }
                    break;
                case 2:
                    if (candidate.getRating() >= this.averageDefender(bestEleven)) {
                        if (inLoanPlayers.size() + loanOffers < Constants.Transfers.MAX_IN_LOAN_PLAYERS) { // dont loan more than 3 loaners...
                            negotiator.makeOffer(candidate, season, true, currentPositionCount, maxNumbers);
                            available = true;
                            loanOffers++;
                        }
                    }
                    break;
                case 3:
                    if (candidate.getRating() >= this.averageMidfielder(bestEleven)) {
                        if (inLoanPlayers.size() + loanOffers < Constants.Transfers.MAX_IN_LOAN_PLAYERS) { // dont loan more than 3 loaners...
                            negotiator.makeOffer(candidate, season, true, currentPositionCount, maxNumbers);
                            available = true;
                            loanOffers++;
                        }
                    }
                    break;
                case 4:
                    if (candidate.getRating() >= this.averageStriker(bestEleven)) {
                        if (inLoanPlayers.size() + loanOffers < Constants.Transfers.MAX_IN_LOAN_PLAYERS) { // dont loan more than 3 loaners...
                            negotiator.makeOffer(candidate, season, true, currentPositionCount, maxNumbers);
                            available = true;
                            loanOffers++;
                        }
                    }
                    break;
            }

            // Stops after 2 offers. available means an offer was made, not that a loan was agreed.
            if (loanOffers >= 2) {
                break;
            }
        } // for.each Players from Loan
        return available;
    }

    private void makeOffersForTransferListedPlayers(ArrayList<Integer> wposition, long budget, int season, ArrayList<PlayerModel> bestEleven, int currentPositionCount, int maxNumbers) {
        TransferListParams listParams;
        ArrayList<PlayerModel> transferListPlayers;
        listParams = new TransferListParams();
        listParams.transferListedOnly();
        listParams.positions = wposition;
        listParams.offset = 0;
        listParams.limit = 20;
        listParams.teamId = this.teamId;
        listParams.includeRecentlyTransferred = false;
        listParams._maxValue = budget;
        transferListPlayers = PlayerModel.getTransferListForPosition(listParams);

        Negotiator negotiator = new Negotiator(this.teamId);
        // Make up to 2 offers for transfer listed players in this position with rating matching the mark
        int offers = 0;
        for (PlayerModel candidate : transferListPlayers) {
            // skip players who have previously played for this club
            if (candidate.hasPreviouslyPlayedForClub(this.teamId))
                continue;
            switch (candidate.position) {
                case 1:
                    if (candidate.getRating() >= this.averageGoalkeeper(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 2:
                    if (candidate.getRating() >= this.averageDefender(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 3:
                    if (candidate.getRating() >= this.averageMidfielder(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 4:
                    if (candidate.getRating() >= this.averageStriker(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
            }

            // At most 2 purchase offers per call. The result is not reported back to
            // recruitPlayers.
            if (offers >= 2) {
                break;
            }
        } // for.each transfer listed player
    }

    /**
     * No listing filter is set, so any player within budget may be returned. At most 3 offers are
     * made.
     */
    private void makeOffersForInContractPlayers(ArrayList<Integer> wposition, long budget, int season, ArrayList<PlayerModel> bestEleven, int currentPositionCount, int maxNumbers) {
        TransferListParams listParams;
        ArrayList<PlayerModel> transferListPlayers;
        listParams = new TransferListParams();
        listParams.positions = wposition;
        listParams.offset = 0;
        listParams.limit = 30;
        listParams.teamId = this.teamId;
        listParams.includeRecentlyTransferred = false;
        listParams._maxValue = budget;
        transferListPlayers = PlayerModel.getTransferListForPosition(listParams);

        Negotiator negotiator = new Negotiator(this.teamId);
        // Make up to 3 offers for players in contract in this position with rating matching the mark
        int offers = 0;
        for (PlayerModel candidate : transferListPlayers) {
            // skip players who have previously played for this club
            if (candidate.hasPreviouslyPlayedForClub(this.teamId))
                continue;
            switch (candidate.position) {
                case 1:
                    if (candidate.getRating() >= this.averageGoalkeeper(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 2:
                    if (candidate.getRating() >= this.averageDefender(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 3:
                    if (candidate.getRating() >= this.averageMidfielder(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false,currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
                case 4:
                    if (candidate.getRating() >= this.averageStriker(bestEleven)) {
                        negotiator.makeOffer(candidate, season, false, currentPositionCount, maxNumbers);
                        offers++;
                    }
                    break;
            }
            if (offers >= 3) {
                break;
            }
        } // for.each player in contract
    }
}
