package com.ralletor.util.lang;

/**
 * A thread whose work, {@link #doRun()}, can be asked to stop and whose state can be queried.
 * <p>
 * Stopping is cooperative: {@link #stopRunning()} only sets a flag, and a long doRun checks
 * {@link #isRunning()} to end early. run() may also be called directly (e.g. through
 * SwingUtilities.invokeLater); the state is then kept in the same way.
 */
public abstract class ControllableThread extends Thread
{
	private volatile boolean started = false;
	private volatile boolean finished = false;
	private volatile boolean stopRequested = false;

	/**
	 * @param name the name of the thread
	 */
	public ControllableThread(String name)
	{
		super(name);
	}

	/**
	 * The work of the thread.
	 */
	protected abstract void doRun();

	@Override
	public void run()
	{
		started = true;
		try
		{
			doRun();
		}
		finally
		{
			finished = true;
		}
	}

	/**
	 * @return true once the work has begun, also after it has finished
	 */
	public boolean isStarted()
	{
		return started;
	}

	/**
	 * @return true while the work has begun, has not finished and was not asked to stop
	 */
	public boolean isRunning()
	{
		return started && !finished && !stopRequested;
	}

	/**
	 * @return true once doRun has returned
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Asks the work to stop. It ends when doRun next checks {@link #isRunning()}.
	 */
	public void stopRunning()
	{
		stopRequested = true;
	}
}
