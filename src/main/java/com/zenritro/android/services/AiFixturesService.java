/*
 * Runs the AI side of advancing the game for each intent that carries the DEFAULT extra.
 * doAiStuffForGameWeek loads the current day's fixtures and, once all are played, either moves to
 * the next day or starts a season-change thread. That thread promotes and relegates clubs, builds
 * new stats and fixtures, loads the new season and pays prizes. The static threads counter and
 * finished flag tie the work to the finishAiStuff handler: each unit of work sends one message,
 * and onHandleIntent spins until the count reaches zero. Progress text reaches
 * Boardroom.serviceListener through textNotifications.
 */
package com.zenritro.android.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.db.adapters.StadiumsDBAdapter;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FitnessModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.db.models.LoanModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.RanksModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.db.models.UserPointModel;
import com.zenritro.android.objects.Academy;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.TransferManager;
import com.zenritro.android.runnables.TransferChecker;
import com.zenritro.android.tasks.content.PlayerRetireContentGenerator;
import com.zenritro.android.tasks.online.PostPoints;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;
import com.zenritro.android.utils.SpeedProfiler;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AiFixturesService extends IntentService {
    /**
     * These fields are static and shared across all intents. They are set on the worker and
     * changed on the main-looper handler; the flag is volatile so that the worker sees the change.
     */
    static int threads;
    static volatile boolean finished;
    //intent extra that triggers the game week processing
    public static String DEFAULT = "default";
    /**
     * Carries one line of progress text from the worker to textNotifications, which passes it to
     * Boardroom.serviceListener.onNotification.
     */
    public class NotificationObject{
        public String message;
    }

    SpeedProfiler profiler;

    /**
     * Each message marks one unit of work as done: the name in msg.obj is logged, threads is
     * decremented, and at zero or below finished is set and the listener is told. With threads set
     * to 1, a single message ends the week. The no-argument Handler constructor binds it to the
     * looper of the thread that initialised this class, so messages are handled there, not on the
     * sender's thread.
     */
    private static Handler finishAiStuff = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                String threadName = (String) msg.obj;
                LogUtils.log.w(getClass().getName(), threadName + " finished!");
                threads--;
                LogUtils.log.w(getClass().getName(), "Waiting for " + threads + " threads.");
                if (threads <= 0) {
                    finished = true;

                    if (Boardroom.serviceListener != null)
                        Boardroom.serviceListener.onServiceFinished();

                }
            }catch(Exception e){
                LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            }

        }
    };
    ArrayList<FixtureModel> todaysFixtures;
    /**
     * Forwards NotificationObject messages to the listener; a null msg.obj or an absent listener
     * drops the message.
     */
    private static Handler textNotifications = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            NotificationObject notification = (NotificationObject)msg.obj;
            if(notification!=null){
                if (Boardroom.serviceListener != null)
                    Boardroom.serviceListener.onNotification(notification);
            }
        }
    };

    public AiFixturesService() {
        super("AiFixturesService");
    }

    String LOG_TAG = getClass().getSimpleName();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            // Clears any preseason flag left by an earlier run before this intent's work begins.
            Utils.setPreseasonProcessing(false);

            profiler = new SpeedProfiler();
            // Team id 1 is the human's club throughout this class: upgradeStadia skips it and user
            // points are read for it.
            String humanTeamName = GameObj.current().getTeamName(1);

            if(intent.hasExtra(DEFAULT)){
                // Reset before doAiStuffForGameWeek so that only this run's finish message can end
                // the wait below.
                finished = false;
                LogUtils.log.i(getClass().getSimpleName(), "started background operation");
                // Without a database manager nothing is processed and the wait is skipped.
                if(DatabaseManager.current()!=null){
                    doAiStuffForGameWeek(humanTeamName);
                    // This waits until the finish handler sets the flag. If no finish message is
                    // ever sent, this loop never exits.
                    while(!finished){
                        //wait for all threads to finish then continue
                    }
                    // Reached only after every counted unit has reported, so the timings include
                    // the season thread's work.
                    profiler.stopAll();
                    profiler.printTimes();
                }
            }
        }
    }

    private void doAiStuffForGameWeek(String humanTeamName){
        try {
            if (Boardroom.serviceListener != null)
                Boardroom.serviceListener.onServiceStarted();


            int matchDay = SettingsStore.current().getMatchDay();
            int season = SettingsStore.current().getSeason();

            profiler.start("GET FIXTURES");
            //get today's fixtures
            todaysFixtures = FixtureModel.getFixturesForDay(matchDay, false, 0);
            profiler.stop("GET FIXTURES");

            // A season change runs when today's fixtures are all played and the day is either at
            // or past MATCH_DAYS or is 0. Example: day 10 with all fixtures played takes the else
            // branch and advances to day 11, while day 0 with all played starts the season thread.
            if(allFixturesPlayed() && (matchDay >= Constants.MATCH_DAYS || matchDay == 0)) { //start of season (pre season and start of next season)
                // One unit of work: the season thread sends the single finish message when it
                // ends.
                threads = 1;
                startOfSeasonProcessing(matchDay);
            }else{
                // Here the finish message is sent below on this thread, after the next-day work
                // has run in line; the transfer check that loadNextDay starts on its own thread is
                // not counted.
                threads = 1;

                // If any fixture is unplayed, the day is not advanced and the week simply
                // finishes.
                if(allFixturesPlayed() && matchDay < Constants.MATCH_DAYS) {
                    loadNextDay(matchDay, season); //all fixtures played... it's not the end of the season.. move to next day
                }

                Message msg = new Message();
                msg.obj = "next day processing";
                finishAiStuff.sendMessage(msg);
            }

        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            // The week ends after an error too, so the wait in onHandleIntent is released.
            Message msg = new Message();
            msg.obj = "failed game week";
            finishAiStuff.sendMessage(msg);
        }

    }

    /**
     * Completes the human club's pending upgrade when the stored end season and week equal the
     * current ones. loadNextDay calls this after saving the new match day, so the comparison uses
     * the new day. The end date is cleared only when upgradeTo reports success.
     */
    private void processStadiumUpgrade(){
        //check if a stadium upgrade is ongoing and set to finish this week.
        //if it is then complete it by clearing the end date and upgrading the stadium.

        if(SettingsStore.current().hasStadiumUpgradeEndDate()){
            int season = SettingsStore.current().getStadiumUpgradeEndSeason();
            int week = SettingsStore.current().getStadiumUpgradeEndWeek();
            //check if the upgrade ends in the current week
            if(SettingsStore.current().getSeason()==season && SettingsStore.current().getMatchDay()==week){
                //end the upgrade and increase stadium level of player club.
                int currentLevel = DatabaseManager.current().stadiumsDBAdapter.getStadiumLevel(1L);
                boolean success = DatabaseManager.current().stadiumsDBAdapter.upgradeTo(1, currentLevel+1);
                if(success) {
                    SettingsStore.current().setStadiumUpgradeEndDate(null);
                }
            }
        }

    }

    /**
     * Returns each loan whose end has passed: one ending in an earlier season, or one ending in
     * this season at or before endWeek. Example: with season 3 and endWeek 10, a loan ending in
     * season 3 week 10 returns, one ending in week 11 stays, and one ending in season 2 returns.
     */
    private void checkPlayerLoanStatus(int season, int endWeek){
        List<LoanModel> models = LoanModel.loadAll();
        for(LoanModel model : models){
            if(model.endSeason < season){
                //loan is done for the season. bring player back to squad
                model.returnToParentClub();
            }
            else if(model.endSeason==season && model.endWeek <= endWeek){
            //loan is done. bring player back to squad
                model.returnToParentClub();
            }

        }

    }

    /**
     * Runs the season change on a new thread and returns at once; the steps inside depend on their
     * order.
     */
    private void startOfSeasonProcessing(final int matchday){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                // Marks preseason processing as under way; the flag is cleared at the end of this
                // thread and again at the start of the next intent.
                Utils.setPreseasonProcessing(true);

                try {
                    int season = SettingsStore.current().getSeason();

                    NotificationObject notificationObject = new NotificationObject();
                    notificationObject.message = "Loading season "+(season+1);
                    Message msg = new Message();
                    msg.obj = notificationObject;
                    textNotifications.sendMessage(msg);



                    // The final tables of the ending season are read before promotion changes any
                    // division, and the same lists later drive the payouts, so prizes follow last
                    // season's positions.
                    SparseArray<ArrayList<HistoryModel>> allStats = new SparseArray<ArrayList<HistoryModel>>(3);
                    allStats.put(1, HistoryModel.getTable(season, 1));
                    allStats.put(2, HistoryModel.getTable(season, 2));
                    allStats.put(3, HistoryModel.getTable(season, 3));

                    promoteAndRelegateTeams(allStats, season);

                    //we need to reset game obj data here so all teams reload with new divisions
                    GameObj.reset();

                    // The new season's stats rows take each team's division from the freshly reset
                    // GameObj, so they reflect the moves just made.
                    createStatsForSeason(season+1);
                    generateFixtures(season+1);
                    // At match day 0 the game is starting, so season 1 is loaded; otherwise the
                    // next season is. Example: season 4 ending at the last day loads season 5.
                    int whichSeason = 0;
                    if (matchday==0)
                        whichSeason = 1;
                    else
                        whichSeason = season + 1;
                    loadSeason(whichSeason);
                    // Moves the new season to match day 1, and because the day passed is 0,
                    // restores full fitness for all players.
                    loadNextDay(0, whichSeason);
                    upgradeStadia();
                    // Payouts are booked against the season that just ended, not the new one.
                    submitPayments(allStats, season);
                }catch(Exception e){
                    LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
                }

                // The finish message is sent and the flag cleared even after an error, so the
                // wait in onHandleIntent ends.
                Message msg = new Message();
                msg.obj = "preseason processing";
                finishAiStuff.sendMessage(msg);

                Utils.setPreseasonProcessing(false);
            }
        }).start();

    }

    /**
     * Builds one empty HistoryModel for each id from GameObj.getTeamIds(0) and inserts them all in
     * one history transaction; any exception rolls the inserts back and is logged.
     */
    private void createStatsForSeason(int season){
        try {
            ArrayList<Integer> teamIds = GameObj.current().getTeamIds(0);
            ArrayList<HistoryModel> models = new ArrayList<HistoryModel>();

            for (int id : teamIds) {
                HistoryModel seasonStats = new HistoryModel();
                seasonStats.teamId = id;
                seasonStats.name = GameObj.current().getTeamName(id);
                seasonStats.season = season;
                seasonStats.division = GameObj.current().getTeamDivision(id);

                models.add(seasonStats);
            }

            DatabaseManager.current().historyDBAdapter.beginTransaction();

            for (HistoryModel model : models) {
                model.create();
            }

            DatabaseManager.current().historyDBAdapter.commitTransaction();
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            DatabaseManager.current().historyDBAdapter.rollbackTransaction();
        }
    }


    /**
     * Posts a progress message and creates the season's fixtures; a failure is only logged, and
     * the season thread carries on.
     */
    private void generateFixtures(int season){
        try {
            Message msg = new Message();
            NotificationObject notificationObject = new NotificationObject();
            notificationObject.message = "Generating fixtures for season "+season;
            msg.obj = notificationObject;
            textNotifications.sendMessage(msg);
            FixtureModel.createFixtures(season);
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }

    }

    /**
     * Expects each division list to be ordered by final position, index 0 first, so indexes 17 to
     * 19 are 18th to 20th. Division 1's bottom three drop to division 2, division 2's top three go
     * up and its bottom three go down, and division 3's top three go up to division 2. Only the
     * stored team rows change; the caller resets GameObj afterwards. Season 0 has no finished
     * season, so nothing moves.
     */
    private void promoteAndRelegateTeams(SparseArray<ArrayList<HistoryModel>> allStats, int season){

        if(season >=1){ //no need for this at season 0
            try {
                Message msg = new Message();
                NotificationObject notificationObject = new NotificationObject();
                notificationObject.message = "Promoting and relegating teams";
                msg.obj = notificationObject;
                textNotifications.sendMessage(msg);

                ArrayList<HistoryModel> div1Stats = allStats.get(1);
                ArrayList<HistoryModel> div2Stats = allStats.get(2);
                ArrayList<HistoryModel> div3Stats = allStats.get(3);

                // If a division list has fewer entries than an index read here, get throws and the
                // catch skips every move not yet made.
                int teamCount = Constants.DIVISION_TEAMS;

                for (int level = 1; level <= 3; level++) {
                    for (int i = 0; i < teamCount; i++) {
                        if (level == 1) {//check for promotion and relegation in 1st div
                            if (i == 17 || i == 18 || i == 19) {
                                //if the team placed 18th, 19th or 20th, relegate to second division
                                HistoryModel seasonStats = div1Stats.get(i);
                                LogUtils.log.w(LOG_TAG, "relegating " + seasonStats.name + " to div 2");
                                TeamModel.updateDivision(2, seasonStats.teamId);
                            }
                        } else if (level == 2) {
                            if (i == 0 || i == 1 || i == 2) {//promotion
                                //if the team placed 1st, 2nd or 3rd, promote to first division
                                HistoryModel seasonStats = div2Stats.get(i);
                                LogUtils.log.w(LOG_TAG, "promoting " + seasonStats.name + " to div 1");
                                TeamModel.updateDivision(1, seasonStats.teamId);
                            } else if (i == 17 || i == 18 || i == 19) {//relegation
                                HistoryModel seasonStats = div2Stats.get(i);
                                LogUtils.log.w(LOG_TAG, "relegating " + seasonStats.name + " to div 3");
                                TeamModel.updateDivision(3, seasonStats.teamId);
                            }
                        } else if (level == 3) {//promote from 3rd div
                            if (i == 0 || i == 1 || i == 2) {
                                HistoryModel seasonStats = div3Stats.get(i);
                                LogUtils.log.w(LOG_TAG, "promoting " + seasonStats.name + " to div 2");
                                TeamModel.updateDivision(2, seasonStats.teamId);
                            }
                        }
                    }
                }
            }catch(Exception e){
                LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            }


        }
    }


    /**
     * Pays each club by final position inside one database transaction, records its rank score,
     * then recomputes rank positions and creates the human club's user points. A failure anywhere
     * rolls back the whole transaction.
     */
    private void submitPayments(SparseArray<ArrayList<HistoryModel>> allStats, int season){
        try {
            DatabaseManager.current().beginTransaction();
            int winnersPayment = 0;
            int steps = 0;
            for (int division = 1; division <= 3; division++) {


                // In season 0 no payments or score rows are written for any division, but the
                // ranks are still recomputed and the user points still created below.
                if (season > 0) { //don't do anything if this season is 0. because there aren't any records yet
                    Message msg = new Message();
                    NotificationObject notificationObject = new NotificationObject();
                    notificationObject.message = "Submitting season " + season + " payouts...";
                    msg.obj = notificationObject;
                    textNotifications.sendMessage(msg);

                    if (division == 1) {
                        winnersPayment = Constants.MoneyBracket.DIVISION1_WINNER_PAYMENT; //70mil for 1st division
                        // The reward falls by a fixed step per place, where the step is the
                        // winner's payment divided by the team count, truncated. Example: with a
                        // payment of 70,000,000 and 20 teams, the step is 3,500,000, so 1st gets
                        // 70,000,000, 5th (i of 4) gets 56,000,000 and 20th gets 3,500,000.
                        steps = winnersPayment / Constants.DIVISION_TEAMS;
                    } else if (division == 2) {
                        winnersPayment = Constants.MoneyBracket.DIVISION2_WINNER_PAYMENT; //5mil for 2nd division
                        steps = winnersPayment / Constants.DIVISION_TEAMS;
                    } else if (division == 3) {
                        winnersPayment = Constants.MoneyBracket.DIVISION3_WINNER_PAYMENT; //500k for 3rd division
                        steps = winnersPayment / Constants.DIVISION_TEAMS;
                    }


                    for (int i = 0; i < Constants.DIVISION_TEAMS; i++) {
                        if (i < allStats.get(division).size()) {//guard against divisions with fewer than 20 records
                            HistoryModel seasonStats = allStats.get(division).get(i);

                            int position = i + 1;

                            int deduction = i * steps;

                            int reward = winnersPayment - deduction;

                            AccountModel acc = new AccountModel();
                            acc.deposit(reward, "Season " + season + " payout for finishing position " + position, seasonStats.teamId);

                            //sponsorship bonus
                            if (position <= 3) {
                                // Sponsor bonuses go only to the top three, and only when the club
                                // had a sponsorship in that season; the amount comes from the
                                // sponsor record.
                                SponsorshipModel sponsorshipObj = SponsorshipModel.getSponsorshipBySeason(season, seasonStats.teamId);

                                if (sponsorshipObj != null) {

                                    SponsorModel sponsorObj = SponsorModel.getSponsor(sponsorshipObj.sponsorId);

                                    switch (position) {
                                        case 1: {
                                            acc.deposit(sponsorObj.winnerBonus, "Winner bonus (" + sponsorObj.name + ")", seasonStats.teamId);
                                        }
                                        break;
                                        case 2: {
                                            acc.deposit(sponsorObj.runnersUpBonus, "2nd place bonus (" + sponsorObj.name + ")", seasonStats.teamId);
                                        }
                                        break;
                                        case 3: {
                                            acc.deposit(sponsorObj.thirdPlaceBonus, "3rd place bonus (" + sponsorObj.name + ")", seasonStats.teamId);
                                        }
                                        break;
                                    }

                                }

                            }

                            // Each paid club also gets a score_history row, and its ranks row's
                            // previous position is refreshed.
                            setOverallClubStats(seasonStats, division, position, season, seasonStats.goalDifference());
                        }
                    }

                }
            }
            //recalculate the current rank positions of all clubs
            updateCurrentClubRankPositions();


            //begin generating user points

            HistoryModel humanTeamStats = HistoryModel.getStat(1, season);
            HistoryModel.getPosition(1, season, humanTeamStats.division, new HistoryModel.PositionCallback() {
                @Override
                public void onPositionFound(int position) {

                    int division = humanTeamStats.division;
                    int points = 0;
                    // Points start at 60 for 1st place in division 1, 40 in division 2 and 20 in
                    // division 3, and drop by one per place. Example: 4th in division 2 gives 40 -
                    // 3 = 37. Any other division value leaves 0.
                    switch(division){
                        case 1:{
                            points = 60 - (position-1);
                        }
                        break;
                        case 2:{
                            points = 40 - (position-1);
                        }
                        break;
                        case 3:{
                            points = 20 - (position-1);
                        }
                        break;
                    }

                    UserPointModel pointModel = new UserPointModel();
                    pointModel.points = points;
                    pointModel.season = season;
                    pointModel.goalDifference = humanTeamStats.goalsFor - humanTeamStats.goalsAgainst;
                    pointModel.synced = false;
                    pointModel.create();

                    //now post them to the server
                    new Thread(new PostPoints(AiFixturesService.this, null)).start();

                }
            });

            // The commit covers the payouts, the rank updates and the score rows written above.
            DatabaseManager.current().commitTransaction();
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            DatabaseManager.current().rollbackTransaction();
        }

    }

    /**
     * Rewrites current_position for each club as its index + 1 in the order Sorter.sortRanks
     * returns. When reached from submitPayments, these updates fall inside its open transaction.
     */
    private void updateCurrentClubRankPositions(){

        ArrayList<RanksDBAdapter.Rank> ranks = RanksModel.getClubRankings();
        ranks = Sorter.sortRanks(ranks);


        for(int i=0; i<ranks.size(); i++){
            int currentPosition = i+1;

            ContentValues values = new ContentValues();
            values.put("current_position", currentPosition);

            DatabaseManager.current().getDb().update("ranks", values, "team_id = ?", new String[]{String.valueOf(ranks.get(i).teamId)});
        }

    }

    /**
     * AI clubs, meaning every id from Utils.range(1, TOTAL_TEAMS) except 1, go up one stadium
     * level when their available funds exceed AI_UPGRADE_COST times the current level plus
     * 20,000,000. Example: a club at level 2 needs more than 2 × AI_UPGRADE_COST + 20,000,000.
     */
    private void upgradeStadia(){
        try {
            ArrayList<Long> ids = Utils.range(1, Constants.TOTAL_TEAMS);
            //can only be upgraded if the club has more than current level * 30mil + 20mil

            StadiumsDBAdapter stadiumsDBAdapter = DatabaseManager.current(this).stadiumsDBAdapter;

            for (Long id : ids) {
                if (id != 1) {//filter out player's team
                    int level = stadiumsDBAdapter.getStadiumLevel(id);

                    AccountModel account = new AccountModel(id.intValue());
                    if (account.availableFunds() > Constants.AI_UPGRADE_COST * level + 20000000) { // current level *30mil + 20 mil limit
                        stadiumsDBAdapter.upgradeTo(id.intValue(), level + 1);
                    }
                }
            }
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    //this function will be called at the start of the game, (matchday == 0), and at the end of every week

    private void loadNextDay(int matchDay, int season){
        // Advances to matchDay + 1 and runs the per-day updates; at or past MATCH_DAYS nothing
        // happens.
        try {
            if (matchDay < Constants.MATCH_DAYS) { //38 game weeks in a season, starts from 0

                // The new day is saved first, so processStadiumUpgrade compares against it, and
                // birthdays use it too.
                SettingsStore.current(getApplicationContext()).setMatchDay(matchDay + 1);
                birthdayProcessing(matchDay+1, season);

                // Day 0 means a season is starting, so fitness is fully restored rather than
                // raised.
                if(matchDay ==0)
                    FitnessModel.restoreFullFitnessForAll();
                else
                    FitnessModel.increaseFitnessForAll();

                // Loans are checked against the day being left, matchDay, not the new day.
                checkPlayerLoanStatus(season, matchDay);

                new Academy().produceYoungsters();
                processStadiumUpgrade();

                //check for pending transfers and sort them out
                new Thread(new TransferChecker()).start();
            }
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Ages every player whose birthday falls on this match day. A retiring player is first
     * returned from any loan, then gets retirement content generated, and a club with a teamId
     * above 0 recruits an emergency replacement for the same position. Other players get a
     * recalculated wage saved.
     */
    private void birthdayProcessing(int matchday, int season){
        ArrayList<PlayerModel> birthdayBoys = DatabaseManager.current().playersAdapter.getPlayersForBirthday(matchday);
        LogUtils.log.i(LOG_TAG, "Birthday processing for "+birthdayBoys.size()+" players...");
        for(PlayerModel player : birthdayBoys){

            player.incrementAge();
            if(player.retiring()) {


                if(player.isOnLoan()){
                    //return the player to the parent club first
                    LoanModel loan = LoanModel.loadByPlayerId(player.id);
                    loan.returnToParentClub();
                }


                LogUtils.log.i(LOG_TAG, "retiring player with id "+player.id);
                PlayerRetireContentGenerator contentGenerator = new PlayerRetireContentGenerator();
                contentGenerator.setData(player, season, matchday);
                contentGenerator.execute(new Void[0]);

                if (player.teamId > 0) {//exclude free agents
                    //find a replacement
                    TransferManager mgr = new TransferManager(player.teamId);
                    mgr.emergencyRecruitForPosition(player.position, matchday, season);
                } else {
                    LogUtils.log.i(LOG_TAG, player.lastName + " was a free agent.");
                }

            }
            else{
                LogUtils.log.i(LOG_TAG, "new wage for player with id "+player.id);
                player.setWage();
                player.update();
            }

        }
    }

    /**
     * Sets the season, deletes all transfer negotiations and resets GameObj; an exception stops
     * the remaining steps and is only logged.
     */
    private void loadSeason(int season){
        try {
            SettingsStore.current().setSeason(season);
            DatabaseManager.current().transferNegotiations.deleteAll();
            //we need to reset game obj data here
            GameObj.reset();
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
        }

    }

    /**
     * A null list counts as all played, so the week can advance; an exception counts as not
     * played, which holds the day. Every unplayed fixture is logged, not just the first.
     */
    private boolean allFixturesPlayed(){
        try {
            if (todaysFixtures == null) {
                return true;
            } else {
                boolean allPlayed = true;
                for (FixtureModel fixture : todaysFixtures) {
                    if (!fixture.played) {
                        LogUtils.log.w(LOG_TAG, fixture.getHomeTeamId() + " vs " + fixture.getAwayTeamId() + ", played: " + fixture.played);
                        allPlayed = false;
                    }
                }
                return allPlayed;
            }
        }catch(Exception e){
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            return false;
        }

    }

    /**
     * Scores a club on one ladder across all divisions. Example: division 2 in 3rd place gives
     * newPoints 60 - 20 - 3 + 1 = 38 and newPosition 20 + 3 = 23. A club with no ranks row gets
     * one with both positions set to newPosition; otherwise its current position is copied to
     * previous, and current_position is recomputed later by updateCurrentClubRankPositions. A
     * score_history row then links the season's score and goal difference to the rank id.
     */
    private void setOverallClubStats(HistoryModel seasonStats, int division, int position, int season, int goalDifference){
        RanksDBAdapter.Rank rankingsObj = RanksModel.getRankingByTeamId(seasonStats.teamId);
        long rankId;

        int newPoints = 60 - ((division-1)*20) - position + 1;
        int newPosition = ((division-1)*20) + position;

        if(rankingsObj==null){
            ContentValues values = new ContentValues();
            values.put("team_id", seasonStats.teamId);
            values.put("current_position", newPosition);
            values.put("previous_position", newPosition);

            rankId = DatabaseManager.current().getDb().insert("ranks", null, values);
        }else{
            rankId = rankingsObj.rankId;
            int previousPosition = rankingsObj.currentPosition;

            ContentValues values = new ContentValues();
            values.put("previous_position", previousPosition);

            DatabaseManager.current().getDb().update("ranks", values, "team_id = ?", new String[]{String.valueOf(seasonStats.teamId)});
        }

        ContentValues values = new ContentValues();
        values.put("season", season);
        values.put("score", newPoints);
        values.put("goal_difference", goalDifference);
        values.put("rank_id", rankId);

        DatabaseManager.current().getDb().insert("score_history", null, values);
    }
}
