/*
 * For a tinter whose mode is below 7, checks once, with a delay of 350, where its content view
 * sits. At screen y 0 broadcasts are marked suppressed. Otherwise a pending flag 2 is cleared and
 * the bars and navigation icon colour are refreshed.
 */
package unnamed;

final class WindowPositionTask extends DelayedTask
{
	private SystemBarTinter owner;
	
	public WindowPositionTask(SystemBarTinter owner)
	{
		super(350);
		this.owner = owner;
	}
	
	@Override
	protected final boolean onTick(long time)
	{
		if (owner.mode < 7)
		{
			int[] location = new int[2];
			owner.contentView.getLocationOnScreen(location);
			
			owner.broadcastSuppressed = location[1] == 0;
			
			if (!owner.broadcastSuppressed && owner.pendingUpdates.hasFlag(2))
			{
				owner.pendingUpdates.removeFlag(2);
				owner.updateBars(true, false);
				owner.rebroadcastNavIconColor();
			}
		}
		
		return false;
	}
}
