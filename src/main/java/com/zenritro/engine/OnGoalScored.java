/*
 * Callback taking a flag for a home goal, the minute and the scorer's name.
 */
package com.zenritro.engine;

public interface OnGoalScored {
	
	void goalScored(boolean homegoal, int minute, String goalscorer);

}
