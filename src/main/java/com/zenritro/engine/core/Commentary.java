/*
 * Supplies random commentary fragments for deflections, shots off target, keeper saves, missed
 * penalties and scored penalties. Five static lists are filled by init when the class loads; each
 * getter re-runs init if its list is null, then returns the phrase at a random index. The shared
 * random helper gives an inclusive integer range and falls back to the lower bound if Random
 * rejects the range.
 */
package com.zenritro.engine.core;

import java.util.ArrayList;
import java.util.Random;

public class Commentary {
	
	private static ArrayList<String> deflection;
	private static ArrayList<String> shotOff;
	private static ArrayList<String> keeperSave;
	private static ArrayList<String> penaltyMiss;
	private static ArrayList<String> penaltyGoal;

	/** Filled once as the class loads, which is thread-safe, so parallel matches never see a half-filled list. */
	static {
		init();
	}

	public static String getKeeperSave() {
		if(keeperSave == null)
			init();
		// Both bounds are inclusive, so with three phrases the index is 0, 1 or 2; an empty list
		// would make the upper bound -1 and end up in random's fallback.
		return keeperSave.get(random(0, keeperSave.size()-1));
	}
	public static String getPenaltyMiss() {
		if(penaltyMiss == null)
			init();
		return penaltyMiss.get(random(0, penaltyMiss.size()-1));
	}
	public static String getPenaltyGoal() {
		if(penaltyGoal == null)
			init();
		return penaltyGoal.get(random(0, penaltyGoal.size()-1));
	}
	public static String getShotOff() {
		if(shotOff == null)
			init();
		return shotOff.get(random(0, shotOff.size()-1));
	}
	public static String getDeflection() {
		if(deflection == null)
			init();
		return deflection.get(random(0, deflection.size()-1));
	}

	/**
	 * Rebuilds every list from scratch, so calling it again replaces all five lists rather than
	 * adding duplicates.
	 */
	private static void init() {
		deflection = new ArrayList<String>();
		deflection.add("The ball must have deflected somewhere...");
		deflection.add("the ball deflected off a boot");

		shotOff = new ArrayList<String>();
		shotOff.add("but he doesn't find target");
		shotOff.add("he missed!");
		shotOff.add("he has skied that one.");

		keeperSave = new ArrayList<String>();
		keeperSave.add(" saves!");
		keeperSave.add(" has no problem handling that.");
		keeperSave.add(" will take those all day.");
		
		penaltyMiss = new ArrayList<String>();
		penaltyMiss.add("But he puts it wide");
		penaltyMiss.add("he blasts it over!");
		
		penaltyGoal = new ArrayList<String>();
		penaltyGoal.add("scores!");
		penaltyGoal.add("sends the keeper the wrong way!");
		penaltyGoal.add("places it right through the middle and scores!");
	}
	
	/**
	 * Returns an integer from round(min) to round(max), both inclusive, with a new Random each
	 * call. Example: min 0, max 2 gives nextInt(3) + 0, so 0, 1 or 2. Equal bounds skip Random; if
	 * max + 1 rounds to min or lower, nextInt throws and the catch returns min truncated to int.
	 */
	public static int random(float min, float max) {
		try {
			int ret = 0;

			if (min == max) {
				ret = Math.round(min);
			} else {
				Random rand = new Random();
				ret = rand.nextInt(Math.round(max + 1) - Math.round(min))
						+ Math.round(min);
			}

			return ret;
		} 
		catch (Exception e) {
			e.printStackTrace();
			try {
				return (int) min;
			}
			catch(Exception e2){}
		}
		return 1;
	}

	
	
}
