/*
 * Hosts the main screen: six swipeable screens, a connection icon, a write-activity icon and a
 * status line, all backed by the preferences, comm manager and model shared through the
 * application object. Each resume resolves the current profile's IP address and port on a
 * background task, reconfigures the comm manager and starts updates, and each pause stops them. A
 * listener on the app timer refreshes the icon and status text on each tick. Menu actions reload
 * the model, write it back after validation and a per-profile login checked against hashes from
 * the regulator info view, switch profile, or open settings, whose result can trigger a reconnect.
 */
package com.sc.wattconfig.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.wattconfig.AppDebug;
import com.sc.wattconfig.AppPreferences;
import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.comm.CommManager;
import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.views.MiscInfo;
import com.sc.wattconfig.util.Listener;
import com.sc.wattconfig.util.UIHelper;
import com.sc.wattconfig.widget.StatsWidgetProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import junit.framework.Assert;

public class MainActivity extends FragmentActivity 
{
    /**
     * Sizes both screenViews and pageIndicators; buildScreens and bindAndSetupViews fill exactly
     * six slots each, so changing it needs matching edits there.
     */
    private static final int SCREEN_COUNT = 6;

    /**
     * Key prefixes for the saved-state Bundle; the profile index is appended, so profile 0 uses
     * "userName0" and "password0".
     */
    private static final String CRED_UNAME = "userName";
    private static final String CRED_PWD = "password";
    /**
     * Request code for SettingsActivity; onActivityResult acts only on results carrying it.
     */
    private static final int CONFIG_REQUEST = 1;
    
    /**
     * A username and password pair kept in memory per connection profile after a login succeeds,
     * so a later write on that profile can skip the dialog while the pair still matches the
     * regulator's hashes.
     */
    private static class Credentials
    {
        String userName;
        String password;
        
        public Credentials(String userName, String password)
        {
            this.userName = userName;
            this.password = password;
        }
    }

    private CommManager commManager;
    private Model model;
    private AppPreferences preferences;
    
    /**
     * Supplies the regulator's current user-id and password hashes that
     * checkWriteAccessCredentials compares against.
     */
    private MiscInfo regulatorInfo;
    
    private ViewGroup mainLayout;

    private ImageView iconConnection;
    private ImageView iconWriting;
    private TextView statusText;
    
    private ScreenPager screenPager;

    /** Registered with the app timer in onCreate and unregistered in onDestroy. */
    private Listener<Long> timerListener;

    /**
     * Indexed by preferences.getCurrentProfileId(); a null slot means no pair has been stored or
     * restored for that profile.
     */
    private Credentials [] writeLogins = new Credentials[AppPreferences.PROFILE_COUNT];
    
    private ViewGroup [] screenViews = new ViewGroup[SCREEN_COUNT];
    private View [] pageIndicators = new View[SCREEN_COUNT];
        
    /**
     * onPreExecute runs on the UI thread: it marks the comm manager unconfigured and reads the IP
     * address and port, so the port used in onPostExecute is the one read here. doInBackground
     * resolves the address off the UI thread, since a host name can need a DNS lookup, and
     * onPostExecute applies the result.
     */
    private class ConfigureCommTask extends AsyncTask<Void, Void, InetAddress>
    {
        private String ipAddress;
        private int port;
        
        @Override
        protected InetAddress doInBackground(Void... params)
        {
            // Stays null when the address is empty or cannot be resolved; onPostExecute then does
            // nothing, leaving the manager unconfigured, and the next timer tick reports it as not
            // configured.
            InetAddress targetAddr = null;
            
            if(!TextUtils.isEmpty(ipAddress))
            {
                try 
                {
                    targetAddr = InetAddress.getByName(ipAddress);
                } 
                catch (UnknownHostException e) 
                { }
            }
            
            return targetAddr;
        }
        
        @Override
        protected void onPreExecute()
        {
            commManager.configurationLost();
            
            ipAddress = preferences.getConnectionIpAddress();
            port = preferences.getConnectionPort();
        }
        
