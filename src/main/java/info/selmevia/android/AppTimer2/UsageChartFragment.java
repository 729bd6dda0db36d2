/*
 * Builds and shows usage charts for the packages in the timer list. onCreateView wires the layout
 * and, when no chart view exists yet, calls loadChartData and then attachChartView. loadChartData
 * reads daily totals and per-package totals from UsageDatabase and fills the pie dataset, the
 * total series and one series per package, then configures the renderers. attachChartView adds a
 * chart chosen by AppTimerService.chartIndex. The static text sizes and
 * AppTimerService.chartTextSize are state shared with the font size dialog listener. With no
 * packages or too little data, updateEmptyState hides the chart and shows a message with a sample
 * image.
 */
package info.selmevia.android.AppTimer2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public final class UsageChartFragment extends Fragment {

    SharedPreferences preferences;
    /**
     * Created by attachChartView and kept while the fragment lives; onCreateView moves an existing
     * one into the new container instead of reloading data.
     */
    org.achartengine.b_2 chartView;
    org.achartengine.c.b pieRenderer;
    /**
     * The three text sizes are static, so they outlive the fragment instance; onCreateView sets
     * all three from AppTimerService.chartTextSize, and FontSizeDialogListener writes them
     * directly.
     */
    static float labelTextSize = 14;
    static float axisTextSize = 14;
    static float legendTextSize = 14;
    org.achartengine.b.a pieDataset;
    /**
     * Made once per fragment; loadChartData adds the total series first and then one series per
     * package, and adds renderers to xyRenderer in the same order.
     */
    org.achartengine.b.c xyDataset = new org.achartengine.b.c();

    LinearLayout chartContainer;
    private LinearLayout chartLayout;
    private LinearLayout messageLayout;
    private TextView messageView;
    private ImageView sampleImage;
    org.achartengine.c.d xyRenderer = new org.achartengine.c.d();
    private View rootView;
    private Button fullScreenButton;
    private Button fontSizeButton;
    /**
     * Limits the per-package loop in loadChartData, which breaks after the package at index
     * maxSeries + 1, so the value 10 allows at most 12 package series.
     */
    private int maxSeries = 10;
    private PackageManager packageManager;
    private ApplicationInfo applicationInfo;
    private UsageDatabase usageDataReader;
    /**
     * Holds 21 colours, filled by loadChartData; per-package lookups use index % 20.
     */
    private int[] seriesColors;
    private ArrayList seriesList;
    /**
     * Keys are package names taken from AppTimerService.timerList; only the keys are read.
     */
    private Hashtable selectedPackages;
    private ArrayList seriesRenderers;
    /**
     * Passed as the day limit to both UsageDatabase total queries.
     */
    private int dayLimit = 30;
    private LinearLayout holderLayout;
    private Spinner chartTypeSpinner;
    private String[] chartTypeNames;
    private org.achartengine.c.f lineRenderer;
    private SimpleDateFormat dayLabelFormat = new SimpleDateFormat("dd/MM", Locale.US);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Maps each day's dd/MM text to its point index in the total series, so per-package values
     * land at the same index.
     */
    private Hashtable dateIndexMap;
    private String packageFilter = null;
    /**
     * True only while onCreateView runs.
     */
    boolean creatingView = false;
    Context context = null;

    /**
     * Buckets are tested from the highest density down, so 500 dpi gives 35, while 200 dpi matches
     * no branch and keeps 15.
     */
    public static int getDensityTextSize(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int textSizeStatus = 15;

        if (densityDpi >= 640) {
            // density scale: 4.0
            textSizeStatus = 45;
        } else if (densityDpi >= 480) {
            // density scale: 3.0
            textSizeStatus = 35;
        } else if (densityDpi >= 320) {
            // density scale: 2.0
            textSizeStatus = 24;
        } else if (densityDpi >= 240) {
            // density scale: 1.5
            textSizeStatus = 16;
        } else if (densityDpi < 160) {
            // density scale below 1.0
            textSizeStatus = 14;
        }

        return textSizeStatus;
    }

    /**
     * If getInt throws, for example because the stored value has another type, the default is
     * returned and also written over that value, so later reads succeed.
     */
    private int getPrefInt(String key, int defaultVal) {
        int value;
        try {
            value = preferences.getInt(key, defaultVal);
        } catch (Exception e) {
            value = defaultVal;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
        return value;
    }

    /**
     * Returns the installed app's label followed by two spaces, or the package name itself when
     * the package is not found; the package manager is fetched from context once and kept.
     */
    private String getAppLabel(String packageName) {
        String result = packageName;
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        try {
            //get ApplicationInfo by pkgName.
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    0);

        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            result = packageManager.getApplicationLabel(applicationInfo)
                    + "  ";
        }

        return result;
    }

    /**
     * Pushes the static text sizes into whichever renderers already exist, including every series
     * renderer of the XY renderer, then calls e() on the attached chart view. A null renderer or
     * view is skipped, so this may be called before any data is loaded.
     */
    final void updateChart() {
        if (pieRenderer != null) {
            pieRenderer.b(axisTextSize);
            pieRenderer.c(labelTextSize);
        }

        if (xyRenderer != null) {
            xyRenderer.b(axisTextSize);
            xyRenderer.c(labelTextSize);
            xyRenderer.e(legendTextSize);

            // update series renderer
            for (org.achartengine.c.c seriesRenderer : xyRenderer.d()) {
                seriesRenderer.a(axisTextSize);
            }
        }

        if (chartView != null) {
            chartView.e();
        }
    }

    /**
     * Builds one series renderer per package, coloured from seriesColors[i % 20]; seriesColors
     * must already be filled, and loadChartData fills it before calling this.
     */
    private void buildPieRenderer(int packageCount) {
        pieRenderer = new org.achartengine.c.b();
        pieRenderer.b(axisTextSize);
        pieRenderer.c(labelTextSize);
        pieRenderer.l();
        pieRenderer.G();
        pieRenderer.B();
        pieRenderer.S();

        pieRenderer.a(new int[]{0, 65, 30, 0});

        for (int i = 0; i < packageCount; i++) {
            org.achartengine.c.c r = new org.achartengine.c.c();
            r.a(seriesColors[i % 20]);
            pieRenderer.a(r);
        }

    }

    /**
     * The unit depends on the sum of all limits. Below 1200, each raw limit is kept; otherwise
     * each limit is divided by 60 and rounded up. For example, limits 500 and 600 sum to 1100 and
     * stay as they are, while 900 and 600 sum to 1500 and become 15 and 10.
     */
    private void buildPieDataset(List entries) {
        pieDataset = new org.achartengine.b.a("Pie Chart");
        long totalTime = 0;
        for (int i = 0; i != entries.size(); i++) {
            totalTime += ((AppEntry) entries.get(i)).limit;
        }

        boolean useSecondsUnit = totalTime < 1200;

        for (int i = 0; i != entries.size(); i++) {
            String appName = getAppLabel(((AppEntry) entries.get(i)).label);
            if (useSecondsUnit) {
                pieDataset.a(appName, ((AppEntry) entries.get(i)).limit);
            } else {
                pieDataset.a(appName, Math.ceil(((AppEntry) entries.get(i)).limit / 60.0));
            }
        }
    }

    // with many entries, only every third day gets an X axis label
    private void addDateLabel(List appEntryList, int seriesIndex, Date curDate) {
        // The count tested is the number of usage-date entries, not the series length: with 15
        // entries, only indexes 0, 3, 6 and so on get a dd/MM label.
        if (appEntryList.size() <= 10 || seriesIndex % 3 == 0) {
            xyRenderer.a(seriesIndex, dayLabelFormat.format(curDate
                    .getTime()));
        }
    }

    /**
     * No selected packages shows the add-apps message. No daily totals, or a single day whose
     * total is under 60, shows the collect-more-data message. A single day of 60 or more still
     * needs at least one package total that rounds to a positive value. Each message path hides
     * the chart, sets the sample image and hides both buttons.
     */
    private void updateEmptyState(List usageDates, List packageTotals) {
        int packageCount = selectedPackages != null ? selectedPackages.size() : 0;
        String message;
        if (packageCount == 0) {
            message = context.getString(R.string.please_add_apps_to_timerlist);
            chartContainer.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            messageView.setText(message);
            updateSampleImage();
            showSampleImage();
            return;
        } else if (usageDates.size() == 0) {
            message = context.getString(R.string.please_collect_more_data);
            chartContainer.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            messageView.setText(message);
            updateSampleImage();
            showSampleImage();
            return;
        } else if (usageDates.size() == 1) {
            boolean hasLongUsage = ((AppEntry) usageDates.get(0)).limit >= 60;

            if (hasLongUsage) {
                boolean hasAnyLabel = false;
                for (int i = 0; i != packageTotals.size(); i++) {
                    double timeUsage = Math
                            .ceil(((AppEntry) packageTotals
                                    .get(i)).limit / 60);
                    if (timeUsage > 0) {
                        hasAnyLabel = true;
                        break;
                    }
                }

                if (!hasAnyLabel) {
                    message = context
                            .getString(R.string.please_collect_more_data);
                    chartContainer.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    messageView.setText(message);

                    showSampleImage();
                    updateSampleImage();

                    return;
                }
            } else {
                message = context
                        .getString(R.string.please_collect_more_data);
                chartContainer.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                messageView.setText(message);

                updateSampleImage();
                showSampleImage();

                return;
            }

        }

        // With enough data, the chart and both buttons are shown, and the message and sample image
        // are hidden.
        chartContainer.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        messageView.setText("");
        sampleImage.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.VISIBLE);
        fontSizeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Counts calendar days from the first entry to the last, inclusive, reading names as
     * yyyy-MM-dd and taking the first entry as the earliest. If the last entry is six days after
     * the first, the midnight-to-midnight difference is 6 × 86,400,000 ms, giving 6 + 1 = 7. If
     * either name fails to parse, the entry count is returned instead.
     */
    private long countDays(List usageDates) {

        long daysCount;

        if (usageDates.size() == 0) {
            daysCount = 0;
        } else if (usageDates.size() == 1) {
            daysCount = 1;
        } else {

            Date min;
            Date max;
            try {
                min = dateFormat
                        .parse(((AppEntry) usageDates.get(0)).name);
                max = dateFormat
                        .parse(((AppEntry) usageDates
                                .get(usageDates.size() - 1)).name);
            } catch (ParseException e) {
                e.printStackTrace();
                return usageDates.size();
            }

            Calendar minDate = Calendar.getInstance();
            minDate.setTime(min);
            // Times are cut to midnight so that the division counts whole days.
            minDate.set(Calendar.HOUR_OF_DAY, 0);
            minDate.set(Calendar.MINUTE, 0);
            minDate.set(Calendar.SECOND, 0);
            minDate.set(Calendar.MILLISECOND, 0);

            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(max);
            maxDate.set(Calendar.HOUR_OF_DAY, 0);
            maxDate.set(Calendar.MINUTE, 0);
            maxDate.set(Calendar.SECOND, 0);
            maxDate.set(Calendar.MILLISECOND, 0);

            long diff = (maxDate.getTimeInMillis() - minDate
                    .getTimeInMillis());

            daysCount = diff / (24 * 60 * 60 * 1000) + 1;
        }
        return daysCount;
    }

    /**
     * Large screens get the HD option list; the chosen list becomes textSizeOptions, whose strings
     * FontSizeDialogListener parses as integers.
     */
    final String[] getChartTextSizeOptions() {
        if (isLargeScreen()) {
            return getResources().getStringArray(
                    R.array.chartTextSizeArrayHD);
        } else {
            return getResources().getStringArray(
                    R.array.chartTextSizeArray);
        }
    }

    /**
     * The value passed to d() is 5% above the largest daily total in rounded-up units of 60, and
     * the values passed to a() and b() depend only on the day count. For example, a largest total
     * of 3000 gives ceil(50) × 1.05, about 52.5, and 10 days gives about -0.1 and 14.5.
     */
    private void setupLineAxes(List usageDates) {
        xyRenderer.a(0.0);

        long daysCount = countDays(usageDates);

        double maxTimeUsage = 0;
        for (int i = 0; i != usageDates.size(); i++) {
            double timeUsage = Math
                    .ceil(((AppEntry) usageDates.get(i)).limit / 60.0);
            if (timeUsage > maxTimeUsage) {
                maxTimeUsage = timeUsage;
            }
        }

        xyRenderer.d(maxTimeUsage * 1.05f, 0);

        if (daysCount == 1) {
            xyRenderer.a(-1.0);
        } else if (daysCount == 2) {
            xyRenderer.a(-0.5);
        } else {
            xyRenderer.a((double) -0.1f);
        }

        // The upper value snaps to 7, 14, 21 or 30 plus a half; beyond 30 days it is daysCount +
        // 0.5, so 45 days gives 45.5.
        if (daysCount <= 7) {
            xyRenderer.b(7.5);
        } else if (daysCount <= 14) {
            xyRenderer.b(14.5);
        } else if (daysCount <= 21) {
            xyRenderer.b(21.5);
        } else if (daysCount <= 30) {
            xyRenderer.b(30.5);
        } else {
            xyRenderer.b((double) (daysCount + 0.5f));
        }
    }

    /**
     * True when AppUtils reports a full-HD screen or a real width or height of at least 1080. This
     * chooses the HD text size list and the scaled right margin, and lifts the cap of 20 on text
     * size.
     */
    private boolean isLargeScreen() {
        return AppUtils.isFullHdScreen(context) || AppUtils.getRealScreenWidth(context) >= 1080
            || AppUtils.getRealScreenHeight(context) >= 1080;
    }

    /**
     * Returns the chart1Index entry at AppTimerService.chartIndex, or an empty string if the
     * lookup throws, for example on an index out of range; openFullScreenChart then uses the app
     * name alone as the title.
     */
    final String getChartTypeName() {
        String chartTypeName = "";
        try {
            if (chartTypeNames == null) {
                chartTypeNames = context.getResources().getStringArray(R.array.chart1Index);
            }
            chartTypeName = chartTypeNames[AppTimerService.chartIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chartTypeName;
    }

    /**
     * Index 0 uses the pie dataset and renderer; 2 and 3 pass different a.c constants with the XY
     * data; 1 and any other value use the plain XY form. loadChartData must have built the
     * datasets and renderers first.
     */
    final void attachChartView() {
        switch (AppTimerService.chartIndex) {
            case 0:
                chartView = org.achartengine.a_2.a(context, pieDataset,
                        pieRenderer);
                break;
            case 1:
                chartView = org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer);
                break;
            case 2:
                chartView = org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, org.achartengine.a.c.b);
                break;
            case 3:
                chartView = org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, org.achartengine.a.c.a);
                break;
            default:
                // 1: chart type - line
                chartView = org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer);
                break;
        }
        chartContainer.addView(chartView);
    }

    /**
     * Used only on the message paths, where both chart buttons are hidden.
     */
    private void showSampleImage() {
        sampleImage.setVisibility(View.VISIBLE);

        fullScreenButton.setVisibility(View.GONE);
        fontSizeButton.setVisibility(View.GONE);
    }

    /**
     * An index outside 0 to 3 leaves the current image in place.
     */
    final void updateSampleImage() {
        if (AppTimerService.chartIndex == 0) {
            // pie
            this.sampleImage.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.sample_pie));
        } else if (AppTimerService.chartIndex == 1) {
            // line
            this.sampleImage.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.sample_line));
        } else if (AppTimerService.chartIndex == 2) {
            // stacked bar
            this.sampleImage.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.sample_stackedbar));
        } else if (AppTimerService.chartIndex == 3) {
            // bar
            this.sampleImage.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.sample_bar));
        }

    }

    // Applies the text sizes, margins and display options of the XY renderer
    final void configureLineRenderer() {

        xyRenderer.c(0.5);
        xyRenderer.G();
        xyRenderer.af();
        xyRenderer.h();
        xyRenderer.f();
        xyRenderer.l();
        xyRenderer.l(Color.WHITE);
        xyRenderer.at();
        xyRenderer.as();
        xyRenderer.j();
        // The sizes come from the static fields, so this must run after they are set, as both
        // onCreateView and FontSizeDialogListener do.
        xyRenderer.b(axisTextSize);
        xyRenderer.c(labelTextSize);
        xyRenderer.e(legendTextSize);
        xyRenderer.a(axisTextSize);
        xyRenderer.r();
        xyRenderer.s();
        xyRenderer.aj();
        xyRenderer.c(0.0, 0);
        xyRenderer.a(context.getString(R.string.chart_time));

        xyRenderer.P();


        // Margins are passed as {0, bottom, right, 0}, going by the local names. At exactly 480
        // dpi they grow with chartTextSize, and the right margin is held at 30 for sizes up to 20;
        // a size of 25 gives a right margin of 85 and a bottom of 55.
        if (getResources().getDisplayMetrics().densityDpi == 480) {
            int rightMargin = (int) (AppTimerService.chartTextSize*3.4);
            int bottomMargin = (int) (AppTimerService.chartTextSize*2.2);

            if (AppTimerService.chartTextSize <= 20) {
                rightMargin = 30;
            }

            if (rightMargin < 30) rightMargin = 30;

            xyRenderer.a(new int[]{0, bottomMargin, rightMargin,
                    0});
        } else if (isLargeScreen()) {
            // Other large screens scale only the right margin, at three times the size: 24 gives
            // 72, while any size up to 20 gives 30. The bottom margin stays at 50.
            int rightMargin = AppTimerService.chartTextSize * 3;

            if (AppTimerService.chartTextSize <= 20) {
                rightMargin = 30;
            }

            if (rightMargin < 30) rightMargin = 30;

            xyRenderer.a(new int[]{0, 50, rightMargin, 0});

        } else {
            xyRenderer.a(new int[]{0, 50, 30, 0});

        }

        xyRenderer.X();
        xyRenderer.c(1.0);
        xyRenderer.a(Paint.Align.RIGHT);
        xyRenderer.an();
    }

    /**
     * Rebuilds selectedPackages from the ';'-separated timer list, skipping blank names. A list
     * with no ';' at all leaves the table empty, and duplicate names collapse into one key.
     */
    private void loadSelectedPackages() {
        selectedPackages = new Hashtable();
        if (!AppTimerService.timerList.equals("")
                && AppTimerService.timerList != null
                && AppTimerService.timerList.contains(";")) {
            String[] array = AppTimerService.timerList.split(";");
            for (String pkgName : array) {
                if (!pkgName.trim().equals("")) {
                    selectedPackages.put(pkgName, true);
                }
            }
        }
    }

    /**
     * Builds a clause of the form AND packageName IN ('a', 'b') from the selected package keys, in
     * Hashtable enumeration order. With an empty table the parentheses hold nothing; only a null
     * table gives an empty string.
     */
    private String buildPackageFilter() {
        StringBuffer sb = new StringBuffer();
        sb.append(" AND packageName IN (");
        if (selectedPackages != null) {
            Enumeration keys = selectedPackages.keys();
            while (keys.hasMoreElements()) {
                String curKey = keys.nextElement().toString();
                sb.append("'").append(curKey).append("'");

                if (keys.hasMoreElements()) {
                    sb.append(", ");
                }
            }

            sb.append(")");
            return sb.toString();
        }

        return "";
    }

    /**
     * Builds everything in this order: colours and series renderers, the selected packages and
     * their filter, both database queries, the axis values, the pie dataset and the empty state.
     * Then come the total series with zero-filled gaps, one series per package aligned through
     * dateIndexMap, and finally renderer configuration. The pie renderer comes last and uses the
     * seriesColors filled at the start.
     */
    private void loadChartData() {
        this.seriesColors = new int[21];
        this.seriesColors[0] = Color.rgb(245, 59, 60);
        this.seriesColors[1] = Color.rgb(254, 153, 0);
        this.seriesColors[2] = Color.rgb(16, 150, 25);
        this.seriesColors[3] = Color.rgb(0, 64, 128);
        this.seriesColors[4] = Color.rgb(35, 163, 163);
        this.seriesColors[5] = Color.rgb(255, 0, 127);
        this.seriesColors[6] = Color.rgb(127, 0, 255);
        this.seriesColors[7] = Color.rgb(255, 85, 170);
        this.seriesColors[8] = Color.rgb(51, 102, 204);
        this.seriesColors[9] = Color.rgb(255, 68, 68);
        this.seriesColors[10] = Color.rgb(0, 153, 102);
        this.seriesColors[11] = Color.rgb(153, 204, 0);
        this.seriesColors[12] = Color.rgb(132, 89, 47);
        this.seriesColors[13] = Color.rgb(47, 132, 132);
        this.seriesColors[14] = Color.rgb(193, 23, 23);
        this.seriesColors[15] = Color.rgb(255, 12, 224);
        this.seriesColors[16] = Color.rgb(23, 193, 193);
        this.seriesColors[17] = Color.rgb(193, 151, 23);
        this.seriesColors[18] = Color.rgb(47, 132, 47);
        this.seriesColors[19] = Color.rgb(255, 43, 0);
        this.seriesColors[20] = Color.rgb(255, 0, 85);

        // default line renderer
        lineRenderer = new org.achartengine.c.f();
        lineRenderer.a(Color.BLUE);
        lineRenderer.a(org.achartengine.a.j.DIAMOND);
        lineRenderer.a(true);
        lineRenderer.v();

        // The default renderer goes in before any per-package renderer, matching the total series,
        // which enters xyDataset first.
        this.xyRenderer.a(lineRenderer);

        this.seriesRenderers = new ArrayList();

        for (int i = 0; i != this.seriesColors.length; i++) {
            org.achartengine.c.f renderer = new org.achartengine.c.f();
            renderer.a(this.seriesColors[i]);
            // Point styles cycle through square, circle, diamond and triangle by index, so
            // renderers 0, 4 and 8 share a style but differ in colour.
            switch (i % 4) {
                case 0:
                    renderer.a(org.achartengine.a.j.SQUARE);
                    break;
                case 1:
                    renderer.a(org.achartengine.a.j.CIRCLE);
                    break;
                case 2:
                    renderer.a(org.achartengine.a.j.DIAMOND);
                    break;
                case 3:
                    renderer.a(org.achartengine.a.j.TRIANGLE);
                    break;
                default:
                    renderer.a(org.achartengine.a.j.SQUARE);
                    break;
            }
            renderer.a(false);
            this.seriesRenderers.add(renderer);
        }

        loadSelectedPackages();

        seriesList = new ArrayList();

        if (usageDataReader == null) {
            usageDataReader = new UsageDatabase(
                    context);
        }
        // The same filter feeds both queries, so the daily totals and the package totals cover the
        // same packages.
        packageFilter = buildPackageFilter();

        List usageDates = usageDataReader
                .getDailyTotals(packageFilter, dayLimit);
        List packageTotals = usageDataReader
                .getPackageTotals(packageFilter, dayLimit);

        setupLineAxes(usageDates);

        Date curDate = null;

        buildPieDataset(packageTotals);

        // Runs before the series are built; the series are still filled even when the chart is
        // hidden.
        updateEmptyState(usageDates, packageTotals);

        // the key is dd/MM, the value is index no starting from 0
        dateIndexMap = new Hashtable();

        org.achartengine.b.d usageSeries = new org.achartengine.b.d(
                context.getString(R.string.chart_total));

        // show all days from the first day, not only the days
        // with usage > 0
        Calendar calendarBasedOnFirst = Calendar.getInstance();
        // The day cursor starts at the first entry's date; if parsing fails, it stays at the
        // current time.
        if (usageDates.size() > 0) {
            try {
                curDate = dateFormat.parse(((AppEntry) usageDates.get(0)).name);
                calendarBasedOnFirst.setTime(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int curMonth;
        int curDayOfMonth;

        int seriesIndex = 0;
        for (int i = 0; i != usageDates.size(); i++) {
            try {
                curDate = dateFormat.parse(((AppEntry) usageDates.get(i)).name); // the exact cursor

                Calendar curCalendar = Calendar.getInstance();
                curCalendar.setTime(curDate);

                curMonth = curCalendar.get(Calendar.MONTH);

                curDayOfMonth = curCalendar.get(Calendar.DAY_OF_MONTH);

                boolean stopNow = false;
                // add a zero entry for each missed day until the current date is reached
                while (!stopNow) {
                    int refMonth = calendarBasedOnFirst.get(Calendar.MONTH);
                    int refDayOfDate = calendarBasedOnFirst
                            .get(Calendar.DAY_OF_MONTH);

                    // Only month and day are compared. For example, entries for days 1, 2 and 5
                    // give indexes 0 and 1 their totals, indexes 2 and 3 a zero for days 3 and 4,
                    // and index 4 the day-5 total. Each index is recorded in dateIndexMap under
                    // its dd/MM text.
                    if (curMonth == refMonth && curDayOfMonth == refDayOfDate) {
                        stopNow = true;
                        // The cursor moves past the matched day, so the next entry starts checking
                        // from the following day.
                        calendarBasedOnFirst.add(Calendar.DAY_OF_MONTH, 1);
                        addDateLabel(usageDates, seriesIndex, curDate);
                        // The value is the entry's limit divided by 60 and rounded up, so 90
                        // becomes 2.
                        usageSeries.a(seriesIndex, Math
                                .ceil(((AppEntry) usageDates.get(i)).limit / 60.0));

                        dateIndexMap
                                .put(dayLabelFormat.format(curDate.getTime()),
                                        seriesIndex);

                        seriesIndex++;

                    } else {
                        stopNow = false;
                        addDateLabel(usageDates, seriesIndex, calendarBasedOnFirst
                                .getTime());
                        usageSeries.a(seriesIndex, 0.0);
                        dateIndexMap.put(
                                dayLabelFormat.format(calendarBasedOnFirst.getTime()),
                                seriesIndex);
                        seriesIndex++;
                        calendarBasedOnFirst.add(Calendar.DAY_OF_MONTH, 1); // update...
                    }
                    if (usageDates.size() < 0) {
                        break;
                    }

                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

        } // end for loop
        // The total series is added before any package series, which keeps dataset order aligned
        // with renderer order.
        seriesList.add(usageSeries);
        xyDataset.a(usageSeries);

        // Each package's stored daily usage goes to the index of its dd/MM key. Days missing from
        // dateIndexMap are dropped, and mapped days with no record get 0.
        for (int i = 0; i != packageTotals.size(); i++) {
            String appName = ((AppEntry) packageTotals.get(i)).label;

            org.achartengine.b.d appSeries = new org.achartengine.b.d(
                    getAppLabel(appName));

            List storedUsageList = usageDataReader
                    .getDailyUsageForPackage(appName);
            // the key is dd/MM
            Hashtable visitedMap = new Hashtable();
            for (int k = 0; k != storedUsageList.size(); k++) {
                AppEntry ae = (AppEntry) storedUsageList.get(k);
                // the usage date
                try {
                    Date usageDate = dateFormat.parse(ae.name);
                    String key = dayLabelFormat.format(usageDate
                            .getTime());

                    Log.d("atm2", "key: " + key + " min: " + Math.ceil(ae.limit/60));

                    if (dateIndexMap.containsKey(key)) {
                        appSeries.a(((Integer) dateIndexMap.get(key))
                                .intValue(), Math.ceil(ae.limit / 60.0));
                        visitedMap.put(key, true);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // the date without any usage record -> show as zero
            Enumeration keys = dateIndexMap.keys();
            while (keys.hasMoreElements()) {
                String curKey = keys.nextElement().toString();
                if (!visitedMap.containsKey(curKey)) {
                    int index = ((Integer) dateIndexMap.get(curKey)).intValue();
                    appSeries.a(index, 0.0);
                }
            }

            seriesList.add(appSeries);
            xyDataset.a(appSeries);

            // Each package series pairs with the renderer added in the same iteration, taken from
            // seriesRenderers at i % 20.
            xyRenderer
                    .a((org.achartengine.c.c) seriesRenderers.get(i % 20));

            // The check comes after the add, so with maxSeries at 10 the loop stops after index
            // 11. That leaves at most 12 package series, while the pie still gets one renderer per
            // package total.
            if (i > maxSeries) {
                break;
            }

        }

        // configure line renderer
        configureLineRenderer();

        // pie renderer
        buildPieRenderer(packageTotals.size());

    }

    /**
     * Set by showFontSizeDialog and read by FontSizeDialogListener, which indexes it by the
     * checked list position.
     */
    String[] textSizeOptions;

    /**
     * Writes the chart type and text size under the keys that onCreateView reads back through
     * getPrefInt; the preferences are loaded here if onCreateView has not loaded them yet.
     */
    void saveChartSettings() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("chart1index", AppTimerService.chartIndex);
        editor.putInt("charttextsizevalue", AppTimerService.chartTextSize);
        editor.commit();
    }

    /**
     * Preselects the current AppTimerService.chartTextSize when its text appears in the list,
     * otherwise the first item; both listeners get this fragment so they can change it.
     */
    void showFontSizeDialog() {
        textSizeOptions = getChartTextSizeOptions();

        String title = context
                .getString(R.string.chart_text_size_title);
        String okText = context.getString(R.string.ok);
        String cancelText = context.getString(R.string.cancel);

        int selectedItemIndex = 0;
        try {
            // The size is matched as a string, so an option must read exactly like the int, such
            // as "18".
            int index = new ArrayList(Arrays.asList(textSizeOptions))
                    .indexOf("" + AppTimerService.chartTextSize);
            if (index != -1) {
                selectedItemIndex = index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogInterface.OnClickListener okButtonListener = new FontSizeDialogListener(
                this);
        DialogInterface.OnClickListener cancelButtonListener = new FontSizeCancelListener(
                this);

        textSizeOptions = getChartTextSizeOptions();

        AppUtils.showSingleChoiceDialogWithSelection(context, title, okText,
                cancelText, okButtonListener, cancelButtonListener,
                textSizeOptions, selectedItemIndex);
    }

    /**
     * Opens the chart as an activity, using the same index-to-chart mapping as attachChartView,
     * titled with the app name plus the chart type name when one is found.
     */
    void openFullScreenChart() {
        String chartTypeName = getChartTypeName();
        String title;
        if (chartTypeName.equals("")) {
            title = context.getString(R.string.app_name);
        } else {
            title = context.getString(R.string.app_name) + " - " + chartTypeName;
        }

        switch (AppTimerService.chartIndex) {
            case 0:
                startActivity(org.achartengine.a_2.a(context, pieDataset,
                        pieRenderer, title));
                break;
            case 1:
                startActivity(org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, title));
                break;
            case 2:
                startActivity(org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, org.achartengine.a.c.b, title));
                break;
            case 3:
                startActivity(org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, org.achartengine.a.c.a, title));
                break;
            default:
                startActivity(org.achartengine.a_2.a(context, xyDataset,
                        xyRenderer, title));
                break;
        }
    }

    /**
     * Replaces the attached view with a new one for the current chartIndex, built from the
     * datasets already in place; no data is reloaded.
     */
    void reloadChartView() {
        chartContainer.removeAllViews();
        chartView = null;
        attachChartView();
    }

    /**
     * Views are looked up first, then the chart is built or re-parented, and only then are the
     * saved chart index and text size read and applied. On screens that are not large, the size is
     * capped at 20.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        creatingView = true;

        context = getActivity();
        rootView = inflater.inflate(R.layout.usage_chart, container, false);

        // Any failure here, including a failed cast of the activity, is printed and ignored.
        try {
            ((AppTimerActivity) this.getActivity()).showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.sampleImage = (ImageView) rootView.findViewById(R.id.ivSample);

        // 1: chart type - spinner
        chartTypeNames = context.getResources().getStringArray(R.array.chart1Index);
        ArrayAdapter<String> chartTypeNameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, chartTypeNames);
        chartTypeNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerChartType);
        chartTypeSpinner.setAdapter(chartTypeNameAdapter);
        chartTypeSpinner.setOnItemSelectedListener(new ChartTypeSpinnerListener(this));

        this.messageView = (TextView) rootView.findViewById(R.id.tvMessage);
        this.holderLayout = (LinearLayout) rootView
                .findViewById(R.id.holderLayout);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The holder height is a share of the screen height minus a fixed gap. With the status
        // bar, a height of 1920 gives (1920 - 180) × 0.97 = 1687; without it, (1920 - 225) × 0.90
        // = 1525, with a bottom margin of 55.
        int newHeight = outMetrics.heightPixels; // the height

        LinearLayout.LayoutParams layoutParams;
        int gap = 180;
        int noStatusBarGap = 225;

        if (AppTimerActivity.canUseStatusBar) {
            int combinedHeight = (int) ((newHeight - gap) * 0.97);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, combinedHeight);

            layoutParams.setMargins(10, 20, 10, 5);

            holderLayout.setLayoutParams(layoutParams);

        } else {
            int combinedHeight = (int) ((newHeight - noStatusBarGap) * 0.90);

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, combinedHeight);

            layoutParams.setMargins(10, 20, 10, 55);

            holderLayout.setLayoutParams(layoutParams);
        }

        this.fullScreenButton = (Button) rootView
                .findViewById(R.id.btnFullScreen);
        this.fullScreenButton.setOnClickListener(new FullScreenChartClickListener(this));

        this.fontSizeButton = (Button) rootView.findViewById(R.id.btnFontSize);
        this.fontSizeButton.setOnClickListener(new FontSizeClickListener(this));

        chartContainer = (LinearLayout) rootView.findViewById(R.id.chart);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.message);

        // Data is loaded and the chart attached only while chartView is null. Otherwise the
        // existing chart moves from the old view's container into the new one, without reloading.
        if (this.chartView == null) {
            loadChartData();
            attachChartView();
        } else {
            ((ViewGroup) chartView.getParent()).removeView(chartView);
            chartContainer.addView(chartView);
            chartView.e();


        }

        // chartLayout is the same R.id.chart view as chartContainer; at exactly 480 dpi it gets 55
        // px of bottom padding.
        this.chartLayout = (LinearLayout) rootView.findViewById(R.id.chart);

        // padding
        if (context.getResources().getDisplayMetrics().densityDpi == 480) {
            chartLayout.setPadding(0, 0, 0, 55);
        }

        // load config
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Saved values override the statics; when nothing is saved, the current static value
        // serves as the default.
        AppTimerService.chartIndex = getPrefInt("chart1index",
                AppTimerService.chartIndex);
        // 1: chart type - spinner -> update selection
        chartTypeSpinner.setSelection(AppTimerService.chartIndex);

        AppTimerService.chartTextSize = getPrefInt("charttextsizevalue",
                AppTimerService.chartTextSize);

        boolean isLargeScreen = isLargeScreen();
        if (!isLargeScreen) {
            // Capping at 20 also keeps the right margin in configureLineRenderer at 30.
            if (AppTimerService.chartTextSize > 20) {
                AppTimerService.chartTextSize = 20;
            }
        }

        legendTextSize = AppTimerService.chartTextSize;
        axisTextSize = AppTimerService.chartTextSize;
        labelTextSize = AppTimerService.chartTextSize;

        // Applies the sizes to the renderers built earlier in this call or kept from a previous
        // view.
        this.updateChart();
        // The margins follow the size just read, as after a font size change.
        this.configureLineRenderer();

        try {
            ((AppTimerActivity) this.getActivity()).hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.creatingView = false;

        return rootView;
    }

}
