package com.zenritro.android.runnables;

import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferHistoryModel;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

/**
 * Reassigns players whose accepted transfer never moved them, then marks each pending record as
 * confirmed.
 */
public class TransferChecker implements Runnable {
    String tag = getClass().getSimpleName();
    /**
     * The flag is shared by every instance in the process. It is checked and set under the class
     * lock, so of two threads started close together only one gets past the check.
     */
    private static volatile boolean isRunning;

    private static synchronized boolean begin() {
        if (isRunning)
            return false;
        isRunning = true;
        return true;
    }

    private void checkAndConfirmTransfers(){
        ArrayList<TransferHistoryModel> historyModels = TransferHistoryModel.getPendingRecords();
        for(TransferHistoryModel historyModel : historyModels){
            if(!historyModel.getConfirmed()){
                PlayerModel playerModel = PlayerModel.getPlayer(historyModel.playerId);
                // A record whose player no longer exists stays unconfirmed, and it is checked
                // again on the next run.
                if(playerModel!=null){
                    // The team is written only when it differs, and the record is confirmed either
                    // way.
                    if(playerModel.teamId!=historyModel.bidderTeamId){
                        //player is still somehow not transfered. fix that.
                        playerModel.teamId = historyModel.bidderTeamId;
                        playerModel.update();
                    }
                    historyModel.setConfirmed(true);
                    historyModel.update();
                }
            }
        }
    }

    @Override
    public void run() {
        // A run that starts while another is in progress does nothing and returns at once.
        if(begin()){
            try{
                LogUtils.log.i(tag, "******************************");
                LogUtils.log.i(tag, "run()");
                checkAndConfirmTransfers();
            }
            catch(Exception e){
                LogUtils.log.e(tag, e.getMessage(), e);
            }
            finally {
                // The flag is cleared even after an exception, so later runs are not blocked.
                isRunning = false;
            }
        }

    }
}
