/*
 * Gathers static helpers that a UI and a background service can call without shared setup: dp
 * conversion, AlertDialog builders, PackageManager lookups for labels, icons, versions and install
 * time, checks on Build fields for device brand and OS release, screen size reading and a
 * channel-based file copy. Nearly every method reads only its arguments and the platform. Two
 * lazily created static fields are the only state kept between calls. One PackageManager, cached
 * from the first Context passed in, is shared by getAppLabel and getAppIcon, and one
 * SimpleDateFormat is reused by every formatDate call.
 */
package info.selmevia.android.AppTimer2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtils
{
    /**
     * Converts density independent pixels to pixels.
     */
    public static float dpToPx(final Context context, final float size)
    {
        // Scales by the display density of the context's resources, so on a screen with density
        // 2.0 a size of 10 dp gives 20 px; the result is a float and is left unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                                         context.getResources().getDisplayMetrics());
    } /* dpToPx */


    public static AlertDialog showTwoButtonDialog(Context context,
                                                  String title,
                                                  String message,
                                                  String okButtonLabel,
                                                  String cancelButtonLabel,
                                                  android.content.DialogInterface.OnClickListener onOKListener,
                                                  android.content.DialogInterface.OnClickListener onCancelListener,
                                                  View customView)
    {
        // Shows the dialog first and then looks up its message view, because the dialog's views
        // are created only when it is shown.
        AlertDialog confirmDialog = null;

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setView(customView);

        alert.setNegativeButton(cancelButtonLabel, onCancelListener);
        alert.setPositiveButton(okButtonLabel, onOKListener);
        confirmDialog = alert.show();

        try
        {
            TextView messageText = (TextView) confirmDialog.findViewById(android.R.id.message);
            // The size is taken in scaled pixels, the TextView default unit; any failure here,
            // such as a null view when no message was set, is printed and the dialog is still
            // returned.
            messageText.setTextSize(16);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Returned so the caller can dismiss the dialog or reach its buttons later.
        return confirmDialog;
    }

    public static String colorToHex(int color)
    {
        // The mask drops the alpha byte before formatting as six upper-case hex digits, so
        // 0xFF336699 becomes "#336699" and full and zero alpha give the same text.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static String getAppVersionName(Context context)
    {
        // Stays "" when the app's own package can't be found; otherwise it takes the manifest
        // versionName as is.
        String version = "";
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                                                                           0);
            version = pInfo.versionName;

        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Created from the first Context passed to getAppLabel or getAppIcon and then reused by both
     * for the life of the process.
     */
    private static PackageManager packageManager = null;

    public static String getAppLabel(Context context, String packageName)
    {
        if (packageManager == null)
        {
            packageManager = context.getPackageManager();
        }

        ApplicationInfo app = null;
        try
        {
            app = packageManager.getApplicationInfo(packageName, 0);
        }
        catch (NameNotFoundException ex)
        {
        }

        // Falls back to the package name itself when the package isn't installed, so the caller
        // always has some text to show.
        return app != null ? packageManager.getApplicationLabel(app).toString() : packageName;
    }

    public static String md5(final String s)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // The string is hashed as UTF-8 bytes, giving 16 digest bytes and a 32-character
            // lower-case hex string.
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte digestByte : messageDigest)
            {
                // Masking turns a negative byte into its 0 to 255 value, so -1 gives "ff"; a
                // single digit such as "a" for 0x0A is padded to "0a" so each byte fills two
                // places.
                String hex = Integer.toHexString(0xFF & digestByte);
                if (hex.length() < 2)
                    hexString.append('0');

                hexString.append(hex);
            }
            return hexString.toString();

        }
        catch (NoSuchAlgorithmException e)
        {
        }
        catch (UnsupportedEncodingException e)
        {
        }
        // If MD5 or UTF-8 is unavailable, the input string comes back unhashed.
        return s;
    }

    private static SimpleDateFormat dateFormat;

    public static String formatDate(Date date)
    {
        if (dateFormat == null)
        {
            // Built on the first call and kept for later ones; Locale.US keeps digits and
            // separators the same on every device locale.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        }

        return dateFormat.format(date);
    }

    public static void hideKeyboard(Context context, EditText editText)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Before API 11 the flags are 0; from API 11 HIDE_NOT_ALWAYS is passed, which asks the
        // input method to hide unless it was shown explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        else
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSimpleDialog(Context context,
                                        String title,
                                        String message,
                                        String okButtonLabel,
                                        android.content.DialogInterface.OnClickListener onOKListener)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(okButtonLabel, onOKListener);
        // Unlike showTwoButtonDialog, the dialog isn't returned, so the caller can't dismiss it
        // from code.
        alert.show();
    }

    public static void showSingleChoiceDialog(Context context,
                                              String title,
                                              String okButtonLabel,
                                              String cancelButtonLabel,
                                              android.content.DialogInterface.OnClickListener onOKListener,
                                              android.content.DialogInterface.OnClickListener onCancelListener,
                                              String[] items)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        int checkedItem = 0; //this will check the radio button selected by default

        alert.setTitle(title);
        alert.setNegativeButton(cancelButtonLabel, onCancelListener);
        alert.setPositiveButton(okButtonLabel, onOKListener);
        // The first item starts checked and item taps have no listener, so tapping only moves the
        // radio check until a button is pressed.
        alert.setSingleChoiceItems(items, checkedItem, null);
        alert.show();
    }

    public static void showSingleChoiceDialogWithSelection(Context context,
                                              String title,
                                              String okButtonLabel,
                                              String cancelButtonLabel,
                                              android.content.DialogInterface.OnClickListener onOKListener,
                                              android.content.DialogInterface.OnClickListener onCancelListener,
                                              String[] items,
                                                           int selectedIndex)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        int checkedItem = selectedIndex; //this will check the radio button selected by default

        alert.setTitle(title);
        alert.setNegativeButton(cancelButtonLabel, onCancelListener);
        alert.setPositiveButton(okButtonLabel, onOKListener);
        // selectedIndex starts checked; the platform's -1 convention leaves no item checked.
        alert.setSingleChoiceItems(items, checkedItem, null);
        alert.show();
    }

    public static void showCustomDialog(Context context,
                                        final String title,
                                        final String message,
                                        String okButtonLabel,
                                        String cancelButtonLabel,
                                        android.content.DialogInterface.OnClickListener onOKListener,
                                        android.content.DialogInterface.OnClickListener onCancelListener)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setNegativeButton(cancelButtonLabel, onCancelListener);
        alert.setPositiveButton(okButtonLabel, onOKListener);
        alert.show();
    }

    public static void setUnderline(TextView textView)
    {
        // ORs the flag in, so the paint flags already set on the view are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void makeUnderlineLink(TextView textView, final String packageName, final Context context)
    {
        try
        {
            setUnderline(textView);
            // Underlines the text and then makes the view open a LinkClickListener built from the
            // package name and context; any exception is printed and the view is left as it
            // stands.
            textView.setOnClickListener(new LinkClickListener(packageName, context));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
    {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;

        try
        {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();

            // Copies from position 0 for the source's size at the time of the call, whatever the
            // current position of either stream.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        }
        finally
        {
            // Nested finally blocks make sure the destination channel is still closed when closing
            // the source throws.
            try
            {
                if (fromChannel != null)
                {
                    fromChannel.close();
                }
            }
            finally
            {
                if (toChannel != null)
                {
                    toChannel.close();
                }
            }
        }
    }

    public static boolean isExternalStorageMounted()
    {
        // True only for the plain mounted state; read-only mounts and other states give false.
        return Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isPackageInstalled(String packageName, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            // Any package found by name counts as installed; NameNotFoundException is the only
            // outcome that gives false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Returns the screen width as seen in portrait orientation (the shorter side).
     */
    @SuppressLint("NewApi")
    public static int getRealScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Portrait: the display width is already the shorter side, and from API 17 the real size,
        // which includes system decorations, replaces it.
        if (height > width)
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                Point p = new Point();
                display.getRealSize(p);
                width = p.x;
            }
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point p = new Point();
            display.getRealSize(p);
            // Landscape on API 17 or later: the real height is the shorter side, so it becomes the
            // portrait width.
            width = p.y;
        }
        else
        {
            // Landscape below API 17: the reported height is the shorter side, so it's used as the
            // width.
            width = height;
        }
        return width;
    }

    public static Drawable getAppIcon(Context context, String packageName)
    {
        if (packageManager == null)
        {
            packageManager = context.getPackageManager();
        }

        ApplicationInfo app = null;
        try
        {
            app = packageManager.getApplicationInfo(packageName, 0);
        }
        catch (NameNotFoundException ex)
        {
        }

        // Returns null for a package that can't be found, so callers need their own fallback icon.
        return (app != null ? packageManager.getApplicationIcon(app) : null);
    }

    public static String getAppDirectoryPath()
    {
        // Builds the path from the external storage root and AppTimerService.logTag; it neither
        // checks that storage is mounted nor creates the directory.
        return Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/" + AppTimerService.logTag;
    }

    /**
     * Returns the screen height as seen in portrait orientation (the longer side).
     */
    @SuppressLint("NewApi")
    public static int getRealScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        // Mirrors getRealScreenWidth: in portrait the height is the longer side, and in landscape
        // the real width or the reported width is used instead.
        if (height > width)
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                Point p = new Point();
                display.getRealSize(p);
                height = p.y;
            }
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Point p = new Point();
            display.getRealSize(p);
            height = p.x;
        }
        else
        {
            height = width;
        }
        return height;
    }

    public static void openAppSettings(Context context, String packageName)
    {
        Intent intent = new Intent();
        //check sdk version
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the app details screen is opened by an action with a package: URI; before
        // that the settings component is named explicitly.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD)
        { //above 2.3
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        else
        { //below 2.3
            // API 8 reads the package from the "pkg" extra, while older releases use the longer
            // key.
            final String packageNameExtra = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(packageNameExtra, packageName);
        }
        // Started straight from the given context, so a non-Activity context may need a new-task
        // flag that this code doesn't add.
        context.startActivity(intent);
    }

    public static boolean isXiaomiDevice()
    {
        String brand = android.os.Build.BRAND;
        // Lower-casing with Locale.US makes the substring match case-insensitive whatever the
        // device locale.
        String brandToCompare = brand.toLowerCase(Locale.US);
        if (brandToCompare.contains("xiaomi"))
        {
            return true;
        }

        return false;
    }

    public static boolean isHuaweiDevice()
    {
        boolean result = false;
        // The do-while(false) block lets break end the checks early: a brand match ends them with
        // true, and a null or empty manufacturer ends them with the result still false.
        do
        {
            String brand = android.os.Build.BRAND;
            if ((brand != null) && (!brand.equals("")))
            {
                String brandToCompare = brand.toLowerCase(Locale.US);
                if ((brandToCompare.contains("huawei")) ||
                    (brandToCompare.contains("emotion")) ||
                    brandToCompare.contains("emotion ui") ||
                    brandToCompare.contains("emotionui") ||
                    brandToCompare.contains("emui"))
                {
                    result = true;
                    break;
                }
            }

            // Reached when the brand is empty or didn't match, so the manufacturer string gets the
            // same set of substring tests.
            String manu = Build.MANUFACTURER;
            if ((manu == null) || (manu.equals("")))
            {
                break;
            }
            String manuToCompare = manu.toLowerCase(Locale.US);
            if ((manuToCompare.contains("huawei")) ||
                (manuToCompare.contains("emotion")) ||
                manuToCompare.contains("emotion ui") ||
                manuToCompare.contains("emotionui") ||
                manuToCompare.contains("emui"))
            {
                result = true;
            }
        } while (false);

        return result;
    }

    public static boolean isFullHdScreen(Context context)
    {
        int realHeight = AppUtils.getRealScreenHeight(context);
        int realWidth = AppUtils.getRealScreenWidth(context);
        // Both width-height orders are accepted, so either orientation of a 1080 by 1920 screen
        // returns true.
        if (((realWidth == 1920) && (realHeight == 1080)) ||
            ((realWidth == 1080) && (realHeight == 1920)))
        {
            return true;
        }
        return false;
    }

    public static boolean isAndroid5Lollipop()
    {
        boolean isLollipop = false;
        try
        {
            // Matches API 21 or any release string starting "5.", so "5.1" also counts; if the
            // release check throws, only the API level is tested.
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) ||
                (Build.VERSION.RELEASE.startsWith("5.")))
            {
                isLollipop = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            {
                isLollipop = true;
            }
        }
        return isLollipop;
    }

    /**
     * Checks whether usage stats access has been granted to this app.
     */
    @SuppressLint("NewApi")
    public static boolean hasUsageStatsPermission(Context context)
    {
        boolean result = false;

        // 5.x or above version?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Uses the AppOpsManager API.
            try
            {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Checks the usage stats app-op for this app's own uid and package; only
                // MODE_ALLOWED counts, so default, ignored or errored modes all give false.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                        applicationInfo.uid, applicationInfo.packageName);
                result = (mode == AppOpsManager.MODE_ALLOWED);
            }
            catch (NameNotFoundException e)
            {
            }
        }
        // 4.x or below version?
        else
        {
            // Before API 21 there is no app-op for usage stats, so access is always reported as
            // missing.
            result = false;
        }

        return result;
    }

    @SuppressLint("NewApi")
    public static long getInstallTime(Context context)
    {
        // Stays -1 below API 9, for a null context or when the package lookup fails; otherwise it
        // holds firstInstallTime in milliseconds since the epoch.
        long result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            if (context != null)
            {
                try
                {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pi;
                    pi = pm.getPackageInfo(context.getPackageName(), 0);
                    result = pi.firstInstallTime;
                }
                catch (NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean isLollipopMr1Range()
    {
        boolean isLollipopMr1 = false;
        try
        {
            // Prefix tests on the release string: "5.1.1" and "5.2" match, while "5.1" and "5.1.0"
            // don't.
            if ((Build.VERSION.RELEASE.startsWith("5.1.1")) ||
                ((Build.VERSION.RELEASE.startsWith("5.1.2"))) ||
                ((Build.VERSION.RELEASE.startsWith("5.1.3"))) ||
                ((Build.VERSION.RELEASE.startsWith("5.2"))) ||
                ((Build.VERSION.RELEASE.startsWith("5.3"))))
            {
                isLollipopMr1 = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return isLollipopMr1;
    }

    public static boolean isSamsungDevice()
    {
        boolean samsungDevice = false;
        try
        {
            // A manufacturer match counts only from API 22; if reading or lower-casing the
            // manufacturer throws, the exception is printed and the result stays false.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) &&
                Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung"))
            {
                samsungDevice = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return samsungDevice;
    }

    public static boolean isMarshmallowOrLater()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return true;
        }
        return false;
    }

    public static boolean isOreoOrLater()
    {
        try
        {
            // The codename check also accepts a preview build named "O" whose API level is still
            // below 26.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ||
                ("O".equals(Build.VERSION.CODENAME)))
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                return true;
            }
        }

        return false;
    }
} /* AppUtils */
