package unnamed;

/**
 * Sets the bar container's background colour depending on whether the input method is visible.
 */
final class BackgroundUpdateTimer extends DelayedTask
{
   private BarThemeListener owner;

   public BackgroundUpdateTimer(BarThemeListener themeListener, int delayInMls)
   {
      super(delayInMls);

      this.owner = themeListener;
   }

   @Override
   protected final boolean onTick(long args)
   {
      if (this.owner.owner.themeProvider.imeVisible) {
         this.owner.owner.barContainer.setBackgroundColor(this.owner.owner.fallbackColor);
      } else {
         this.owner.owner.barContainer.setBackgroundColor(this.owner.owner.defaultColor);
      }
      return false;
   }
}
