/*
 * Lists the video folders found on storage and acts on them. Outside selection mode, each onResume
 * clears the folder and video lists and checks storage access: all-files access from API 30, the
 * read permission below it. It then loads the list and the resume button, or shows the permission
 * prompt; granting access leads through showFolderList back into onResume. A long press sets
 * selectionMode, which swaps the toolbar menu, feeds selectedFolders and selectedVideos, and stops
 * onResume from reloading until exitSelectionMode clears and reloads. Side-menu items open
 * settings, feedback, sharing, store and about views, and back presses close those first.
 */
package com.zenlavex.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import sorting.SortComparator;
import compat.InsetsListener;
import androidx.core.splashscreen.SplashScreen;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import util.ToastUtils;
import model.VideoItem;
import com.google.android.material.navigation.NavigationView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import snackbar.SnackbarHelper;
import util.FileFormatUtils;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import androidx.core.view.ViewCompat;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Serves as its own navigation listener, registered in onCreate, and as a long-click listener
 * whose onLongClick starts selection mode; it also passes itself to each new FoldersAdapter.
 */
public class FoldersActivity extends AppCompatActivity implements View.OnLongClickListener, NavigationView.OnNavigationItemSelectedListener {

    public static final int NO_FLAG = 0;
    public RecyclerView recyclerView;
    public androidx.cardview.widget.CardView aboutCard;
    public androidx.cardview.widget.CardView settingsCard;
    public SharedPreferences prefs;
    public SwipeRefreshLayout swipeRefresh;
    public FoldersAdapter adapter;
    /**
     * Armed by the first back press; a back press while it is true exits through
     * super.onBackPressed. Within this class only onBackPressed sets it.
     */
    public boolean backPressedOnce = false;
    /**
     * True from the first onLongClick until exitSelectionMode; while set, onResume leaves the
     * lists alone, so the selection survives a trip to another screen such as the system delete
     * dialog.
     */
    public boolean selectionMode = false;
    public LinearLayout emptyLayout;
    public LinearLayout playlistLayout;
    public android.widget.RelativeLayout permissionLayout;
    public View rootView;
    public LinearLayout addLayout;
    public SharedPreferences.Editor prefsEditor;
    public MaterialToolbar toolbar;
    public MaterialDivider divider;
    public com.google.android.material.navigation.NavigationView navigationView;
    /**
     * Despite the name, holds the video items from MediaFileUtils.loadVideos: select-all copies it
     * into selectedVideos, whose entries the delete path casts to VideoItem. loadFolders replaces
     * the list object on each load, so an older reference goes stale.
     */
    public ArrayList allFolders = new ArrayList();
    /**
     * Videos marked for deletion; select-all fills it with all of allFolders, and deselect,
     * entering and leaving selection mode empty it.
     */
    public final ArrayList selectedVideos = new ArrayList<>();
    /**
     * Selected folder paths, cast to String by rename. Its size compared with folders.size()
     * drives both the toolbar counter and the select-all toggle.
     */
    public final ArrayList selectedFolders = new ArrayList<>();
    public AdView adView;
    /**
     * Final, so it is only cleared and sorted in place, never replaced; loadFolders shows the
     * empty layout when it holds nothing.
     */
    public final ArrayList folders = new ArrayList<>();
    public FloatingActionButton fab;
    public AppUpdateManager appUpdateManager;
    /**
     * Copy of the playerOpenFirstTime preference taken in setupFab; exitSelectionMode uses it to
     * decide whether the fab comes back.
     */
    public boolean openedFirstTime;

