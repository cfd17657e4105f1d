/*
 * One-shot task that, unless the tinter's status colour is custom, picks one colour for both the
 * status and navigation bars. It then applies that colour through updateStatusBar and updateBars.
 */
package unnamed;

final class UpdateTask extends DelayedTask
{
	private SystemBarTinter owner;
	
	private boolean skipUpdate;
	
	public UpdateTask(SystemBarTinter owner, int delay)
	{
		super(delay);
		this.owner = owner;
	}
	
	@Override
	protected final boolean onTick(long time)
	{
		if (!owner.statusColor.isCustom())
		{	
			int sysColor = owner.getBackgroundColor();
			SystemBarTinter styleReceiver = SystemBarTinter.getPreviousInstance();
			
			boolean allowStyle = ColourViewModule.isTranslucent(sysColor) &&
				styleReceiver != null;
			// The previous window's colour is borrowed when flag 2 is set, or when the system
			// colour is translucent, a previous instance exists and skipUpdate is false. For
			// example, a translucent colour with skipUpdate true and flag 2 clear uses the
			// fallback colour.
			boolean ignore = !skipUpdate && allowStyle;
			int stColor = 0;
			int ntColor = 0;
			
			if (owner.hasFlag(2) || ignore)
			{
				// Take the colour from the receiving window unless the default one is invisible black
				if (styleReceiver != null && !ColourViewModule.isInvisibleBlack(sysColor))
				{
					stColor = styleReceiver.getStatusColor();
					ntColor = stColor;
				}
			}
			else
			{
				stColor = owner.statusColor.getFallbackColor();
				ntColor = stColor;
			}
			
			owner.updateStatusBar(stColor, ntColor, false);
			owner.updateBars(false, true);
		}
		
		return false;
	}
	
	public final void onStateChange(boolean assoc) {}
	
	public final void onModeChange(boolean added) {}
	
	public final void setSkipUpdate(boolean skip)
	{
		skipUpdate = skip;
	}
}
