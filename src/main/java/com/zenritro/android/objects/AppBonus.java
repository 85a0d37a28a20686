/*
 * Grants a one-time cash bonus to every team, guarded by the universalBonus1 flag in SettingsStore
 * so that applyBonusOnUpgrade deposits nothing once the flag is set. Deposits run inside an
 * accounts transaction that is committed on success and rolled back after any exception.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class AppBonus {

    private final String UNIVERSAL_BONUS1 = "universalBonus1";

    public void applyDailyBonus(){

    }

    public void applyBonusOnUpgrade(){

        boolean bonusAdded = SettingsStore.current().getUniversalBonusApplied(UNIVERSAL_BONUS1);
        try {
            if (!bonusAdded) {
                DatabaseManager manager = DatabaseManager.current();

                manager.accountsDbAdapter.beginTransaction();
                ArrayList<Integer> teamIds = GameObj.current().getTeamIds(0);
                for (Integer teamId : teamIds) {
                    AccountModel account = new AccountModel();
                    // Team id 1 receives 80,000,000 and every other team receives 10,000,000.
                    if(teamId == 1)
                        account.deposit(80000000L, "Team overhaul kitty", teamId);
                    else
                        account.deposit(10000000L, "Universal league bonus", teamId);
                }
                // The flag is only reached after every deposit returns without throwing.
                SettingsStore.current().setUniversalBonusApplied(UNIVERSAL_BONUS1, true);
                manager.accountsDbAdapter.commitTransaction();
            }
        } catch (Exception ex) {
            LogUtils.log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
            DatabaseManager.current().accountsDbAdapter.rollbackTransaction();
        }
    }
}
