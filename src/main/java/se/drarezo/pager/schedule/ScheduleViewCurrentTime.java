package se.drarezo.pager.schedule;

import java.util.Date;

/**
 * Holds one snapshot of "now", which changes only on update(), and the block that currently owns
 * it.
 */
public class ScheduleViewCurrentTime {
	private Date currentTime;
	
	private ScheduledBlock currentBlock = null;
	
	public ScheduleViewCurrentTime() { 
		update();
	}

	/**
	 * Attempts to allow caller to take current ownership.
	 * 
	 * @param time time checked against the current owner's block
	 * @param block block requesting ownership
	 * @return true on success
	 */
	public boolean take(long time, ScheduledBlock block) {
		// This is an identity check. The current owner always succeeds when it asks again, even
		// after the time has left its block.
		if (currentBlock == block)
			return true;
		
		if (currentBlock == null || !currentBlock.isInsideBlock(time)) {
			currentBlock = block;
			return true;
		}
			
		return false;
	}

	public Date getCurrentTime() {
		return currentTime;
	}

	public void update() {
		currentTime = new Date();
	}
}
