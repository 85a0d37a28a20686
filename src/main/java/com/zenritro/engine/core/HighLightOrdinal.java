/*
 * Sort key for highlights: ordered first by time, then by sequence to break ties among events at
 * the same time.
 */
package com.zenritro.engine.core;

public class HighLightOrdinal implements Comparable {
	private int time;
	private int sequence;
	
	public HighLightOrdinal (int time, int sequence) {
		this.time = time;
		this.sequence = sequence;
	}
	
	public int getTime () {
		return time;
	}
	
	public int getSequence () {
		return sequence;
	}
	
	public boolean isSimultaneous (int t2) {
		return time == t2;
	}

	@Override
	public int compareTo(Object comp) {
		
		// Any argument that is not a HighLightOrdinal throws ClassCastException. Example: (10, 2)
		// sorts after (9, 5) and before (10, 3); equal time and sequence return 0.
		HighLightOrdinal toComp = (HighLightOrdinal)comp;
		
		if (this.time < toComp.time)		return -1;
		if (this.time > toComp.time)		return 1;
		
		if (toComp.time == this.time) {
			// Same time: order by sequence
			if (this.sequence < toComp.sequence)		return -1;
			if (this.sequence > toComp.sequence)		return 1;
		}

		return 0;
	}
	
	public String toString () {
		return "t: " + time + " s: " + sequence;
	}
	
}
