package info.selmevia.android.AppTimer2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main screen. Tab 0 is the settings page (mainScrollView), tabs 1 to 5 put their page into
 * fragment_container. The settings controls change the service's statics at once and savePrefs
 * stores them under the keys AppTimerService.onCreate reads.
 */
public class AppTimerActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    static ScrollView mainScrollView;
    /**
     * No purchase exists, so nothing sets this and the alert limit stays in force.
     */
    static boolean unlimitedAlerts = false;
    static boolean resumed = false;
    static boolean canUseStatusBar = false;

    Context context;
    boolean updatingChecks = false;
    boolean updatingFont = false;
    int grayColor;
    DrawerLayout drawerLayout;
    DrawerToggleListener drawerToggle;
    Dialog locationDialog;

    final ActionBar.TabListener[] tabListeners = { new MainTabListener(this), new ChartTabListener(this),
            new HistoryTabListener(this), new TimelineTabListener(this), new AlertsTabListener(this),
            new ProtectionTabListener(this) };

    View monitorLayout, selectAppLayout, resetCriteriaLayout, autoHideLayout, customColorLayout, locationLayout,
            customSizeLayout, fontLayout;
    TextView indicatorHelpText;
    CheckBox autoStartCheck;
    CheckBox topLeftCheck, topRightCheck, bottomLeftCheck, bottomRightCheck, freePositionCheck;
    // The free-position panel: fixed corners hide it, the free position shows it.
    View freePositionLayout;
    SeekBar portXSeekBar, portYSeekBar, landXSeekBar, landYSeekBar;
    TextView portXLabel, portYLabel, landXLabel, landYLabel;
    CheckBox style1Check, style2Check, style3Check, style4Check, style5Check, customStyleCheck;
    Button pickColorButton;
    SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    TextView redValue, greenValue, blueValue;
    View colorPreview;
    TextView textAlphaValue, backgroundAlphaValue;
    SeekBar widthSeekBar, heightSeekBar, fontSizeSeekBar;
    TextView customWidthValue, customHeightValue, customFontValue;
    TextView kitkatWarning, touchThroughWarning;
    CheckBox predefinedFontCheck;
    Button selectFontButton;
    Spinner fontSpinner;

    /**
     * The stored state is put into each control before its listener is attached, so loading
     * it changes and saves nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        mainScrollView = (ScrollView) findViewById(R.id.mainScrollview);
        monitorLayout = findViewById(R.id.monitorLayout);
        selectAppLayout = findViewById(R.id.selectAppLayout);
        resetCriteriaLayout = findViewById(R.id.resetCriteriaLayout);
        autoHideLayout = findViewById(R.id.autoHideLayout);
        customColorLayout = findViewById(R.id.customColorLayout);
        locationLayout = findViewById(R.id.locationLayout);
        customSizeLayout = findViewById(R.id.customSizeLayout);
        fontLayout = findViewById(R.id.fontLayout);

        // monitoring
        indicatorHelpText = (TextView) findViewById(R.id.tvIndicatorHelp);
        indicatorHelpText.setText(AppTimerService.indicatorEnabled ? R.string.please_check_corner
                : R.string.please_turn_on_indicator_to_see_preview);
        check(R.id.chkIndicator, AppTimerService.indicatorEnabled, new IndicatorCheckedListener(this));
        autoStartCheck = check(R.id.chkAutoStart, AppTimerService.autoStart, new AutoStartCheckedListener(this));
        setAutoStartCheckEnabled(this, AppTimerService.indicatorEnabled);
        check(R.id.chkHideNotification, AppTimerService.hideNotification, new HideNotificationCheckedListener(this));
        findViewById(R.id.btnUsageAccess).setOnClickListener(new UsageAccessButtonClickListener(this));
        findViewById(R.id.btnAppSettings).setOnClickListener(new OpenAppPageClickListener(this));
        findViewById(R.id.btnSelectApp).setOnClickListener(new SelectAppClickListener(this));
        RadioGroup resetGroup = (RadioGroup) findViewById(R.id.rgReset);
        ((RadioButton) resetGroup.getChildAt(AppTimerService.resetMode)).setChecked(true);
        resetGroup.setOnCheckedChangeListener(this);
        check(R.id.chkSilentMode, AppTimerService.silentMode, new SilentModeCheckedListener(this));

        // text colour and transparency
        int color = AppTimerService.textColorIndex;
        style1Check = check(R.id.chkStyle1, color == 1, new Style1CheckedListener(this));
        style2Check = check(R.id.chkStyle2, color == 2, new Style2CheckedListener(this));
        style3Check = check(R.id.chkStyle3, color == 3, new Style3CheckedListener(this));
        style4Check = check(R.id.chkStyle4, color == 4, new Style4CheckedListener(this));
        style5Check = check(R.id.chkStyle5, color == 5, new Style5CheckedListener(this));
        customStyleCheck = check(R.id.chkCustomStyle, color == 6, new CustomStyleCheckedListener(this));
        pickColorButton = (Button) findViewById(R.id.btnPickColor);
        pickColorButton.setOnClickListener(new PickColorClickListener(this));
        pickColorButton.setEnabled(color == 6);
        pickColorButton.setVisibility(color == 6 ? View.VISIBLE : View.INVISIBLE);
        pickColorButton.setBackgroundColor(Color.argb(255, AppTimerService.customRed, AppTimerService.customGreen,
                AppTimerService.customBlue));
        textAlphaValue = label(R.id.tvTextAlpha, AppTimerService.textAlphaIndex + "/10");
        grayColor = textAlphaValue.getCurrentTextColor();
        if (AppTimerService.textAlphaIndex <= 5) {
            textAlphaValue.setTextColor(Color.RED);
        }
        seek(R.id.sbTextAlpha, AppTimerService.textAlphaIndex, new TextAlphaSeekBarListener(this));
        backgroundAlphaValue = label(R.id.tvBgAlpha, AppTimerService.backgroundAlphaIndex + "/10");
        seek(R.id.sbBgAlpha, AppTimerService.backgroundAlphaIndex, new BackgroundAlphaSeekBarListener(this));
        check(R.id.chkShadow, AppTimerService.useShadow, new ShadowCheckedListener(this));
        check(R.id.chkShowPrefix, AppTimerService.showPrefix, new ShowPrefixCheckedListener(this));

        // position
        int corner = AppTimerService.cornerIndex;
        topLeftCheck = check(R.id.chkTopLeft, corner == 1, new TopLeftCheckedListener(this));
        topRightCheck = check(R.id.chkTopRight, corner == 2, new TopRightCheckedListener(this));
        bottomLeftCheck = check(R.id.chkBottomLeft, corner == 3, new BottomLeftCheckedListener(this));
        bottomRightCheck = check(R.id.chkBottomRight, corner == 4, new BottomRightCheckedListener(this));
        freePositionCheck = check(R.id.chkFree, corner == 99, new FreePositionCheckedListener(this));
        freePositionLayout = findViewById(R.id.freePositionLayout);
        freePositionLayout.setVisibility(corner == 99 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.btnLocation).setOnClickListener(new ShowLocationDialogClickListener(this));
        check(R.id.chkStatusBar, AppTimerService.useStatusBar, new StatusBarCheckedListener(this));
        check(R.id.chkTouchThrough, AppTimerService.useTop, new TouchThroughCheckedListener(this));

        // size
        check(R.id.chkCustomSize, AppTimerService.useCustomSize, new CustomSizeCheckedListener(this));
        customWidthValue = label(R.id.tvWidth, AppTimerService.widthSetting + "px");
        widthSeekBar = seek(R.id.sbWidth, AppTimerService.widthSetting, new WidthSeekBarListener(this));
        customHeightValue = label(R.id.tvHeight, AppTimerService.heightSetting + "px");
        heightSeekBar = seek(R.id.sbHeight, AppTimerService.heightSetting, new HeightSeekBarListener(this));
        customFontValue = label(R.id.tvFontSize, String.valueOf(AppTimerService.fontSize));
        fontSizeSeekBar = seek(R.id.sbFontSize, AppTimerService.fontSize, new FontSizeSeekBarListener(this));
        setCustomSizeEnabled(AppTimerService.useCustomSize);
        kitkatWarning = (TextView) findViewById(R.id.tvKitkatWarning);
        touchThroughWarning = (TextView) findViewById(R.id.tvTouchThroughWarning);
        updateKitkatWarning();
        updateTouchThroughWarning();

        // font
        fontSpinner = (Spinner) findViewById(R.id.spFont);
        selectFontButton = (Button) findViewById(R.id.btnSelectFont);
        selectFontButton.setOnClickListener(new FontSelectClickListener(this));
        predefinedFontCheck = check(R.id.chkPredefinedFont, AppTimerService.usePredefinedFont,
                new PredefinedFontCheckedListener(this));
        updateFontControls();

        // drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(new ItemClickMenuListener(this));
        ActionBar actionBar = getSupportActionBar();
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, actionBar);
        drawerLayout.addDrawerListener(drawerToggle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // tabs: adding the first one selects it at once
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String[] titles = getResources().getStringArray(R.array.tab_titles);
        for (int i = 0; i < tabListeners.length; i++) {
            actionBar.addTab(actionBar.newTab().setText(titles[i]).setTabListener(tabListeners[i]));
        }

        // Without usage access nothing is timed, so that prompt comes first; the rate prompt
        // waits for a week of use.
        if (!AppUtils.hasUsageStatsPermission(this)) {
            showUsageAccessDialog(this);
        } else if (AppTimerService.askRate
                && System.currentTimeMillis() - AppUtils.getInstallTime(this) > 7L * 24 * 60 * 60 * 1000) {
            AppUtils.showCustomDialog(this, getString(R.string.app_name), getString(R.string.rate_message),
                    getString(R.string.yes), getString(R.string.no), new MarketRateClickListener(this),
                    new RateDismissClickListener(this));
        }
    }

    private CheckBox check(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        return box;
    }

    private SeekBar seek(int id, int progress, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(listener);
        return bar;
    }

    private TextView label(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        return view;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_export:
                exportData();
                return true;
            case R.id.menu_import:
                importData();
                return true;
            case R.id.menu_cancel_subscription:
                AppUtils.showCustomDialog(this, getString(R.string.app_name),
                        getString(R.string.cancel_subscription_confirm), getString(R.string.yes),
                        getString(R.string.no), new ConfirmCancelClickListener(this), new NegativeClickListener(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reset period: the buttons are in the order of resetMode, 0 daily, 1 weekly, 2 monthly.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppTimerService.resetMode = group.indexOfChild(group.findViewById(checkedId));
        savePrefs();
    }

    /**
     * Writes the settings under the keys and types AppTimerService.onCreate reads.
     */
    void savePrefs() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("indicator", AppTimerService.indicatorEnabled)
                .putBoolean("bautostart", AppTimerService.autoStart)
                .putBoolean("hidenotify", AppTimerService.hideNotification)
                .putBoolean("usestatusbar", AppTimerService.useStatusBar)
                .putBoolean("usetop", AppTimerService.useTop)
                .putBoolean("buseshadow", AppTimerService.useShadow)
                .putBoolean("bsilentmode", AppTimerService.silentMode)
                .putBoolean("bshowprefix", AppTimerService.showPrefix)
                .putInt("currenttextalphaindex", AppTimerService.textAlphaIndex)
                .putInt("alpha", AppTimerService.backgroundAlphaIndex)
                .putInt("corner", AppTimerService.cornerIndex)
                .putInt("textcolor", AppTimerService.textColorIndex)
                .putInt("red", AppTimerService.customRed)
                .putInt("green", AppTimerService.customGreen)
                .putInt("blue", AppTimerService.customBlue)
                .putBoolean("usesize", AppTimerService.useCustomSize)
                .putInt("useheight", AppTimerService.heightSetting)
                .putInt("usewidth", AppTimerService.widthSetting)
                .putInt("usefontsize", AppTimerService.fontSize)
                .putBoolean("usepredefinedfont", AppTimerService.usePredefinedFont)
                .putString("customfontname", AppTimerService.customFontName)
                .putInt("portxlocvalue", AppTimerService.portraitX)
                .putInt("portylocvalue", AppTimerService.portraitY)
                .putInt("landxlocvalue", AppTimerService.landscapeX)
                .putInt("landylocvalue", AppTimerService.landscapeY)
                .putInt("reset", AppTimerService.resetMode)
                .putBoolean("baskrate", AppTimerService.askRate)
                .apply();
    }

    void showProgress() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    // The canShow...Tab checks answer true when the page may be shown without a password.
    static boolean canShowSettingsTab(AppTimerActivity a) {
        return !isPasswordLocked();
    }

    static boolean canShowStatisticsTab(AppTimerActivity a) {
        return !AppTimerService.protectStatistics || !isPasswordLocked();
    }

    static boolean canShowAlertsTab(AppTimerActivity a) {
        return !AppTimerService.protectAlert || !isPasswordLocked();
    }

    /**
     * True while protection is on with a password set and nobody has logged in this session.
     */
    static boolean isPasswordLocked() {
        return AppTimerService.passwordProtected && !AppTimerService.encryptedPassword.equals("")
                && !AppTimerService.hasCheckedPermission;
    }

    /**
     * Puts the login in place of page index; the tab bar commits the transaction.
     */
    static void showLogin(AppTimerActivity a, FragmentTransaction ft, int index) {
        mainScrollView = (ScrollView) a.findViewById(R.id.mainScrollview);
        mainScrollView.setVisibility(View.GONE);
        LoginFragment login = new LoginFragment();
        login.setPageIndex(index);
        ft.replace(R.id.fragment_container, login);
    }

    /**
     * After a right password: shows the page of the tab the login stood for.
     */
    void showSection(int pageIndex) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tabListeners[pageIndex].onTabSelected(getSupportActionBar().getSelectedTab(), ft);
        ft.commit();
    }

    void showMainPage() {
        getSupportActionBar().setSelectedNavigationItem(0);
    }

    void scrollToView(View view) {
        mainScrollView.post(new ScrollToViewRunnable(this, view, mainScrollView));
    }

    /**
     * Start at boot only acts while the indicator is on (BootReceiver needs both).
     */
    static void setAutoStartCheckEnabled(AppTimerActivity a, boolean enabled) {
        a.autoStartCheck.setEnabled(enabled);
    }

    void setCustomSizeEnabled(boolean enabled) {
        widthSeekBar.setEnabled(enabled);
        heightSeekBar.setEnabled(enabled);
        fontSizeSeekBar.setEnabled(enabled);
    }

    void updateKitkatWarning() {
        kitkatWarning.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppTimerService.useCustomSize
                && !AppTimerService.useTop ? View.VISIBLE : View.GONE);
    }

    void updateTouchThroughWarning() {
        touchThroughWarning.setVisibility(AppTimerService.useTop ? View.GONE : View.VISIBLE);
    }

    void updateFontControls() {
        predefinedFontCheck.setChecked(AppTimerService.usePredefinedFont);
        fontSpinner.setEnabled(AppTimerService.usePredefinedFont);
        selectFontButton.setEnabled(AppTimerService.usePredefinedFont);
    }

    /**
     * Lists the names loadTypeface knows: the built-in ones and the files in both font folders.
     */
    void initFontSpinner() {
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(getString(R.string.pick_default_font),
                "Default Bold", "San Serif", "Serif"));
        for (String dir : new String[] { "/system/fonts",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/fonts" }) {
            String[] files = new File(dir).list();
            if (files != null) {
                Arrays.sort(files);
                names.addAll(Arrays.asList(files));
            }
        }
        fontSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
        fontSpinner.setSelection(Math.max(0, names.indexOf(AppTimerService.customFontName)));
        fontSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));
    }

    /**
     * The free-position dialog (showDialog(0)). Each bar's listener moves and saves the overlay.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        locationDialog = new Dialog(this);
        locationDialog.setContentView(R.layout.dialog_location);
        portXSeekBar = (SeekBar) locationDialog.findViewById(R.id.sbPortX);
        portYSeekBar = (SeekBar) locationDialog.findViewById(R.id.sbPortY);
        landXSeekBar = (SeekBar) locationDialog.findViewById(R.id.sbLandX);
        landYSeekBar = (SeekBar) locationDialog.findViewById(R.id.sbLandY);
        portXLabel = (TextView) locationDialog.findViewById(R.id.tvPortX);
        portYLabel = (TextView) locationDialog.findViewById(R.id.tvPortY);
        landXLabel = (TextView) locationDialog.findViewById(R.id.tvLandX);
        landYLabel = (TextView) locationDialog.findViewById(R.id.tvLandY);
        portXSeekBar.setMax(AppTimerService.displayWidth);
        portYSeekBar.setMax(AppTimerService.displayHeight);
        landXSeekBar.setMax(AppTimerService.displayHeight);
        landYSeekBar.setMax(AppTimerService.displayWidth);
        portXSeekBar.setOnSeekBarChangeListener(new PortraitXSeekListener(this));
        portYSeekBar.setOnSeekBarChangeListener(new PortraitYSeekListener(this));
        landXSeekBar.setOnSeekBarChangeListener(new LandscapeXSeekListener(this));
        landYSeekBar.setOnSeekBarChangeListener(new LandscapeYSeekListener(this));
        portXSeekBar.setProgress(AppTimerService.portraitX);
        portYSeekBar.setProgress(AppTimerService.portraitY);
        landXSeekBar.setProgress(AppTimerService.landscapeX);
        landYSeekBar.setProgress(AppTimerService.landscapeY);
        locationDialog.findViewById(R.id.btnPortX).setOnClickListener(new PortraitXValueClickListener(this));
        locationDialog.findViewById(R.id.btnPortY).setOnClickListener(new PortraitYValueClickListener(this));
        locationDialog.findViewById(R.id.btnLandX).setOnClickListener(new LandscapeXValueClickListener(this));
        locationDialog.findViewById(R.id.btnLandY).setOnClickListener(new LandscapeYValueClickListener(this));
        locationDialog.findViewById(R.id.btnLocationReset).setOnClickListener(new ResetSlidersClickListener(this));
        locationDialog.findViewById(R.id.btnLocationClose).setOnClickListener(new CloseLocationDialogClickListener(this));
        locationDialog.setOnKeyListener(new BackKeyDismissListener(this, locationDialog));
        return locationDialog;
    }

    /**
     * Typed value for one of the position bars.
     */
    void openIndicatorDialog(SeekBar target) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_value);
        EditText edit = (EditText) dialog.findViewById(R.id.txtValue);
        Button button = (Button) dialog.findViewById(R.id.btnValueOk);
        edit.setText(String.valueOf(target.getProgress()));
        button.setOnClickListener(new ValueDialogOkClickListener(this, 0, dialog, edit, button, target));
        edit.setOnEditorActionListener(new ValueDialogEditorActionListener(this, 0, dialog, edit, button, target));
        dialog.show();
    }

    /**
     * A value that is no number counts as 0; the bar keeps it within 0..max, and its listener
     * stores it.
     */
    void applyIndicatorSettings(int mode, Dialog dialog, EditText input, EditText field, SeekBar target) {
        int value;
        try {
            value = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            value = 0;
        }
        target.setProgress(value);
        AppUtils.hideKeyboard(this, field);
        dialog.dismiss();
    }

    /**
     * The listeners are attached first, so setting the bars shows the stored colour.
     */
    void showColorPicker() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_color);
        redSeekBar = (SeekBar) dialog.findViewById(R.id.sbRed);
        greenSeekBar = (SeekBar) dialog.findViewById(R.id.sbGreen);
        blueSeekBar = (SeekBar) dialog.findViewById(R.id.sbBlue);
        redValue = (TextView) dialog.findViewById(R.id.tvRed);
        greenValue = (TextView) dialog.findViewById(R.id.tvGreen);
        blueValue = (TextView) dialog.findViewById(R.id.tvBlue);
        colorPreview = dialog.findViewById(R.id.vColorPreview);
        redSeekBar.setOnSeekBarChangeListener(new CustomRedSeekBarListener(this));
        greenSeekBar.setOnSeekBarChangeListener(new CustomGreenSeekBarListener(this));
        blueSeekBar.setOnSeekBarChangeListener(new CustomBlueSeekBarListener(this));
        redSeekBar.setProgress(AppTimerService.customRed);
        greenSeekBar.setProgress(AppTimerService.customGreen);
        blueSeekBar.setProgress(AppTimerService.customBlue);
        dialog.findViewById(R.id.btnColorClose).setOnClickListener(new ColorPickerCloseClickListener(this, dialog));
        dialog.setOnDismissListener(new ColorPickerDismissListener(this));
        dialog.show();
    }

    /**
     * Usage access prompt; once access is granted WaitForUiTask brings this screen back.
     */
    static void showUsageAccessDialog(AppTimerActivity a) {
        AppUtils.showCustomDialog(a, a.getString(R.string.app_name), a.getString(R.string.usage_access_message),
                a.getString(R.string.ok), a.getString(R.string.cancel), new UsageAccessClickListener(a),
                new DismissClickListener(a));
    }

    /**
     * Copies the alert and category databases to the app folder on external storage.
     */
    void exportData() {
        boolean done = false;
        try {
            done = new AlertDbHelper(this).backupToSdCard(this) & new CatDbHelper(this).backupToSdCard(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, done ? R.string.data_export_ok : R.string.data_export_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes both databases back from the app folder if each opens with its table. Timing is
     * suspended for the next few look-ups so the timers reload with the new alerts.
     */
    void importData() {
        String dir = AppUtils.getAppDirectoryPath();
        String message = getString(R.string.data_file_import_pro_free_not_valid);
        if (isDataFile(dir + "/alert", "alert") && isDataFile(dir + "/cat", "cat")) {
            try {
                for (String name : new String[] { "alert", "cat" }) {
                    SQLiteDatabase.deleteDatabase(getDatabasePath(name));
                    try (FileInputStream in = new FileInputStream(dir + "/" + name)) {
                        AppUtils.copyFile(in, new FileOutputStream(getDatabasePath(name)));
                    }
                }
                AppTimerService.timerSuspended = true;
                AppTimerService.suspendCounter = 0;
                AppTimerService.reloadAlertGroups();
                message = getString(R.string.data_file_import_ok);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppUtils.showSimpleDialog(this, getString(R.string.app_name), message, getString(R.string.ok),
                new ImportResultClickListener(this));
    }

    private static boolean isDataFile(String path, String table) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            DatabaseUtils.queryNumEntries(db, table);
            db.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After an import, offers to uninstall the Free or Pro edition the data came from.
     */
    void offerUninstallOtherEdition() {
        for (String packageName : new String[] { "info.selmevia.android.AppTimer",
                "info.selmevia.android.AppTimerPro" }) {
            if (AppUtils.isPackageInstalled(packageName, this)) {
                AppUtils.showCustomDialog(this, getString(R.string.app_name),
                        getString(R.string.uninstall_other_edition, AppUtils.getAppLabel(this, packageName)),
                        getString(R.string.yes), getString(R.string.no), new UninstallClickListener(this, packageName),
                        new CancelDialogClickListener(this));
                return;
            }
        }
    }

    /**
     * Billing stand-in: nothing was bought, so there is no subscription to cancel.
     */
    void cancelSubscription() {
        Toast.makeText(this, R.string.no_subscription, Toast.LENGTH_LONG).show();
    }
}
