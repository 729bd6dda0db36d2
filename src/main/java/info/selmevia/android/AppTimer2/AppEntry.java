/*
 * Plain mutable holder for a name, a label and a limit that starts at 0.
 */
package info.selmevia.android.AppTimer2;

public final class AppEntry {
   public String name;
   public String label;
   public long limit = 0;
}
