/*
 * Base for a background task run on its own thread. run calls preprocess once, then process either
 * once or repeatedly with an optional pause, then postprocess. start and stop drive the thread
 * through the running and stop flags; subclasses supply process and postprocess, and can override
 * preprocess and the stop hook.
 */
package com.welvibex.util;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WorkerThread implements Runnable
{
	private Thread t=null;
	private boolean will_repeat = true;
	/**
	 * Checked after each process call; subclasses may read it inside long work.
	 */
	protected AtomicBoolean stop = new AtomicBoolean( false );
	private AtomicBoolean running = new AtomicBoolean( false );
	private int sleep = 0;
	
	public WorkerThread(boolean will_repeat)
	{
		this.will_repeat = will_repeat;
	}
	
	public void setSleep(int miliseconds)
	{
		sleep = miliseconds;
	}
	
	public int getSleep()
	{
		return sleep;
	}
	
	public void start()
	{
		// Marked running here, not only when the thread runs, so a stop() or start() right after
		// this one sees it.
		if(running.compareAndSet(false, true))
		{
			stop.set(false);
			t = new Thread(this,"WorkerThread");
			t.start();
		}
	}
	
	/**
	 * Sets the stop flag, calls the hook, interrupts the thread so a pending sleep ends, and waits
	 * at most 100 ms for it to exit.
	 */
	public void stop()
	{
		if(running.get())
		{
			stop.set(true);
			stopfunction_preprocess();
			t.interrupt();
			try
			{
				t.join(100);
			}
			catch(InterruptedException ex)
			{
			}
		}
	}
	
	public void join()
	{
		try
		{
			if(t!=null)
				t.join();
		}
		catch(InterruptedException ex)
		{
		}
	}
	
	public void join(int miliseconds)
	{
		try
		{
			if(t!=null)
				t.join(miliseconds);
		}
		catch(InterruptedException ex)
		{
		}
	}
	
	public boolean isRunning()
	{
		return running.get();
	}

	@Override
	public void run()
	{
		running.set(true);
		if(preprocess())
		{
			do
			{
				process();
				
				// No pause on the last pass or when sleep is 0; an interrupt during the sleep is
				// swallowed, and the loop condition then rechecks stop.
				if(!stop.get() && will_repeat && sleep>0)
				{
					try 
					{
						Thread.sleep(sleep);
					} 
					catch (InterruptedException ex)
					{
					}
				}
			}
			while(!stop.get() && will_repeat);
		}
		// postprocess runs even when preprocess returned false, and running is cleared only after
		// it.
		postprocess();
		running.set(false);
	}

	public boolean preprocess()
	{
		return true;
	}
	
	public void stopfunction_preprocess()
	{
	}
	
	public abstract void process();
	
	public abstract void postprocess();
}
