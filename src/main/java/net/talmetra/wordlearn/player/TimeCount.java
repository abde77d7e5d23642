/*
 * Counts the whole seconds between start and stop on a Timer thread that sleeps one second per
 * loop. playing is static, so stop on any instance halts the counting in every instance. The timer
 * == mTimer check ends a loop left over from an earlier start. A second cut short by stop is not
 * counted, so 2.7 s returns 2.
 */
package net.talmetra.wordlearn.player;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCount 
{
	
	private static volatile boolean playing = false;
	private int count;
	private volatile Timer mTimer = new Timer();

	public void start()
	{
		count = 0;
		mTimer = new Timer();
		final Timer timer = mTimer;
		playing = true;
		
		TimerTask task = new TimerTask()
		{
			public void run()
			{

				while(playing && timer == mTimer)
				{
					try 
					{
						Thread.sleep(1000);
						if (playing && timer == mTimer)
							count++;
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		};

		mTimer.schedule(task,0);
	}

	public int stop()
	{
		playing = false;
		mTimer.cancel();
		return count;
	}
	
}