    /**
     * Hides each part of the folder screen and leaves only the permission layout visible;
     * showFolderList reverses each of these steps.
     */
    public final void showPermissionPrompt() {
        swipeRefresh.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        playlistLayout.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads videos, then shows the folders sorted in a new adapter, or the empty layout when
     * there are none. Callers clear folders and allFolders before calling it.
     */
    public final void loadFolders() {
        // Reassigns the field, so an adapter built earlier keeps the previous list until the new
        // adapter below replaces it.
        allFolders = com.zenlavex.gix.rs.utils.MediaFileUtils.loadVideos(this, true);

        ArrayList folders = this.folders;
        // With no folders the method returns before building an adapter, so whatever adapter was
        // set before stays attached to the now hidden list.
        if (folders == null || folders.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Sorts in place before the adapter is built, so rows appear in comparator order from the
        // first layout.
        Collections.sort(folders, new SortComparator(2));

        adapter = new FoldersAdapter(allFolders, folders, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Lets the list cache as many off-screen row views as the adapter has paths, so rows
        // scrolled away can return without being rebuilt.
        recyclerView.setItemViewCacheSize(adapter.paths.size());

        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Matches the item id against fixed resource ids, and each handler starts by hiding the
     * navigation view. An unmatched id does nothing, and true is returned in every case, so the
     * selection counts as handled.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) { 
        int itemId = item.getItemId();
        
        if (itemId == 2131362366) refreshStorage();
        else if (itemId == 2131362409) showSettings();
        else if (itemId == 2131361954) showFeedbackDialog();
        else if (itemId == 2131362425) shareApp();
        else if (itemId == 2131362575) openStorePage();
        else if (itemId == 2131362329) openStoreListing();
        else if (itemId == 2131362130) showAboutDialog();
        else if (itemId == 2131362028) exitApp();
        return true;
    }

    /**
     * Clears both lists, asks the media scanner to rescan the storage root, and keeps a
     * non-cancelable progress dialog up while FolderActionTask waits to run.
     */
    public final void refreshStorage() {
        navigationView.setVisibility(View.GONE);
        allFolders.clear();
        folders.clear();
        android.app.ProgressDialog pd = new android.app.ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Refreshing Storage...");
        pd.show();

        // The scan targets the external storage root as a file URI; sendBroadcast does not wait
        // for the scan to finish, hence the fixed delay below.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File file = new File(Environment.getExternalStorageDirectory().toString());
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

        // After 2000 ms on this thread's looper, FolderActionTask runs with this activity and the
        // dialog. Being non-cancelable, the dialog stays until code holding it dismisses it.
        new Handler().postDelayed(new FolderActionTask(this, pd), 2000);
    }

    /**
     * Shows the settings card and fills its controls from playerPref. The switch, checkbox and
     * spinner listeners share the one editor made here, and okBtn's listener receives it too.
     */
    public final void showSettings() {
        navigationView.setVisibility(View.GONE);
        // Same preference file as the prefs field, opened again here.
        SharedPreferences prefs = getSharedPreferences("playerPref", 0);
        SharedPreferences.Editor edit = prefs.edit();
        settingsCard.setVisibility(View.VISIBLE);

        boolean isSWDecoderOn = prefs.getBoolean("isSWDecoderOn", true);
        boolean darkModeTurnOn = prefs.getBoolean("darkModeTurnOn", false);
        boolean isFF_RW_LockOn = prefs.getBoolean("ff_rwOnLockedScreen", false);
        boolean isPlayPauseLockOn = prefs.getBoolean("playPauseOnLockedScreen", false);
        boolean autoPlayOn = prefs.getBoolean("isAutoPlayOn", true);
        boolean isAutoPIPOn = prefs.getBoolean("isAutoPIPOn", true);
        boolean isSaveBrightnessOn = prefs.getBoolean("isSaveBrightnessOn", true);
        boolean isPlayTwoXSpeedOn = prefs.getBoolean("isPlayTwoXSpeedOn", true);
        // Used directly as the position in lockOrientation: 0 is Auto Rotate, 1 Portrait and 2
        // Landscape.
        int actionBtn = prefs.getInt("lockDefaultOrientation", 0);
        // Falls back to the text "null", not a null reference, so indexOfLanguage gets a string
        // when nothing is stored; subtitles fall back to "en" on the next line.
        String audioAvailable = prefs.getString("isPrefsAudio_Available", "null");
        String subtitlesAvailable = prefs.getString("isPrefsSubs_Available", "en");

        String[] lockOrientation = {"Auto Rotate", "Portrait", "Landscape"};
        // Audio choices. Index 0 is Auto Selected, and the rest line up with
        // preferredTextLanguage, so one index names the same language in both arrays.
        String[] preferredLanguage = {"Auto Selected", "Afrikaans", "Amharic", "Arabic", "Azerbaijani", "Belarusian",
                "Bulgarian", "Bengali", "Bosnian", "Catalan", "Czech", "Danish", "German", "Greek", "English", "Spanish",
                "Estonian", "Basque", "Persian", "Finnish", "Filipino", "French", "Galician", "Gujarati", "Hebrew",
                "Hindi", "Croatian", "Hungarian", "Armenian", "Indonesian", "Icelandic", "Italian", "Japanese",
                "Georgian", "Kazakh", "Khmer", "Kannada", "Korean", "Kyrgyz", "Lao", "Lithuanian", "Latvian",
                "Macedonian", "Malayalam", "Mongolian", "Marathi", "Malay", "Burmese", "Norwegian Bokmål", "Nepali",
                "Dutch", "Norwegian", "Odia", "Punjabi", "Polish", "Portuguese", "Romanian", "Russian", "Sinhala",
                "Slovak", "Slovenian", "Albanian", "Serbian", "Swedish", "Swahili", "Tamil", "Telugu", "Thai",
                "Tagalog", "Turkish", "Ukrainian", "Urdu", "Uzbek", "Vietnamese", "Chinese"};
        // Same languages in the same order, with Disabled in place of Auto Selected at index 0.
        String[] preferredTextLanguage = {"Disabled", "Afrikaans", "Amharic", "Arabic", "Azerbaijani", "Belarusian",
                "Bulgarian", "Bengali", "Bosnian", "Catalan", "Czech", "Danish", "German", "Greek", "English", "Spanish",
                "Estonian", "Basque", "Persian", "Finnish", "Filipino", "French", "Galician", "Gujarati", "Hebrew",
                "Hindi", "Croatian", "Hungarian", "Armenian", "Indonesian", "Icelandic", "Italian", "Japanese",
                "Georgian", "Kazakh", "Khmer", "Kannada", "Korean", "Kyrgyz", "Lao", "Lithuanian", "Latvian",
                "Macedonian", "Malayalam", "Mongolian", "Marathi", "Malay", "Burmese", "Norwegian Bokmål", "Nepali",
                "Dutch", "Norwegian", "Odia", "Punjabi", "Polish", "Portuguese", "Romanian", "Russian", "Sinhala",
                "Slovak", "Slovenian", "Albanian", "Serbian", "Swedish", "Swahili", "Tamil", "Telugu", "Thai",
                "Tagalog", "Turkish", "Ukrainian", "Urdu", "Uzbek", "Vietnamese", "Chinese"};

        android.widget.ImageView closeAbt = findViewById(2131362414);
        android.widget.Button okBtn = findViewById(2131362422);
        // Bound to the isSWDecoderOn value.
        com.google.android.material.materialswitch.MaterialSwitch swwwwww = findViewById(2131362418);
        com.google.android.material.materialswitch.MaterialSwitch darkModeSwitch = findViewById(2131362417);
        com.google.android.material.materialswitch.MaterialSwitch autoPlaySwitch = findViewById(2131362413);
        com.google.android.material.materialswitch.MaterialSwitch autoPipSwitch = findViewById(2131362412);
        android.widget.RelativeLayout BgPlaybackLayout = findViewById(2131362224);
        com.google.android.material.materialswitch.MaterialSwitch saveBrightnessSwitch = findViewById(2131362416);
        CheckBox ff_rwOnLockedScreen = findViewById(2131362419);
        CheckBox playPauseOnLockedScreen = findViewById(2131362421);
        CheckBox playTwoXSpeed = findViewById(2131362410);
        Spinner actionBarSpnr = findViewById(2131362423);
        Spinner audioLanguageSpnr = findViewById(2131362411);
        Spinner subtitlesLanguageSpnr = findViewById(2131362424);
        LinearLayout policy_privacyLay = findViewById(2131362131);

        // The close and privacy-policy views both go to FoldersClickListener, told apart only by
        // the codes 7 and 8.
        closeAbt.setOnClickListener(new FoldersClickListener(this, 7));
        policy_privacyLay.setOnClickListener(new FoldersClickListener(this, 8));
        okBtn.setOnClickListener(new com.zenlavex.app.player.SettingsClickListener(edit, this, 2));

        // Values are set before the listeners are attached below, so loading stored state does not
        // fire them and write it back through the editor.
        swwwwww.setChecked(isSWDecoderOn);
        darkModeSwitch.setChecked(darkModeTurnOn);
        ff_rwOnLockedScreen.setChecked(isFF_RW_LockOn);
        playPauseOnLockedScreen.setChecked(isPlayPauseLockOn);
        autoPlaySwitch.setChecked(autoPlayOn);
        autoPipSwitch.setChecked(isAutoPIPOn);
        saveBrightnessSwitch.setChecked(isSaveBrightnessOn);
        playTwoXSpeed.setChecked(isPlayTwoXSpeedOn);
        
        // Below API 26 the background-playback row is hidden.
        if (Build.VERSION.SDK_INT < 26) BgPlaybackLayout.setVisibility(View.GONE);

        // Each SettingsCheckedListener gets a distinct index from 0 to 7 plus the shared editor,
        // and the index is all that sets one apart from another, so each index must stay paired
        // with its control.
        playTwoXSpeed.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(0, edit));
        saveBrightnessSwitch.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(1, edit));
        autoPipSwitch.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(2, edit));
        autoPlaySwitch.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(3, edit));
        swwwwww.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(4, edit));
        darkModeSwitch.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(5, edit));
        ff_rwOnLockedScreen.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(6, edit));
        playPauseOnLockedScreen.setOnCheckedChangeListener(new com.zenlavex.gix.rs.utils.SettingsCheckedListener(7, edit));

        ArrayAdapter actionBarAdap = new ArrayAdapter(this, android.R.layout.simple_spinner_item, lockOrientation);
        actionBarAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionBarSpnr.setAdapter(actionBarAdap);
        actionBarSpnr.setSelection(actionBtn);
        actionBarSpnr.setOnItemSelectedListener(new com.zenlavex.gix.rs.utils.SpinnerSelectionListener(0, edit));

        ArrayAdapter preferredLanguageAdap = new ArrayAdapter(this, android.R.layout.simple_spinner_item, preferredLanguage);
        preferredLanguageAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioLanguageSpnr.setAdapter(preferredLanguageAdap);
        // indexOfLanguage turns the stored value into a spinner position. The same function also
        // serves the subtitle spinner, which fits because both arrays share positions after index
        // 0.
        int i_prefAudio = ToastUtils.indexOfLanguage(audioAvailable);
        audioLanguageSpnr.setSelection(i_prefAudio);
        // The two LanguageSelectionListener instances differ only in their array and their final 0
        // or 1.
        audioLanguageSpnr.setOnItemSelectedListener(new com.zenlavex.gix.rs.utils.LanguageSelectionListener(edit, preferredLanguage, 0));

        ArrayAdapter preferredTextLanguageAdap = new ArrayAdapter(this, android.R.layout.simple_spinner_item, preferredTextLanguage);
        preferredTextLanguageAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subtitlesLanguageSpnr.setAdapter(preferredTextLanguageAdap);
        int i_prefSubtitles = ToastUtils.indexOfLanguage(subtitlesAvailable);
        subtitlesLanguageSpnr.setSelection(i_prefSubtitles);
        subtitlesLanguageSpnr.setOnItemSelectedListener(new com.zenlavex.gix.rs.utils.LanguageSelectionListener(edit, preferredTextLanguage, 1));
    }
    
    /**
     * Builds a non-cancelable feedback dialog, so back presses and outside taps leave it open; the
     * dialog itself goes to both button listeners.
     */
    public final void showFeedbackDialog() {
        navigationView.setVisibility(View.GONE);
        Dialog onMenuMoreClickBTM = new Dialog(this);
        onMenuMoreClickBTM.setContentView(2131558456);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
        // content.
        Objects.requireNonNull(onMenuMoreClickBTM.getWindow()).setLayout(-1, -2);
        onMenuMoreClickBTM.setCancelable(false);

        EditText mail_subject = onMenuMoreClickBTM.findViewById(2131362192);
        EditText mail_reason = onMenuMoreClickBTM.findViewById(2131362191);
        CheckBox mail_device_info = onMenuMoreClickBTM.findViewById(2131362019);
        Button cancelBTN = onMenuMoreClickBTM.findViewById(2131362018);
        Button sendBTN = onMenuMoreClickBTM.findViewById(2131362020);

        // Device details are read when the dialog opens and handed to EmailFeedbackListener along
        // with the device-info checkbox and both text fields.
        String androidVER = Build.VERSION.RELEASE;
        String deviceMODEL = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        // totalMem is the device's total RAM in bytes; formatFileSize turns it into a readable
        // size with a unit.
        String deviceRAM = "RAM: " + Formatter.formatFileSize(this, memInfo.totalMem);

        sendBTN.setOnClickListener(new com.zenlavex.gix.rs.utils.EmailFeedbackListener(mail_subject, mail_device_info, mail_reason, androidVER, this, deviceMODEL, manufacturer, deviceRAM, onMenuMoreClickBTM));
        cancelBTN.setOnClickListener(new com.zenlavex.gix.rs.utils.DismissDialogListener(onMenuMoreClickBTM, 2));
        onMenuMoreClickBTM.show();
    }
    
    /**
     * Shares a plain-text invitation through the system chooser. The store link ends with the
     * running package name, so it matches whatever package the app is installed as.
     */
    public final void shareApp() {
        navigationView.setVisibility(View.GONE);
        Intent txt = new Intent(Intent.ACTION_SEND);
        txt.setType("text/plain");
        String subject = "Gix Player";
        String body = "Hey, I have installed Gix Player-Lite HD video player app.You should definitely try this App, it is light and it supports all video-audio format and also it has WhatsApp status saver. Click here to install https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        txt.putExtra(Intent.EXTRA_SUBJECT, subject);
        txt.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(txt, "Share Via"));
    }
    
    /**
     * Opens the store page for a fixed package id, not for getPackageName().
     */
    public final void openStorePage() {
        navigationView.setVisibility(View.GONE);
        FileFormatUtils.openStorePage(this, "com.zenlavex.gix.rs");
    }
    
    /**
     * Same call and package as openStorePage, so both menu items lead to the same page.
     */
    public final void openStoreListing() {
        navigationView.setVisibility(View.GONE);
        FileFormatUtils.openStorePage(this, "com.zenlavex.gix.rs");
    }
    
    /**
     * Unlike the feedback dialog, the about dialog stays cancelable; its close, privacy-policy and
     * terms views each get a listener.
     */
    public final void showAboutDialog() {
        navigationView.setVisibility(View.GONE);
        Dialog dialog_about = new Dialog(this);
        // Gravity 17 is Gravity.CENTER.
        Objects.requireNonNull(dialog_about.getWindow()).setGravity(17);
        dialog_about.setContentView(2131558457);
        dialog_about.getWindow().setLayout(-1, -2);
        ImageView close = dialog_about.findViewById(2131362084);
        TextView privacyPolicy = dialog_about.findViewById(2131362522);
        TextView termsCondition = dialog_about.findViewById(2131362350);

        close.setOnClickListener(new com.zenlavex.gix.rs.utils.DismissDialogListener(dialog_about, 1));
        // FoldersClickListener codes 5 and 6 separate the two links.
        privacyPolicy.setOnClickListener(new FoldersClickListener(this, 5));
        termsCondition.setOnClickListener(new FoldersClickListener(this, 6));
        dialog_about.show();
    }
    
    /**
     * Calls super.onBackPressed directly, skipping this class's overlay, fragment, selection and
     * double-tap checks.
     */
    public final void exitApp() {
        navigationView.setVisibility(View.GONE);
        super.onBackPressed();
    }

    /**
     * Request codes are checked one by one: 11 returns from the all-files-access screen, 22 from
     * the MediaStore delete confirmation, 3214 brings a URI to keep access to, and 69 reports the
     * update result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only API 30 and up runs this check. When access is granted the list is shown; otherwise
        // a non-cancelable dialog offers the grant button again.
        if (requestCode == 11 && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                showFolderList();
            } else {
                Dialog dialog = new Dialog(this);
                dialog.setContentView(2131558461);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setLayout(-1, -2);
                dialog.setCancelable(false);

                Button grantPermission = dialog.findViewById(2131362123);
                grantPermission.setOnClickListener(new com.zenlavex.app.player.SettingsClickListener(this, dialog, 1));
                dialog.show();
            }
        }

        // A cancelled or failed delete leaves selection mode on; only RESULT_OK exits it, which
        // also reloads the lists.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            exitSelectionMode();
            SnackbarHelper.make(rootView, "Videos Delete Successful").show();
        }

        // A missing intent or a non-OK result is ignored. releaseTreeGrants runs before the new
        // grant is persisted, so the new URI is not among the grants it releases.
        if (requestCode == 3214) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                com.zenlavex.gix.rs.utils.MediaFileUtils.releaseTreeGrants(getContentResolver());
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Toast.makeText(this, "Permission granted\n now try to rename or delete again", Toast.LENGTH_LONG).show();
            }
        }

        // Any result other than RESULT_OK, a user cancel included, shows the failure message.
        if (requestCode == 69 && resultCode != RESULT_OK) {
            SnackbarHelper.make(rootView, "Update failed..!!").show();
        }
    }

    /**
     * Order matters: open overlays close first and use up the press, then a non-empty fragment
     * back stack stops everything else, then selection mode ends, and only after that does the
     * double-tap exit apply.
     */
    @Override
    public final void onBackPressed() {
        if (navigationView.getVisibility() == View.VISIBLE || settingsCard.getVisibility() == View.VISIBLE || aboutCard.getVisibility() == View.VISIBLE) {
            navigationView.setVisibility(View.GONE);
            settingsCard.setVisibility(View.GONE);
            aboutCard.setVisibility(View.GONE);
            return;
        }
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        // Returns without calling super, so while fragments are stacked this method neither pops
        // them nor exits.
        if (fragmentCount != 0) {
            return;
        }
        if (selectionMode) {
            exitSelectionMode();
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            // First press arms the flag, shows the hint, and after 2000 ms runs FoldersRunnable
            // with code 0 and this activity.
            backPressedOnce = true;
            SnackbarHelper.make(rootView, "Double Tap on Back to Exit").show();
            android.os.Handler handler = new Handler();
            Runnable run1 = new FoldersRunnable(this, 0);
            handler.postDelayed(run1, 2000);
        }
    }

    // The saved dark mode choice applies from the first screen on, as the settings switch sets it,
    // before AppCompat takes the mode for this screen.
    @Override
    protected void attachBaseContext(Context base) {
        AppCompatDelegate.setDefaultNightMode(base.getSharedPreferences("playerPref", MODE_PRIVATE).getBoolean("darkModeTurnOn", false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.attachBaseContext(base);
    }

    /**
     * Each onCreate also fires a background FoldersRunnable and asks for update info, both
     * completing after this method returns.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        // The splash screen is installed before super.onCreate, with InsetsListener(11) as its
        // keep-on-screen condition.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(new InsetsListener(11));

        super.onCreate(bundle);
        // Edge-to-edge is turned on before the content view is set; window insets for the main
        // layout then go to InsetsListener(12).
        androidx.activity.EdgeToEdge.enable(this);
        setContentView(2131558428);
        
        View mainLayoutOne = findViewById(2131362193);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayoutOne, new InsetsListener(12));

        prefs = getSharedPreferences("playerPref", 0);
        prefsEditor = prefs.edit();

        // The content root anchors every snackbar this class shows.
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(2131362143);
        // The same title resource that exitSelectionMode restores after the selection counter has
        // replaced it.
        toolbar.setTitle(2131886252);
        setSupportActionBar(toolbar);
        divider = findViewById(2131361993);

        swipeRefresh = findViewById(2131362108);
        recyclerView = findViewById(2131362110);
        permissionLayout = findViewById(2131362098);
        emptyLayout = findViewById(2131362267);
        addLayout = findViewById(2131362603);
        playlistLayout = findViewById(2131362269);

        addLayout.setOnClickListener(new FoldersClickListener(this, 1));
        playlistLayout.setOnClickListener(new FoldersClickListener(this, 2));

        fab = findViewById(2131362082);

        Button btnGetPermission = findViewById(2131362122);
        TextView btnCancel = findViewById(2131362119);

        adView = findViewById(2131361864);
        navigationView = findViewById(2131362258);
        settingsCard = findViewById(2131362420);
        aboutCard = findViewById(2131362132);

        // A null tint list keeps the menu icons in their own colors instead of a shared tint.
        navigationView.setItemIconTintList(null);

        btnCancel.setOnClickListener(new FoldersClickListener(this, 3));
        btnGetPermission.setOnClickListener(new FoldersClickListener(this, 4));

        /* What AppUpdateManagerFactory.create(this) does inside the library:
        // Lazily create the shared update component
        UpdateComponent component;
        // Creation is checked under the class lock, so only one component is created per process
        // even if activities race here.
        synchronized (FileFormatUtils.class) {
            if (FileFormatUtils.component == null) {
                Context applicationContext = getApplicationContext();
                // Uses the application context so the static component does not hold this
                // activity. Falls back to the activity only if that context is null.
                ContextModule module = new ContextModule(applicationContext == null ? this : applicationContext, 14);
                FileFormatUtils.component = new UpdateComponent(module);
            }
            component = FileFormatUtils.component;
        }
        appUpdateManager = (UpdateManager) component.managerProvider.get();
        */
        appUpdateManager = AppUpdateManagerFactory.create(this);
        navigationView.setNavigationItemSelectedListener(this);

        // FoldersRunnable code 1 runs on a new background thread, off the main thread, where views
        // must not be touched directly.
        new Thread(new FoldersRunnable(this, 1)).start();
        // An AppUpdateListener instance handles pull-to-refresh, separate from the one that
        // receives update info below.
        swipeRefresh.setOnRefreshListener(new AppUpdateListener(this));

        // Request update info; without a service connection the task fails with error -9
        /* What getAppUpdateInfo() does inside the library:
        UpdateManager manager = appUpdateManager;
        UpdateService service = manager.service;
        String packageName = manager.context.getPackageName();
        PendingTask task;
        // Without a service connection, the task is completed at once with error -9 instead of
        // sending a request.
        if (service.connection == null) {
            PlayLogger logger = UpdateService.logger;
            Object[] args = {-9};
            // Priority 6 is Log.ERROR. The message is formatted only when that level is loggable.
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", args));
            }
            UpdateException error = new UpdateException(-9);
            task = new PendingTask();
            // Completion state is set under the task lock, and listeners are flushed only after
            // the lock is released.
            synchronized (task.lock) {
                task.checkNotComplete();
                task.complete = true;
                task.exception = error;
            }
            task.listeners.flush(task);
        } else {
            UpdateService.logger.info("requestUpdateInfo(%s)", packageName);
            TaskSource source = new TaskSource();
            ServiceConnector connection = service.connection;
            // The request runs on the connection's handler, so source.task completes later and on
            // another thread.
            UpdateRequestTask request = new UpdateRequestTask(service, source, packageName, source);
            UpdateRequestTask connectTask = new UpdateRequestTask(connection, source, source, request);
            connection.getHandler().post(connectTask);
            task = source.task;
        }
        */
        // Results reach AppUpdateListener through the main-thread executor, so it can touch views.
        AppUpdateListener updateListener = new AppUpdateListener(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateListener);
        /* What addOnSuccessListener(updateListener) does inside the library:
        TaskExecutor executor = TaskThreads.mainThread;
        SuccessListenerEntry entry = new SuccessListenerEntry(executor, updateListener);
        // The listener is added before checking completion, so a completion that lands in between
        // is not missed.
        task.listeners.add(entry);
        synchronized (task.lock) {
            // A pending task is flushed later by whatever completes it. This return ends onCreate,
            // so code added after the block runs only for tasks that are already complete.
            if (!task.complete) {
                return;
            }
        }
        // An already completed task, such as the -9 one, does not flush again by itself, so it is
        // flushed here to reach the new listener.
        task.listeners.flush(task);
        */
    }

    /**
     * Inflates the normal menu, the same resource exitSelectionMode puts back on the toolbar.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689472, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the first long press acts; further ones during selection are consumed and ignored.
     * Returning true keeps the press from also counting as a click.
     */
    @Override
    public final boolean onLongClick(View p) {
        if (!selectionMode) {
            // Refresh is stopped and disabled so a pull cannot reload the lists under the
            // selection; exitSelectionMode enables it again.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            selectedFolders.clear();
            selectedVideos.clear();
            selectionMode = true;
            toolbar.getMenu().clear();

            toolbar.inflateMenu(2131689473);
            // The item hidden below API 29 is the one onOptionsItemSelected handles as rename.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                toolbar.getMenu().findItem(2131362186).setVisible(false);
            }

            // The counter starts at zero out of the folder count, for example "0/7" with seven
            // folders.
            toolbar.setTitle("0/" + folders.size());
            toolbar.setNavigationIcon(null);
            fab.setVisibility(View.GONE);

            // Rebinds every row after the mode change.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Serves both the normal and the selection menu by raw ids, and returns super's result in
     * every case.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2131362397) {
            startActivity(new Intent(this, SearchActivity.class));
            // Zero transition animations make the switch to search instant.
            overridePendingTransition(0, 0);
        } else if (item.getItemId() == 2131362107) {
            // Toggles the navigation view; onBackPressed and each navigation handler hide it
            // again.
            if (navigationView.getVisibility() == View.GONE) {
                navigationView.setVisibility(View.VISIBLE);
            } else {
                navigationView.setVisibility(View.GONE);
            }
        } else if (item.getItemId() == 2131362187) {
            // The select-all toggle is decided by size alone: unless the sizes match, every folder
            // gets selected. removeAll before addAll keeps each path once, so with 2 of 5
            // selected, the 2 are removed, all 5 are added and the title reads "5/5".
            if (selectedFolders.size() != folders.size()) {
                selectedFolders.removeAll(folders);
                selectedFolders.addAll(folders);
                selectedVideos.clear();
                // Selecting every folder selects every loaded video, because deletion works on
                // selectedVideos.
                selectedVideos.addAll(allFolders);
                toolbar.getMenu().findItem(2131362187).setIcon(2131231047);
                toolbar.setTitle(selectedFolders.size() + "/" + folders.size());
            } else {
                // Sizes match, so this press clears the selection, swaps the icon back and updates
                // the counter.
                selectedFolders.removeAll(folders);
                selectedVideos.clear();
                toolbar.getMenu().findItem(2131362187).setIcon(2131231048);
                toolbar.setTitle(selectedFolders.size() + "/" + folders.size());
            }
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == 2131362186) {
            // Rename needs exactly one folder, so the loop runs once and casts that entry to its
            // path.
            if (selectedFolders.size() == 1) {
                for (int i_fSlct = 0; i_fSlct < selectedFolders.size(); i_fSlct++) {
                    com.zenlavex.gix.rs.utils.MediaFileUtils.showRenameFolderDialog((String) selectedFolders.get(i_fSlct), this, rootView);
                }
            } else {
                SnackbarHelper.make(rootView, "Select only one folder").show();
            }
        } else if (item.getItemId() == 2131362185) {
            if (!selectedFolders.isEmpty()) {
                // From API 30, deletion goes through a system confirmation built from MediaStore
                // content URIs, and the outcome returns to onActivityResult as code 22.
                if (Build.VERSION.SDK_INT >= 30) {
                    ArrayList uris = new ArrayList();
                    for (int i_sVideos = 0; i_sVideos < selectedVideos.size(); i_sVideos++) {
                        String currentUri = ((VideoItem) selectedVideos.get(i_sVideos)).id;
                        Uri deleteFileUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, currentUri);
                        uris.add(deleteFileUri);
                    }
                    PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uris);
                    try {
                        startIntentSenderForResult(pi.getIntentSender(), 22, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        // A failed launch is only logged; nothing is deleted and selection mode
                        // stays on.
                        ex.printStackTrace();
                    }
                } else {
                    // Below API 30 the app shows its own confirmation, with ChoiceDialogListener
                    // code 0 on the Delete button.
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
                    builder.setTitle("Delete videos?");
                    builder.setMessage("Selected folder's videos will be deleted Permanently");
                    builder.setPositiveButton("Delete", new ChoiceDialogListener(0, this));
                    builder.setNegativeButton("Cancel", new DismissDialogListener(1));
                    builder.create().show();
                }
            } else {
                SnackbarHelper.make(rootView, "Select at least one folder").show();
            }
        } else if (item.getItemId() == 2131362188) {
            if (!selectedFolders.isEmpty()) {
                // This item deletes the selected videos straight through MediaFileUtils, with no
                // confirmation from this method.
                com.zenlavex.gix.rs.utils.MediaFileUtils.deleteVideos(FoldersActivity.this, selectedVideos, false);
            } else {
                SnackbarHelper.make(rootView, "Select at least one folder").show();
            }
        } else if (item.getItemId() == 2131362184) {
            exitSelectionMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] p, int[] r) {
        super.onRequestPermissionsResult(requestCode, p, r);
        // An interrupted request delivers empty arrays and counts as cancelled.
        if (requestCode == 10 && r.length > 0) {
            // 0 is PERMISSION_GRANTED, and only the first result, the read permission, is checked.
            // On denial both permissions are requested again under code 10, so each denial brings
            // another request.
            if (r[0] == 0) {
                showFolderList();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Removes the transition animation when this screen comes back.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In selection mode nothing reloads, so selections made before leaving the screen are
        // kept.
        if (!selectionMode) {
            // Both lists are cleared before each reload, so repeated resumes start from empty
            // lists.
            folders.clear();
            allFolders.clear();
            
            // From API 30 all-files access decides; below it, the read permission does.
            if (Build.VERSION.SDK_INT >= 30) {
                if (Environment.isExternalStorageManager()) {
                    loadFolders();
                    setupFab();
                } else {
                    showPermissionPrompt();
                }
            } else {
                // 0 is PERMISSION_GRANTED.
                int i_read = ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
                if (i_read == 0) {
                    loadFolders();
                    setupFab();
                } else {
                    showPermissionPrompt();
                }
            }
        }
    }

    /**
     * Restores the views showPermissionPrompt hid, then calls onResume itself to run the access
     * check and the loading again.
     */
    public final void showFolderList() {
        permissionLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.VISIBLE);
        playlistLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);
        onResume();
    }

    /**
     * Leaves selection mode: normal menu and title back, swipe refresh on, all four lists cleared,
     * then a full reload.
     */
    public final void exitSelectionMode() {
        selectionMode = false;
        toolbar.getMenu().clear();
        toolbar.inflateMenu(2131689472);
        toolbar.setTitle(2131886252);

        swipeRefresh.setEnabled(true);
        allFolders.clear();
        folders.clear();
        selectedFolders.clear();
        selectedVideos.clear();

        loadFolders();
        // The fab was hidden when selection began and returns only if the last setupFab read
        // showed the player had been opened.
        if (openedFirstTime) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the fab to resume the stored playlist at the stored track index and seek position.
     * The values are read once per call, so the click listener holds what was stored at the latest
     * resume.
     */
    public final void setupFab() {
        SharedPreferences playerPrefs = getSharedPreferences("playerPref", 0);
        Gson gson = new Gson();

        openedFirstTime = playerPrefs.getBoolean("playerOpenFirstTime", false);
        int currentPlaying = playerPrefs.getInt("currentPlaying", 0);
        long currentSeek = playerPrefs.getLong("lastPlayedTime", 0L);
        // With no stored playlist the json is null and Gson.fromJson returns null, so the listener
        // can receive a null playlist.
        String json = playerPrefs.getString("playlist", null);
        ArrayList playlist = (ArrayList) gson.fromJson(json, new FoldersActivity$2().getType());

        // The fab shows only when playerOpenFirstTime is true; its default of false keeps it
        // hidden.
        if (!openedFirstTime) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new PlayerLaunchClickListener(this, currentPlaying, currentSeek, playlist));
    }

    /**
     * Deletes every video in one folder. With isBulk it calls deleteVideos at once; otherwise it
     * asks first, through the system dialog (result code 22) from API 30 or through an in-app
     * dialog below it.
     */
    public final void deleteFolderVideos(String folderPath, boolean isBulk) {
        ArrayList videos = com.zenlavex.gix.rs.utils.MediaFileUtils.getFolderVideos(this, folderPath, "sortName");

        if (isBulk) {
            com.zenlavex.gix.rs.utils.MediaFileUtils.deleteVideos(this, videos, false);
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                ArrayList uris = new ArrayList();
                for (int i_sVideos = 0; i_sVideos < videos.size(); i_sVideos++) {
                    String currentUri = ((VideoItem) videos.get(i_sVideos)).id;
                    Uri deleteFileUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, currentUri);
                    uris.add(deleteFileUri);
                }
                PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uris);
                try {
                    startIntentSenderForResult(pi.getIntentSender(), 22, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
                builder.setTitle("Delete videos?");
                builder.setMessage("Selected folder's videos will be deleted Permanently");
                // ActionDialogListener receives the fetched video list along with this activity.
                builder.setPositiveButton("Delete", new ActionDialogListener(this, videos, 0));
                builder.setNegativeButton("Cancel", new DismissDialogListener(0));
                builder.create().show();
            }
        }
    }
}
