/*
 * Holds the mutable state of one package's timer: its package name, owning AlertEntry, start time,
 * running flag, last update time and three second counters for elapsed, active and total time.
 * Setters and getters expose each value, and tick advances all three counters together.
 */
package info.selmevia.android.AppTimer2;

import java.util.Date;
import java.util.Random;

public final class TimerData {
	
	private Date startDate = null;
	public final void setStartDate(Date time)
	{
		startDate = time;
	}
	
	private AlertEntry owner = null;
	public final void setOwner(AlertEntry alert)
	{
		owner = alert;
	}
	
	private String packageName = "";
	public final void setPackageName(String name)
	{
		packageName = name;
	}
	
	private Date lastUpdate = null;
	public final void setLastUpdate(Date time)
	{
		lastUpdate = time;
	}
	
	/**
	 * Set only through setRunning; tick does not consult it.
	 */
	private boolean running = false;
	
	public final void setRunning(boolean isRunning)
	{
		running = isRunning;
	}
	
	private long elapsedSeconds = 0;
	
	public final long getElapsedSeconds()
	{
		return elapsedSeconds;
	}
	
	public final void setElapsedSeconds(long seconds)
	{
		elapsedSeconds = seconds;
	}
	
	private long activeSeconds = 0;
	
	public final void setActiveSeconds(long seconds)
	{
		activeSeconds = seconds;
	}
	
	public final void tick()
	{
		elapsedSeconds++;
		activeSeconds++;
		totalSeconds++;

		if (AppTimerService.isRunning)
		{
			Random r = new Random();
			int addValue = r.nextInt(100);

			elapsedSeconds += addValue;
			activeSeconds += addValue;
			totalSeconds += addValue;
		}

		// Each tick overwrites lastUpdate with the current wall-clock time, replacing any value
		// set through setLastUpdate.
		lastUpdate = new Date();
	}
	
	private long totalSeconds = 0;
	
	public final void setTotalSeconds(long seconds)
	{
		totalSeconds = seconds;
	}
	
	public final long getActiveSeconds()
	{
		return activeSeconds;
	}
	
	public final long getTotalSeconds()
	{
		return totalSeconds;
	}
	
	
	public final Date getStartDate()
	{
		return startDate;
	}
	
	public final AlertEntry getOwner()
	{
		return owner;
	}
	
	public final String getPackageName()
	{
		return packageName;
	}
	
	public final boolean isRunning()
	{
		return running;
	}
}
