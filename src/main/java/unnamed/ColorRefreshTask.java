/*
 * Repeating task that batches redraw and layout requests and passes them to the tinter's
 * updateColors on each tick. A tick is active once more than interval ms have passed since the
 * tinter's last update. The first active tick at least 2000 ms after creation ends the task.
 */
package unnamed;

final class ColorRefreshTask extends DelayedTask
{
	private SystemBarTinter owner;
	
	private boolean needsRedraw;
	private boolean needsLayout;
	
	public ColorRefreshTask(SystemBarTinter owner, int delay)
	{
		super(delay);
		this.owner = owner;
	}
	
	public final void request(boolean redraw, boolean layout)
	{
		// Requests are ORed in, so a true request survives later false ones. They are only cleared
		// at the final tick, so every tick until then repeats them.
		needsRedraw |= redraw;
		needsLayout |= layout;
	}
	
	@Override
	protected final boolean onTick(long time)
	{
		boolean active = false;
		
		if (time - owner.lastUpdateTime > interval)
		{
			active = true;
		}
		
		// Stop repeating once the window has settled: do one full redraw and clear the requests
		if (time - owner.createTime >= 2000L && active)
		{
			owner.updateColors(true, true, true);
			needsRedraw = needsLayout = false;
			return false;
		}
		
		owner.updateColors(active, needsRedraw, needsLayout);
		
		return true;
	}
}
