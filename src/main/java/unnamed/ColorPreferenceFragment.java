/*
 * Serves as the base for preference screens that show the colour view preference XML. The subclass
 * chooses the shared preferences file, and the fragment listens for its changes until onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.flarejune.perfectcolorbar.kk.R;

public abstract class ColorPreferenceFragment extends PreferenceFragment
      implements SharedPreferences.OnSharedPreferenceChangeListener
{
   protected abstract String getPreferenceName();

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);

      // A null or empty name keeps the manager's default file and registers no listener.
      String prefName = getPreferenceName();
      if (!TextUtils.isEmpty(prefName)) {
         PreferenceManager manager = getPreferenceManager();
         manager.setSharedPreferencesName(prefName);
         // MODE_WORLD_READABLE lets other processes read the preference file.
         manager.setSharedPreferencesMode(Context.MODE_WORLD_READABLE);
         manager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
      }
      // The file name and mode are set before the preferences are inflated, so the inflated
      // preferences read and write the named file.
      addPreferencesFromResource(R.xml.colorviewpreferences);
   }

   @Override
   public void onDestroy()
   {
      // The listener registered in onCreate goes with the fragment.
      getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
      super.onDestroy();
   }
}
