/*
 * Adds Google Play Games sign-in and leaderboards as a plugin. initPlugin builds the sign-in
 * client and, depending on "LoginType", signs in at once, signs in only if an account was used
 * before, or waits. signIn tries a silent sign-in when a previous account exists; otherwise it
 * launches the sign-in activity, whose result comes back through handleActivityResult. Both paths
 * end in onSignInSucceeded or onSignInFailed, which report a JSON result to the activity under the
 * "GoogleGame" tag. The flags mIsSignIn and mIsSigning tie these steps together, and the
 * leaderboard calls act only while signed in.
 */
package com.ZalreNix.lib.GoogleGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLivePlugin implements ZalreNixPlugin {

    /**
     * Created in initPlugin, which must run before signIn or signOut use it.
     */
    private GoogleSignInClient mGoogleSignInClient= null;
    private GoogleSignInAccount mSignedInAccount = null;
    /**
     * Both clients are assigned in onSignInSucceeded, so they are non-null whenever mIsSignIn is
     * true.
     */
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;

    // request codes we use when invoking an external activity
    private static final int RC_SIGN_IN = 9001;
    /**
     * handleActivityResult does nothing special for this code, though it still returns true.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    private boolean mDebugLog = false;

    /**
     * mIsSignIn becomes true on success and false only after a successful signOut. mIsSigning is
     * true from the start of signIn until its outcome arrives, so overlapping attempts are
     * ignored.
     */
    private boolean mIsSignIn = false;
    private boolean mIsSigning = false;

    @Override
    public String getCategory(){
        return "GameLive";
    }

    @Override
    public String getTypeName(){
        return "GoogleGame";
    }


    public void initPlugin(String extra){
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(ZalreNixActivity.getInstance(), signInOptions);

        // Stays 0 if extra is not valid JSON, and optInt also gives 0 when "LoginType" is missing.
        // In both cases no sign-in happens. For example, {"LoginType":2} signs in only for a
        // returning account.
        int loginMode= 0;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            loginMode = jsonObject.optInt("LoginType");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // A LoginType above 2 or below 0 matches no branch and does nothing.
        if (loginMode == 0){
            return;
        }
        else if (loginMode == 1){
            signIn();
        }
        else if (loginMode == 2){
            // Only sign in when an account was signed in before
            if (GoogleSignIn.getLastSignedInAccount(ZalreNixActivity.getInstance()) != null){
                signIn();
            }
        }
    }

    @Override
    public void flushData(){
    }

    public void signIn()
    {
        if (mIsSignIn)
        {
            return;
        }

        if (mIsSigning)
        {
            return;
        }
        // Set before the asynchronous work. It is cleared in the silent-sign-in callback, or in
        // handleActivityResult for the interactive path.
        mIsSigning = true;

        if (GoogleSignIn.getLastSignedInAccount(ZalreNixActivity.getInstance()) != null)
        {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(ZalreNixActivity.getInstance(),
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful())
                            {
                                mSignedInAccount = task.getResult();
                                onSignInSucceeded();
                            }
                            else
                            {
                                onSignInFailed();
                            }
                            // Cleared after either outcome, so a failed silent sign-in can be
                            // retried.
                            mIsSigning = false;
                        };
                    });
        }
        else
        {
            // mIsSigning stays true until handleActivityResult receives RC_SIGN_IN.
            Intent intent = mGoogleSignInClient.getSignInIntent();
            ZalreNixActivity.getInstance().startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    public void signOut() {
        if (!mIsSignIn) {
            return;
        }
        // The flags are cleared only if sign-out succeeds. The old clients stay assigned, but
        // isSignedIn now returns false, so the leaderboard calls skip them.
        mGoogleSignInClient.signOut().addOnCompleteListener(ZalreNixActivity.getInstance(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mIsSignIn = false;
                            mSignedInAccount = null;

                        } else {
                            Log.d("ccLOG", "signOut() failed!" );

                        }
                    }

                });
    }

    public void submitHighScore(long score, String leaderboardName){
        Log.d("ccLOG", "submitHighScore " + leaderboardName + " Score " + score);

        Log.d("ccLOG", "submitHighScore " + leaderboardName);

        // While not signed in, the score is only logged and then dropped. leaderboardName is
        // passed as the leaderboard id.
        if (isSignedIn()) {

            Log.d("ccLOG", "Games.Leaderboards.submitScore" );
            mLeaderboardsClient.submitScore(leaderboardName, score);
        }
    }

    public void showLeaderboard(String leaderboardName){
        Log.d("ccLOG", "showLeaderboard " + leaderboardName);

        if (isSignedIn()) {
            // The intent arrives asynchronously, and if the task fails, no UI is shown.
            mLeaderboardsClient.getLeaderboardIntent(leaderboardName).addOnCompleteListener(ZalreNixActivity.getInstance(),
                    new OnCompleteListener<Intent>() {
                        @Override
                        public void onComplete(Task<Intent> task) {
                            if (task.isSuccessful()) {
                                ZalreNixActivity.getInstance().startActivityForResult(task.getResult(), RC_LEADERBOARD_UI);
                            }
                        }
                    });
        }
    }

    public boolean handleActivityResult(int requestCode, int responseCode, Intent intent) {
        // Only RC_SIGN_IN is processed, yet the method returns true for every request code.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which routes
                // to onSignInFailed.
                mSignedInAccount = task.getResult(ApiException.class);
                onSignInSucceeded();
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message != null && !message.isEmpty()) {
                    Log.d("ccLOG", "GoogleGame.handleActivityResult Failed: "+message);
                }
                onSignInFailed();
            }
            // Cleared whether sign-in succeeded or failed.
            mIsSigning = false;
        }
        return true;
    }

    public void onSignInFailed() {
        Log.d("ccLOG", "onSignInFailed");

        try {
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("action", "sign");
            // A result of 1 marks failure. The payload is {"action":"sign","result":1}.
            jsonObject.put("result", 1);
            ZalreNixActivity.getInstance().sendNativeNotify("GoogleGame", jsonObject.toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onSignInSucceeded() {
        Log.d("ccLOG", "onSignInSucceeded");

        // Set before the clients are created, so isSignedIn reports true from this point on.
        mIsSignIn = true;
        mAchievementsClient = Games.getAchievementsClient(ZalreNixActivity.getInstance(), mSignedInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(ZalreNixActivity.getInstance(), mSignedInAccount);
        try {
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("action", "sign");
            // A result of 0 marks success, and the payload also carries the account's id and
            // display name.
            jsonObject.put("result", 0);
            jsonObject.put("user_id", mSignedInAccount.getId());
            jsonObject.put("user_name", mSignedInAccount.getDisplayName());
            ZalreNixActivity.getInstance().sendNativeNotify("GoogleGame", jsonObject.toString());
            Log.d("ccLOG", "UserId [" + mSignedInAccount.getId() + "] UserName [" + mSignedInAccount.getDisplayName() + "]");


        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected String getInvitationId(){
        return "";
    }


    protected void showAlert(String title, String message) {
    }

    protected void showAlert(String message) {
    }

    protected boolean isSignedIn() {
        // Reflects only the flag, not the live state of the Google account.
        return mIsSignIn;
    }

    protected void enableDebugLog(boolean enabled)
    {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy(){

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
