/*
 * Reads the device's security patch level by calling the hidden Build.getString method through
 * reflection with the security patch property key, and returns an empty string when the lookup
 * fails.
 */
package info.selmevia.android.AppTimer2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BuildInfo
{
  public static String getSecurityPatch()
  {
	    String securityPatch = "";
		try
	    {
	      // Build.getString is hidden, so it is called through reflection
	      Method getStringMethod = Build.class.getDeclaredMethod("getString", new Class[] { String.class });
	      getStringMethod.setAccessible(true);
	      securityPatch = (String)getStringMethod.invoke(new Build(), new Object[] { "ro.build.version.security_patch" });
	    }
	    catch (NoSuchMethodException e)
	    {
	      e.printStackTrace();
	    } catch (InvocationTargetException e) {
	      e.printStackTrace();
	    } catch (IllegalAccessException e) {
	      e.printStackTrace();
	    }
	  // Any of the three caught failures leaves the initial empty string, so callers must treat an
	  // empty result as unknown.
	  return securityPatch;
    
  }
}