        @Override
        protected void onPostExecute(InetAddress result)
        {
            if(result != null)
            {
                // Only a resolved address reaches here; the model reload and the stats widget
                // refresh follow so both reflect the new target.
                commManager.configure(result, port);
                model.update(true);
                StatsWidgetProvider.forceUpdate(getApplicationContext());
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Inflated by hand so mainLayout keeps the root for the findViewById calls in
        // bindAndSetupViews; the cast needs the layout's root to be a LinearLayout.
        this.mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(this.mainLayout);
        
        this.preferences = WATTConfigApplication.getPreferences();
        this.commManager = WATTConfigApplication.getCommManager();
        this.model = WATTConfigApplication.getModel();
        this.regulatorInfo = (MiscInfo)model.getDataView(MiscInfo.class);
        
        // Fills screenViews and pageIndicators, which must happen before ScreenPager is built,
        // because its setup reads both arrays.
        bindAndSetupViews();

        ViewPager pagerView = (ViewPager)findViewById(R.id.viewPager);
        this.screenPager = new ScreenPager(this, pagerView, this.screenViews, this.pageIndicators);
        this.screenPager.setup();
        
        // Kept in a field so onDestroy can unregister the same instance; without that, the app
        // timer would keep calling into this activity and updating its views after it is
        // destroyed.
        this.timerListener = new Listener<Long>()
        {
            @Override
            public void notify(Long ticks)
            {
                onTimerTick(ticks);
            }
        };
        WATTConfigApplication.getAppTimer().registerListener(this.timerListener);
        
        // Every slot gets a Credentials object, even for profiles that were never saved;
        // Bundle.getString returns null for an absent key, and checkWriteAccessCredentials rejects
        // such a null pair as empty.
        if(savedInstanceState != null)
        {
            for(int i = 0; i < writeLogins.length; i++)
            {
                Credentials creds = new Credentials(
                    savedInstanceState.getString(CRED_UNAME + String.valueOf(i)),
                    savedInstanceState.getString(CRED_PWD + String.valueOf(i))
                );
                
                this.writeLogins[i] = creds;
            }
        }
    }
    
    /**
     * The array order is the page order: index 3 is the schedules screen and index 5 the stats
     * screen, each wrapped in a scroll view.
     */
    private void buildScreens()
    {
        this.screenViews[0] = UIHelper.inflateAndWrapInScrollView(R.layout.screen1, getLayoutInflater());
        this.screenViews[1] = UIHelper.inflateAndWrapInScrollView(R.layout.screen2, getLayoutInflater());
        this.screenViews[2] = UIHelper.inflateAndWrapInScrollView(R.layout.screen3, getLayoutInflater());
        this.screenViews[3] = UIHelper.inflateAndWrapInScrollView(R.layout.screen_schedules, getLayoutInflater());
        this.screenViews[4] = UIHelper.inflateAndWrapInScrollView(R.layout.screen4, getLayoutInflater());
        this.screenViews[5] = UIHelper.inflateAndWrapInScrollView(R.layout.screen_stats, getLayoutInflater());
    }
    
    private void bindAndSetupViews()
    {
        buildScreens();
        
        this.iconConnection = (ImageView)this.mainLayout.findViewById(R.id.iconConnection);
        this.iconWriting = (ImageView)this.mainLayout.findViewById(R.id.iconWriting);
        this.statusText = (TextView)this.mainLayout.findViewById(R.id.textStatus);
        
        this.pageIndicators[0] = this.mainLayout.findViewById(R.id.pageIndicator1);
        this.pageIndicators[1] = this.mainLayout.findViewById(R.id.pageIndicator2);
        this.pageIndicators[2] = this.mainLayout.findViewById(R.id.pageIndicator3);
        this.pageIndicators[3] = this.mainLayout.findViewById(R.id.pageIndicator4);
        this.pageIndicators[4] = this.mainLayout.findViewById(R.id.pageIndicator5);
        this.pageIndicators[5] = this.mainLayout.findViewById(R.id.pageIndicator6);
        
        // The write icon stays hidden until flushModelInternal shows it for the length of a flush.
        this.iconWriting.setVisibility(View.GONE);
        this.statusText.setText("");
    }
    
    @Override
    public void onStart()
    { 
        super.onStart();
    }
    
    @Override
    public void onResume()
    { 
        super.onResume();
        
        // Each resume clears the model data and resolves the address again, so returning to the
        // activity reconnects with whatever the preferences hold at that point.
        tryConfigureCommManager();
        WATTConfigApplication.startUpdates();
    }
    
    @Override
    public void onPause()
    { 
        super.onPause();

        // Pairs with startUpdates in onResume.
        WATTConfigApplication.stopUpdates();
    }
    
    @Override
    public void onStop()
    { 
        super.onStop(); 
    }
    
    @Override
    public void onDestroy()
    { 
        super.onDestroy();

        WATTConfigApplication.getAppTimer().unregisterListener(this.timerListener);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        
        // Only non-null slots are written; onCreate reads every slot and handles the missing keys.
        for(int i = 0; i < writeLogins.length; i++)
        {
            Credentials creds = this.writeLogins[i];
            if(creds != null)
            {
                savedInstanceState.putString(CRED_UNAME + String.valueOf(i), creds.userName);
                savedInstanceState.putString(CRED_PWD + String.valueOf(i), creds.password);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        
        // Removes focus from whichever field is being edited before the chosen action loads,
        // writes or leaves the screen.
        View focusedView = getWindow().getCurrentFocus();
        if(focusedView != null)
            focusedView.clearFocus();

        switch (item.getItemId()) 
        {
            case R.id.menuLoad:
                updateModel();
                break;
            case R.id.menuSave:
                tryFlushModel();
                break;
            case R.id.menuSwitchProfile:
                showProfileSelectionDialog();
                break;
            case R.id.menuSettings:
                {
                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    // The result comes back to onActivityResult under CONFIG_REQUEST.
                    startActivityForResult(settingsIntent, CONFIG_REQUEST);
                }
                break;
            case R.id.menuAbout:
                UIHelper.showMessageDialog(this, R.string.labProgramAbout, 
                    String.format("%s v%s\n%s", 
                        "WATTconfig Android", 
                        WATTConfigApplication.APP_VERSION, 
                        getString(R.string.labCopyrightMsg))
                );
                break;    
            default:
                handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(requestCode == CONFIG_REQUEST)
        {
            // A settings result without an Intent fails this assertion; with one, a reconnect
            // happens only when the RECONNECT_NEEDED extra is present and true.
            Assert.assertNotNull(data);
            
            if(data.hasExtra(SettingsActivity.RECONNECT_NEEDED))
            {
                if(data.getExtras().getBoolean(SettingsActivity.RECONNECT_NEEDED))
                    tryConfigureCommManager();
            }
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Puts the active profile name in front of the menu label; for a profile named "Home" the
        // title is "Home - " followed by the switch-profile string.
        String title = new StringBuilder()
            .append(preferences.getConnectionProfileName())
            .append(" - ")
            .append(getString(R.string.labSwitchProfile))
            .toString();
        
        MenuItem profileItem = menu.findItem(R.id.menuSwitchProfile);
        profileItem.setTitle(title);

        return super.onPrepareOptionsMenu(menu);
    }

    private void tryConfigureCommManager()
    {
        // Discards model data from the previous target before the new address is resolved.
        model.dataLost();
        
        new ConfigureCommTask().execute();
    }
    
    /**
     * Status checks run in priority order: no network, then not configured, then a last request
     * result other than ACK or PENDING, then an active write session, otherwise OK. The target IP
     * and port are appended only in the last three cases. The icon shows connected only when
     * configured and the last result is ACK, so a PENDING request shows as disconnected.
     */
    private void onTimerTick(Long ticks)
    {
        if(commManager.isConfigured() && commManager.getLastRequestResult() == Request.Result.ACK)
            this.iconConnection.setImageResource(R.drawable.status_connected);
        else
            this.iconConnection.setImageResource(R.drawable.status_disconnected);
        
        if(!hasNetworkAccess())
        {
            setStatusMessage(R.string.msgNoConnection, R.color.textError, false);
        }
        else if(!commManager.isConfigured())
        {
            setStatusMessage(R.string.msgNotConfigured, R.color.textError, false);
        }
        else if(commManager.getLastRequestResult() != Request.Result.ACK &&
                commManager.getLastRequestResult() != Request.Result.PENDING)
        {
            setStatusMessage(R.string.msgCommError, R.color.textError, true);
        }
        else if(commManager.isInWriteSession())
        {
            setStatusMessage(R.string.msgCommWriting, R.color.textSuccess, true);
        }
        else
        {
            setStatusMessage(R.string.msgCommOk, R.color.textSuccess, true);
        }
    }
    
    /**
     * Hashes both inputs to 16 bytes with Util.hashLoginData and compares them by content with the
     * regulator's stored hashes. An empty or null name or password returns false without hashing,
     * and any of the four arrays having a length other than 16 also gives false.
     */
    private boolean checkWriteAccessCredentials(String userName, String password)
    {
        boolean valid = false;
        
        if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
        {
            byte [] uidIn = com.sc.wattconfig.comm.Util.hashLoginData(userName, 16);
            byte [] pwdIn = com.sc.wattconfig.comm.Util.hashLoginData(password, 16);
            
            byte [] uidReg = regulatorInfo.getCurrentUidHash();
            byte [] pwdReg = regulatorInfo.getCurrentPasswordHash();
            
            if(uidIn.length == 16 && uidReg.length == 16 && 
               pwdIn.length == 16 && pwdReg.length == 16)
            {
                if(Arrays.equals(uidReg, uidIn) && Arrays.equals(pwdReg, pwdIn))
                    valid = true;
            }
        }
        
        return valid;
    }
    
    /**
     * Checks the current profile's stored pair without prompting; returns false when that profile
     * has no pair.
     */
    public boolean checkStoredWriteAccessCredentials()
    {
        boolean valid = false;
        Credentials creds = writeLogins[preferences.getCurrentProfileId()];
        
        if(creds != null)
            valid = checkWriteAccessCredentials(creds.userName, creds.password);
            
        return valid;
    }
    
    /**
     * When the current profile's stored pair still matches, okListener gets true at once and no
     * dialog appears. Otherwise a login dialog opens, filled in with the stored pair when both
     * parts are non-empty. Save checks the entered pair, stores it for the current profile only if
     * valid, and reports the result. Cancel only hides the keyboard and does not call okListener,
     * so the caller gets no callback in that case.
     */
    public void tryLoginForWriteAccess(final Listener<Boolean> okListener)
    {
        Credentials creds = writeLogins[preferences.getCurrentProfileId()];
        
        if(creds != null)
        {
            boolean storedCredsOk = checkWriteAccessCredentials(creds.userName, creds.password);
            
            if(storedCredsOk)
            {
                okListener.notify(true);
                return;
            }
        }
        
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        // Back presses and outside touches do not dismiss it, so the dialog ends only through its
        // two buttons, each of which hides the keyboard again.
        dlg.setCancelable(false);
        dlg.setTitle(R.string.labLoginPrompt);
        
        ViewGroup dialogView = (ViewGroup)getLayoutInflater().inflate(R.layout.dialog_login, null);
        final EditText editUid = (EditText)dialogView.findViewById(R.id.editLoginUserName);
        final EditText editPwd = (EditText)dialogView.findViewById(R.id.editLoginPassword);
        
        if(creds != null && !TextUtils.isEmpty(creds.userName) && !TextUtils.isEmpty(creds.password))
        { 
            editUid.setText(creds.userName);
            editPwd.setText(creds.password);
        }
        
        // Shown for the login fields; both button handlers undo this through
        // setSoftKeyboard(false).
        setSoftKeyboard(true);
        
        dlg.setView(dialogView);
        dlg.setPositiveButton(R.string.labSave, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                boolean loginOk = checkWriteAccessCredentials(
                    editUid.getText().toString(), editPwd.getText().toString()
                );
                
                if(loginOk)
                {
                    Credentials creds = new Credentials(editUid.getText().toString(), 
                                                        editPwd.getText().toString());
                    
                    // Stored under the profile that is current when Save is pressed.
                    MainActivity.this.writeLogins[MainActivity.this.preferences.getCurrentProfileId()] = creds;
                }  
                
                okListener.notify(loginOk);
                setSoftKeyboard(false);
            }
        });
        dlg.setNegativeButton(R.string.labCancel, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                setSoftKeyboard(false);
            }
        });
       
        dlg.show();
    }
    
    /**
     * Writing proceeds only after the connection gate and prepareFlush pass. The two failure
     * results are reported differently: a toast for failed item updates, a dialog for failed
     * output validation. Any other result leads to the login check, skipped when
     * AppDebug.ignoresLogin() is true.
     */
    private void tryFlushModel() 
    {
        if(checkConnectionBeforeAction())
        {
            Model.FlushCheck check = model.prepareFlush();
            
            if(check == Model.FlushCheck.ItemUpdatesFailed)
            {
                UIHelper.longToast(R.string.msgWriteCheckError);
            }
            else if(check == Model.FlushCheck.OutputsValidationFailed)
            {
                UIHelper.showMessageDialog(this, R.string.msgOutputsValidationError);
            }
            else
            {
                if(AppDebug.ignoresLogin())
                {
                    flushModelInternal();
                }
                else
                {
                    tryLoginForWriteAccess(new Listener<Boolean>()
                    {
                        @Override
                        public void notify(Boolean success)
                        {
                            if(success)
                                flushModelInternal();
                            else
                                UIHelper.longToast(R.string.msgLoginFailed);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * The write icon is visible from the start of the flush until its callback; the callback hides
     * it and reloads the model whatever Boolean it receives.
     */
    private void flushModelInternal()
    {
        this.iconWriting.setVisibility(View.VISIBLE);
        
        model.flush(new Listener<Boolean>()
        {
            @Override
            public void notify(Boolean arg) 
            {
                iconWriting.setVisibility(View.GONE);
                
                model.update(true);
            }
        });
    }
    
    private void updateModel() 
    {
        if(checkConnectionBeforeAction())
        {
            model.update(true);
        }
    }
    
    /**
     * Gate for the load and save actions: it shows a toast for the first failing condition, in the
     * same order as onTimerTick, and also refuses while a write session is running.
     */
    private boolean checkConnectionBeforeAction()
    {
        boolean ok = false;
        
        if(!hasNetworkAccess())
        {
            UIHelper.shortToast(R.string.msgNoConnection);
        }
        else if(!commManager.isConfigured())
        {
            UIHelper.shortToast(R.string.msgNotConfigured);
        }
        else if(commManager.isInWriteSession())
        {
            UIHelper.shortToast(R.string.msgCommWriting);
        }
        else
        {
            ok = true;
        }
        
        return ok;
    }
    
    private boolean hasNetworkAccess()
    {
        ConnectivityManager cm =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
     
        // getActiveNetworkInfo returns null when there is no active network, which counts as no
        // access.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    
    /**
     * color is a resource id resolved to an actual colour here. With showTarget the current
     * profile's IP address and port are appended in parentheses.
     */
    private void setStatusMessage(int messageId, int color, boolean showTarget)
    {
        this.statusText.setTextColor(getResources().getColor(color));
        String text = getString(messageId);
        if(showTarget)
        {
            text += String.format(" (IP: %s, port: %d)", 
                preferences.getConnectionIpAddress(),
                preferences.getConnectionPort()
            );
        }
        
        this.statusText.setText(text);
    }
    
    private void showProfileSelectionDialog()
    {
        String [] profiles = preferences.getConnectionProfiles();
        
        // The chosen list index becomes the new profile index, which also selects the writeLogins
        // slot used for later logins; reconfiguring right after makes the switch take effect.
        UIHelper.showListDialog(this, R.string.labSwitchProfile, profiles, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                preferences.changeConnectionProfile(which);
                tryConfigureCommManager();
            }
        });
    }
    
    /**
     * Both branches call toggleSoftInput, so the outcome depends on the keyboard state at the
     * moment of the call; the show in tryLoginForWriteAccess is paired with a hide in each dialog
     * button.
     */
    private void setSoftKeyboard(boolean visible)
    {
        InputMethodManager inputManager = 
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        if(visible)
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
                                         InputMethodManager.HIDE_IMPLICIT_ONLY); 
        else
            inputManager.toggleSoftInput(0, 0); 
    }
}
