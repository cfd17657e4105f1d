/*
 * When the hooked input method call returns true, clears the shared AppState.initialized flag; a
 * false result leaves the flag unchanged.
 */
package unnamed;

final class ImeHideResultHook extends HookAdapter
{
   ImeHideResultHook()
   {
   }

   @Override
   protected final void onAfterHook(HookParams info)
   {
      boolean result = ((Boolean) info.param.getResult()).booleanValue();
      if (result) {
         AppState.initialized = false;
      }
   }
}
