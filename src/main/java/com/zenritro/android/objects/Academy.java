/*
 * Creates new players through PlayerModel.recruitPlayer. produceYoungsters picks a position from
 * the current match day and an age of 16 to 19. The three fixed-position helpers make 24 to 30
 * year olds with match day 1. producePlayer rolls each player's rarity tier before recruiting and
 * returning the player.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

public class Academy {

	
	public void produceYoungsters() 
	{
        int position = 0; 

        SettingsStore store = SettingsStore.current();

        int day = store.getMatchDay();
        
        // Checks run from the latest day down, so day 20 fails 28 but passes 18 and gives position
        // 3; any day below 13 keeps position 0.
        if(day >= 28){
        	
        	position = 2;
        	
        }else if(day >= 18){
        	
        	position = 3;
        	
        }else if(day >= 14){
        	
        	position = 4;
        	
        }else if(day >= 13){
        	
        	position = 1;
        	
        }
       
        LogUtils.log.i(this.getClass().getName(), "*******************************");
        
        producePlayer(position, day, Utils.getRandomNumberBetween(16f,19f));
        
        LogUtils.log.i(this.getClass().getName(), "*******************************");
			
		
	}
	
	public void produceMidfielders()
	{
		producePlayer(3, 1, Utils.getRandomNumberBetween(24f, 30f));
	}
	
	public void produceDefenders()
	{
		producePlayer(2, 1, Utils.getRandomNumberBetween(24f, 30f));
	}
	
	public void produceStrikers()
	{
		producePlayer(4, 1, Utils.getRandomNumberBetween(24f, 30f));
	}
	
	public PlayerModel producePlayer(int position, int matchDay, int _age)
	{
		int roll = Utils.getRandomNumberBetween(1f, 100f);
		
		int playerType;
		
		// Rolls below 90 give BRONZE, 90 to 96 give SILVER, and anything higher gives GOLD.
		if(roll < 90){
			
			playerType = Constants.BRONZE;
			
			LogUtils.log.i(this.getClass().getName(), "creating BRONZE player");
			
		}else if(roll < 97){
			
			playerType = Constants.SILVER;
			
			LogUtils.log.i(this.getClass().getName(), "creating SILVER player");
			
		}else{
			
			playerType = Constants.GOLD;
			
			LogUtils.log.i(this.getClass().getName(), "creating GOLD player");
			
		}

		return PlayerModel.recruitPlayer(0, position, _age, playerType, matchDay);
	}
	
	
}
