/*
 * Reads and changes rows of transfer_negotiations, where an empty response marks an offer not yet
 * answered and the accepted and loan flags are kept as boolean text. Most readers first select ids
 * and then load each full row through getNegotiation. For a loan deal, finalizeDeal first checks
 * the loan cap; it then moves cash through transferCash, writes a transfer history record, and
 * calls movePlayer. movePlayer rewrites the player row, adds news and stat rows, and deletes every
 * negotiation for that player, after which finalizeDeal starts a TransferChecker thread.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.LoanModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.db.models.TransferHistoryModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.runnables.TransferChecker;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class TransferNegotiationsAdapter extends BaseDBAdapter 

{

	private static final String DATABASE_TABLE = "transfer_negotiations";
	/**
	 * Column names used with getColumnIndex when a full row is turned into a
	 * TransferNegotiationModel.
	 */
	public static String COLUMN_ID="id";
	public static String COLUMN_PLAYER_ID = "player_id";
	public static String COLUMN_BIDDER_TEAM_ID="bidder_team_id";
	public static String COLUMN_AMOUNT= "amount";
	public static String COLUMN_RESPONSE="response";
	public static String COLUMN_ACCEPTED="accepted";
	public static String COLUMN_LOAN="loan";
	
	
	public TransferNegotiationsAdapter(SQLiteDatabase _db) 
	{
		db = _db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}

	@Override
	protected void precompileStatements() 
	{
	}
	
	
	@SuppressWarnings("null")
	public ArrayList<PlayerModel> getPlayersWithOffers(final long teamId, int offerType)
	{
		final ArrayList<PlayerModel> players= new ArrayList<PlayerModel>();
		PlayerModel obj=null;
		String sql= null;
		
		// offerType 2 lists players this team has bid on, and offerType 1 lists the team's own
		// players with at least one unanswered offer. DISTINCT turns a player with several bids
		// into a single entry, and the join drops bids whose player row is gone.
		if (offerType == 2)
		{
			sql= "SELECT DISTINCT transfer_negotiations.player_id FROM transfer_negotiations INNER JOIN players ON transfer_negotiations.player_id = players.id "+
					  "  where transfer_negotiations.bidder_team_id = ?";
		}
		
		else if (offerType == 1)
		{
			sql= "SELECT DISTINCT transfer_negotiations.player_id FROM transfer_negotiations INNER JOIN players ON transfer_negotiations.player_id = players.id "+
					  "  where players.team_id = ? and transfer_negotiations.response = ''";
		}
		
		final Cursor results= this.db.rawQuery(sql, new String [] {String.valueOf(teamId)});
		  
		if (results.moveToFirst())
		{
			do 
			{
				long id= results.getLong(0);
				// Each id becomes a full PlayerModel loaded by PlayerModel.getPlayer.
				obj= PlayerModel.getPlayer(id);
				players.add(obj);
			}
			while (results.moveToNext());
			
		}
		  
		results.close();
		
		return players;
	}
	public ArrayList<TransferNegotiationModel> offersForPlayer(long playerId)
	{
		final ArrayList<TransferNegotiationModel> negotiationObjs= new ArrayList<TransferNegotiationModel>();
		
		final String sql= "select id from transfer_negotiations where  response = '' and player_id = ?";
		final Cursor results= this.db.rawQuery(sql, new String [] { String.valueOf (playerId)});
		 TransferNegotiationModel obj=null;
		 if (results.moveToFirst())
		 {
			 do 
			 {
				 long id= results.getLong(0);
				 obj= this.getNegotiation(id);
				 // Rechecks on the loaded row the same empty-response rule that the query already
				 // applies.
				 if (!(obj.response.length() > 0))
				 {
					 negotiationObjs.add(obj);
				 }
			 }
			 
			 while (results.moveToNext());
		 }
		 
		 results.close();
		
		return negotiationObjs;
	}
	
	/**
	 * The query selects every negotiation for the player, but the filter below keeps only those
	 * with an empty response, so the result holds the same rows as offersForPlayer.
	 */
	public ArrayList<TransferNegotiationModel> negHistoryForPlayer(long playerId)
	{
		final ArrayList<TransferNegotiationModel> negotiationObjs= new ArrayList<TransferNegotiationModel>();
		final String sql= "select id from transfer_negotiations where player_id = ?";
		final Cursor results=this.db.rawQuery(sql, new String[] {String.valueOf(playerId)});
		 TransferNegotiationModel obj=null;
		 if (results.moveToFirst())
		 {
			 do 
			 {
				 long id= results.getLong(0);
				 obj= this.getNegotiation(id);
				 if (!(obj.response.length() > 0))
				 {
					 negotiationObjs.add(obj);
				 }
			 }
			 
			 while (results.moveToNext());
		 }
		 
		 results.close();
		
		return negotiationObjs;
	}
	
	public ArrayList<TransferNegotiationModel> negHistoryForPlayer(long playerId, long bidderTeamId)
	{
		final ArrayList<TransferNegotiationModel> negotiationObjs= new ArrayList<TransferNegotiationModel>();
		// Unlike the one-argument overload, this keeps only negotiations between this player and
		// bidder that already have a response, and skips ids whose row can no longer be loaded.
		final String sql= "select id from transfer_negotiations where player_id = ? and bidder_team_id = ?";
		  final Cursor results=this.db.rawQuery(sql, new String[] {String.valueOf(playerId) ,String.valueOf(bidderTeamId)});
		  TransferNegotiationModel obj=null;
		  if (results.moveToFirst())
		  {
			  do 
			  {
				  long id= results.getLong(0);
				  obj= this.getNegotiation(id);
				  if (obj != null)
				  {
					  if (obj.response.length() > 0)
					  {
						  negotiationObjs.add(obj);
					  }
				  }
			  }
		  while (results.moveToNext());
		  }
		  
		  results.close();
		
		return negotiationObjs;
	}
	
	public TransferNegotiationModel getLastNegotiationForPlayer(long playerId, long bidderTeamId)
	{
		TransferNegotiationModel negotiationObj=null;
		// Largest id first, so the single row read is the newest id for this player and bidder
		// pair. Null is returned when the pair has no negotiation.
		final String sql= "select * from transfer_negotiations where player_id = ? and bidder_team_id = ? ORDER BY id DESC";
				  
		final Cursor results= this.db.rawQuery(sql, new String [] {String.valueOf(playerId) ,String.valueOf(bidderTeamId)});
		  
		if (results.moveToFirst())
		 {
			 negotiationObj= new TransferNegotiationModel();
			 negotiationObj.id=results.getInt(results.getColumnIndex(COLUMN_ID));
			 negotiationObj.playerId= results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
			 negotiationObj.bidderTeamId=results.getLong(results.getColumnIndex(COLUMN_BIDDER_TEAM_ID));
			 negotiationObj.amount= results.getInt(results.getColumnIndex(COLUMN_AMOUNT));
			 negotiationObj.response= results.getString(results.getColumnIndex(COLUMN_RESPONSE));
			 // parseBoolean yields true only for "true", ignoring case, so null or any other
			 // stored text reads as false.
			 negotiationObj.accepted= Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_ACCEPTED)));
			 negotiationObj.loan= Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_LOAN)));
		 }
		 
		results.close();
		return negotiationObj;
	}
	  
	
	  public TransferNegotiationModel getNegotiation(long negId)
	  {
		  // Stays null when no row has this id; saveResponse and finalizeDeal check for that.
		  TransferNegotiationModel negotiationObj =null;
		  final String sql="select * from transfer_negotiations where id = ?";
		  final Cursor results=this.db.rawQuery(sql, new String[] {String.valueOf(negId)});
		  if (results.moveToFirst())
		  {
			  negotiationObj= new TransferNegotiationModel();
			  negotiationObj.id= results.getInt(results.getColumnIndex(COLUMN_ID));
			  negotiationObj.playerId = results.getLong(results.getColumnIndex(COLUMN_PLAYER_ID));
			  negotiationObj.bidderTeamId = results.getLong(results.getColumnIndex(COLUMN_BIDDER_TEAM_ID));
			  negotiationObj.amount= results.getInt(results.getColumnIndex(COLUMN_AMOUNT));
			  negotiationObj.response= results.getString(results.getColumnIndex(COLUMN_RESPONSE));
			  negotiationObj.accepted= Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_ACCEPTED)));
			  negotiationObj.loan= Boolean.parseBoolean(results.getString(results.getColumnIndex(COLUMN_LOAN)));
		  }
		  
		  results.close();
		  return negotiationObj;
	  }
	  
  
  public void setAccepted(long negId)
  {
	 final String sql="update transfer_negotiations set accepted = ? where id = ?";
	 final SQLiteStatement stmt_set_accepted= this.db.compileStatement(sql);
	 // Written as the text "true", which getNegotiation reads back with parseBoolean.
	 stmt_set_accepted.bindString(1, String.valueOf(true));
	 // The id is bound as a double; SQLite compares numbers by value, so 5.0 matches the integer
	 // id 5.
	 stmt_set_accepted.bindDouble(2, negId);
	 
	 stmt_set_accepted.execute();
	 stmt_set_accepted.clearBindings();
	 stmt_set_accepted.close();
  }
  
  public void saveResponse(long negId, String response, int season)
  {
	  // Nothing at all is written when the negotiation no longer exists.
	  final TransferNegotiationModel obj= this.getNegotiation(negId);
	  if (obj != null)
	  {
		  final PlayerModel player= PlayerModel.getPlayer(obj.playerId);
		  // Before the answer is stored, a player who belongs to a team gets a stat row for that
		  // team and season, with zero transfer amount and his current team's division, if he has
		  // none yet.
		  if (player.teamId > 0)
		  {
			  if (!PlayerStatModel.hasStatsForTeamAndSeason(player, season))
			  {
				  final PlayerStatModel stat =new PlayerStatModel();
				  stat.transferAmount=0;
				  stat.teamId=player.teamId;
				  stat.playerId =player.id;
				  stat.season=season;
				  stat.division= GameObj.current().getTeam(player.teamId).division;
				  stat.create();
			  }
			  
		  }
		  
		  // A non-empty response takes the offer out of offersForPlayer and out of the offerType 1
		  // listing.
		  final String sql="update transfer_negotiations set response = ? where id = ?";
		  final SQLiteStatement stmt_set_response= this.db.compileStatement(sql);
		  
		  stmt_set_response.bindString(1, response);
		  stmt_set_response.bindDouble(2, negId);
		  
		  stmt_set_response.execute();
		  stmt_set_response.clearBindings();
		  stmt_set_response.close();
	  }
  
  }
  
  public void delete(long negId)
  {
	  final String sql="delete from transfer_negotiations where id = ?";
	  final SQLiteStatement stmt_delete= this.db.compileStatement(sql);
	  stmt_delete.bindLong(1, negId);
	 
	  stmt_delete.execute();
	  stmt_delete.clearBindings();
  }
  
  
  /**
   * Arguments come bidder first, then player, the reverse of the order in the method name.
   */
  public void deleteByPlayerIdAndBidderTeam(long bidderTeamId, long playerId)
  {
	  final String sql="delete from transfer_negotiations where bidder_team_id = ? and player_id = ?";
	  final SQLiteStatement stmt_delete_player_offers_from_team= this.db.compileStatement(sql);
	  
	  stmt_delete_player_offers_from_team.bindLong(1, bidderTeamId);
	  stmt_delete_player_offers_from_team.bindLong(2, playerId);
	  
	  stmt_delete_player_offers_from_team.execute();
	  stmt_delete_player_offers_from_team.clearBindings();
  }
  
  public void deleteAll()
  {
	  // No filter, so every negotiation in the table is removed.
	  final String sql="delete from transfer_negotiations";
	  
	  final SQLiteStatement stmt_delete_all=this.db.compileStatement(sql);
	  stmt_delete_all.execute();
  }
  
  public void deleteAllForPlayer(long playerId)
  {
	  final String sql="delete from transfer_negotiations where player_id = ?";
	  final SQLiteStatement stmt_delete_all_for_player=this.db.compileStatement(sql);
	  stmt_delete_all_for_player.bindLong(1, playerId);
	  stmt_delete_all_for_player.execute();
	  stmt_delete_all_for_player.clearBindings();
	  stmt_delete_all_for_player.close();
  }
  
  
  public PlayerModel finalizeDeal(PlayerModel playerModel,long negId, int season, boolean isLoan)
  {
	  PlayerModel player= null;
	
	  try
	  {
		  LogUtils.log.d(LOG_TAG, "finalizeDeal, negId : " + negId);
		  final TransferNegotiationModel obj = this.getNegotiation(negId);
		   
		  if (obj != null)
		  {
			  if (isLoan)
			  {
				  // A loan is refused when the bidder already holds MAX_IN_LOAN_PLAYERS or more
				  // loaned-in players: the negotiation is deleted and null returned. Team id 1 is
				  // exempt from this cap and goes on.
				  ArrayList<PlayerModel> loanPlayers = PlayerModel.getInLoanPlayers(obj.bidderTeamId);
				  if (loanPlayers.size() >= Constants.Transfers.MAX_IN_LOAN_PLAYERS)
				  {
					  if (obj.bidderTeamId !=1)
					  {
						  this.delete(negId);
						  return null;
					  }
					  
				  }
			  }
			  final int week= SettingsStore.current().getMatchDay();
			  // A zero amount is a free move, so transferCash is skipped and the history record
			  // stores 0. Both history calls run before movePlayer, so playerModel.teamId still
			  // names the selling team.
			  if (obj.amount == 0 )
			  {
				  TransferHistoryModel.createTransferHistoryRecord(obj.bidderTeamId, playerModel.teamId, playerModel.id, playerModel.age,playerModel.firstName, playerModel.lastName, playerModel.getPositionString(), 0, season, week,0);
				  player=this.movePlayer(playerModel, obj.bidderTeamId, obj.amount, season,isLoan);
				
			  }
			  else
			  {
				  boolean success= this.transferCash(obj, isLoan);
				  if (success)
				  {
					  // The history amount is -1 for loans and the agreed fee otherwise. If
					  // transferCash returns false, the negotiation is deleted and the player
					  // stays null.
					  TransferHistoryModel.createTransferHistoryRecord(obj.bidderTeamId, playerModel.teamId, playerModel.id,playerModel.age, playerModel.firstName, playerModel.lastName, playerModel.getPositionString(),(int) (isLoan==true ? -1 : obj.amount), season, week, 0);
					  player= this.movePlayer(playerModel, obj.bidderTeamId, obj.amount, season,isLoan);
				  }
				  else
				  {
					  this.delete(negId);
				  }
			  }
			  
			 // Started on every path that found the negotiation except the loan-cap refusal, which
			 // returns earlier; the method returns without waiting for it.
			 new Thread (new TransferChecker()).start();
		  }
		  return player;
	  }
	  catch (Exception e)
	  {
		  // Any exception is logged and reaches the caller as a null player, the same result as a
		  // refused deal.
		  LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
		  return null;
	  }
	  
  }
  
  private boolean transferCash(TransferNegotiationModel obj, boolean isLoan)
  {
	  boolean success= false;
	  
	  // Loans move no money and always count as success.
	  if (isLoan)
	  {
		  success=true;
	  }
	  else
	  {
		  final PlayerModel playerObj= PlayerModel.getPlayer(obj.playerId) ;
		  final String description= "Buying " + playerObj.lastName;
		  final AccountModel buyerAcc= new AccountModel();
		  final AccountModel sellerAcc= new AccountModel();
		  final long withdrawn= buyerAcc.withdraw(obj.amount, description, false, (int) (obj.bidderTeamId));
		  
		  // The seller is paid only when the full amount was withdrawn: for a fee of 500000, a
		  // withdrawal returning any other value yields false and no deposit. The seller is the
		  // team on the stored player row, which movePlayer has not yet changed.
		  if (withdrawn == obj.amount)
		  {
			  final String sellDesc= "Selling "+ playerObj.lastName;
			  sellerAcc.deposit(obj.amount, sellDesc, playerObj.teamId);
			  success=true;
		  }

	  }
	  
	  return success;
  }
  
  public PlayerModel movePlayer(PlayerModel player, long bidderTeamId,long amount,int season, boolean isLoan)
  {
	  LoanModel loanModel;
	  // Both team names are read before player.teamId is overwritten, so the news text can name
	  // the old club.
	  final String playerTeamName= GameObj.current().getTeamName(player.teamId);
	  final String bidderTeamName= GameObj.current().getTeamName((int) bidderTeamId);
	  int teamId=0;
	  LogUtils.log.i(LOG_TAG, player.lastName + " transferred from team " + playerTeamName + " to " + bidderTeamName );
	  
	  
	  if (isLoan)
	  {
		  // The loan record takes its parent club from player.teamId, so it must be created before
		  // the loop below reassigns the team.
		  loanModel= new LoanModel();
		  loanModel.playerId= player.id;
		  loanModel.parentClubId= player.teamId;
		  loanModel.calculateEndDate();
		  loanModel.create();
	  }
	  
	  final String sql="select team_id from players where id =?";
	  Cursor result;
	  
	  // Repeat the update until the stored team matches the bidder team
	  do 
	  {
			// Each pass resets shirt number, selection and listing flags, recomputes wage and
			// value, assigns a shirt number and saves. The team_id is then read back from the
			// database, and a mismatch runs the whole pass again.
			player.teamId= (int) bidderTeamId;
			player.shirtNo=0;
			player.picked_for_position=0;
			player.transferListed=false;
			player.loanListed=false;
			player.transferred=true;
		
			player.setWage();
			player.setPlayerValue();
			player.assignShirtNumber(false);
			player.update();
		  
			result= DatabaseManager.current().getDb().rawQuery(sql, new String[] { String.valueOf(player.id)});
			if (result.moveToFirst())
			{
				teamId= result.getInt(result.getColumnIndex("team_id"));
				LogUtils.log.d(this.getClass().getSimpleName(),String.format("Team Id = %d , bidder team id = %d",teamId , bidderTeamId));
			}
			
			result.close();
	  }
	  while (teamId != bidderTeamId);
	  
	  String content= "Joined "+ bidderTeamName;
	  
	  // The paid-transfer text wins whenever the old team name is non-empty and the amount is
	  // positive, loans included. PlayerStatModel.LOAN is stored only for loans with zero amount
	  // or an empty old team name, and FREE only for non-loans with zero amount. A positive amount
	  // with an empty old team name keeps the plain "Joined" text and the raw amount.
	  if (0 < playerTeamName.length() && amount > 0)
	  {
		  content= "Transferred from " +playerTeamName + " to " + bidderTeamName + " for " + Utils.humanFriendlyCashString(amount);
	  }
	  else if (isLoan)
	  {
		  content="Joined "+ bidderTeamName + " on loan from "+ playerTeamName;
		  amount=PlayerStatModel.LOAN;
	  }
	  else if (!isLoan && amount ==0)
	  {
		  content="Joined "+ bidderTeamName + " on a free transfer.";
		  amount=PlayerStatModel.FREE;
	  }
	  
	  LogUtils.log.i(LOG_TAG,content);
	  PlayerNewsModel newsItem = new PlayerNewsModel(player.id,content);
	  newsItem.create();
		  
	  // The new stat row belongs to the bidder team and its division, with the amount possibly
	  // replaced by LOAN or FREE above.
	  final PlayerStatModel stat= new PlayerStatModel();
	  stat.transferAmount=amount;
	  stat.teamId= (int) bidderTeamId;
	  stat.playerId=player.id;
	  stat.season=season;
	  stat.division= GameObj.current().getTeam(bidderTeamId).division;
	  stat.create();
	  
	  // Removes this negotiation together with every other team's pending bid on the same player.
	  this.deleteAllForPlayer(player.id);
	  
	  return player;
  
    
  }
  
 

}
