package com.zennolor.jp.view.setting.livestreaming;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ble.BluetoothGattCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.dialog.PairingDialogs;
import app.common.CommonDialog;
import app.log.AppUtils;
import app.log.KeyStoreCipher;
import app.log.Logger2;
import app.log.StringCodec;
import app.model.WifiAccessPoint;

import com.zennolor.jp.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getViewModel, getLiveStreamingActivity, popFragmentSafely and the base dismissProgress are not
 * declared here and come from the LiveStreamingFragment superclass; the view model they return is
 * the state every method below reads and writes.
 */
public class LiveStreamSettingFragment extends LiveStreamingFragment {

    /**
     * Holds a ProfileTracker, not an access token tracker; it is created by fetchFacebookProfile
     * only when the SDK has no current profile yet, and it stops itself after the first profile
     * change it sees.
     */
    private ProfileTracker accessTokenTracker;
    /**
     * Four launchers registered in onCreate for request codes 1000 to 1003, stored in that order
     * so that a request code minus 1000 gives the list index used by launchActivityForRequest.
     */
    private ArrayList<ActivityResultLauncher<Intent>> activityLaunchers;
    /**
     * -1 means no privacy choice has been made; onStartButtonClicked refuses to start in Mode.TWO
     * while it is -1, and onViewCreated presets it to 2 in Mode.ONE. Index 0 maps to public or
     * EVERYONE, 1 to unlisted or ALL_FRIENDS, and any other value to private or SELF.
     */
    protected int privacyIndex = -1;
    /**
     * Index into whichever list getCurrentQualityLabels returns at the moment, so the same number
     * means different qualities in the Wi‑Fi and wired lists; the connection click handlers re-map
     * it when the list changes, and getStreamModeCommand converts it into a camera command.
     */
    protected int qualityIndex = 0;
    protected int retryCount = 0;
    /**
     * Created in onViewCreated for Mode.ONE only; onActivityResult forwards results to it in
     * Mode.ONE, so it must exist before a Facebook login result can arrive.
     */
    protected CallbackManager callbackManager = null;
    /**
     * Copied from the view model's getTimeout in onCreate and passed to
     * StringCodec.buildCipherBytes when a stream URL is sent with sendStreamUrlToDevice.
     */
    private long sessionKey = 0;

    /**
     * Null until onViewCreated runs in Mode.TWO or the account button creates one, and set back to
     * null on sign-out; onStartButtonClicked checks both for null and for a missing account name
     * before starting a YouTube stream.
     */
    GoogleAccountCredential googleCredential;
    /**
     * OAuth scope list used when building the credential in onViewCreated and
     * onAccountButtonClicked; it grants the account access needed for the liveBroadcasts and
     * liveStreams requests below.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube" };

    /**
     * Background job for Mode.TWO built on AppUtils.BackgroundTask, whose overridden hooks follow
     * the onPreExecute, doInBackground, onPostExecute and onCancelled pattern. The real work is
     * createYouTubeBroadcast; any exception escaping it is stored and reported by onCancelled
     * instead of onPostExecute.
     */
    private class CreateBroadcastTask extends AppUtils.BackgroundTask<Void, Void, List<String>> {
        /**
         * API client built once in the constructor and reused for the broadcast insert, the stream
         * insert and the bind call.
         */
        private YouTube youtube = null;
        /**
         * Set by doInBackground when createYouTubeBroadcast throws, and read by onCancelled to
         * choose the dialog; it stays null when the task ends normally.
         */
        private Exception exception = null;

        /**
         * Builds the client from a NetHttpTransport, the default Gson JSON factory and the given
         * credential. The root URL preference is read each time a task is created, so a changed
         * setting applies to the next start without restarting the screen.
         */
        CreateBroadcastTask(GoogleAccountCredential credential) {
            com.google.api.client.http.HttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
            com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.gson.GsonFactory.getDefaultInstance();

            // The API's root URL is a setting (livestream_youtube_root_url), so the requests can be
            // pointed at a stand-in service.
            String rootUrl = PreferenceManager.getDefaultSharedPreferences(getLiveStreamingActivity())
                    .getString("livestream_youtube_root_url", YouTube.DEFAULT_ROOT_URL);

            // This object is used to make YouTube Data API requests.
            youtube = new com.google.api.services.youtube.YouTube.Builder(transport, jsonFactory, credential).setApplicationName("LSSample").setRootUrl(rootUrl).build();
        }

        /**
         * Runs the whole YouTube handshake in order: insert a broadcast, insert a stream, bind the
         * two, store the ingest URL in the view model's password and the viewer URL in its
         * channel, check the URL scheme against the camera version, then continue to
         * startStreamingWithWifiCheck. The returned strings are a log of the API responses; null
         * is returned when the insert fails after a dialog or consent screen has already been
         * shown.
         */
        private List<String> createYouTubeBroadcast() throws IOException {

            List<String> results = new ArrayList<String>();

            // Part 1: Build the liveBroadcasts.insert request from the snippet, status and
            // content details of the broadcast.
            //--------------------------------------------------------------------
            List<String> liveBroadcastPropertyList = new ArrayList<String>();
            // The API takes the part names as one comma-joined element here rather than three list
            // entries.
            liveBroadcastPropertyList.add("snippet,status,content_details");

            com.google.api.services.youtube.model.LiveBroadcast liveBroadcast = new com.google.api.services.youtube.model.LiveBroadcast();
            // Add liveBroadcast.snippet
            com.google.api.services.youtube.model.LiveBroadcastSnippet broadcastSnippet = new com.google.api.services.youtube.model.LiveBroadcastSnippet();
            // Add liveBroadcast.status
            com.google.api.services.youtube.model.LiveBroadcastStatus status = new com.google.api.services.youtube.model.LiveBroadcastStatus();
            // Add liveBroadcast.content_details
            com.google.api.services.youtube.model.LiveBroadcastContentDetails contentDetails = new com.google.api.services.youtube.model.LiveBroadcastContentDetails();

            // Same index order as getResolutionLabels in Mode.TWO: 0 public, 1 unlisted, and both
            // 2 and the unset -1 fall through to private.
            if(privacyIndex == 1){
                status.setPrivacyStatus("unlisted");
            }else if(privacyIndex == 0){
                status.setPrivacyStatus("public");
            }else{
                status.setPrivacyStatus("private");
            }
            // The title comes from the view model path set by setStreamTitle or onViewCreated;
            // onStartButtonClicked has already refused an empty title. The description is only
            // sent when the folder text is non-empty, so an empty description leaves the field
            // unset rather than blank.
            broadcastSnippet.setTitle(getViewModel().getPath());
            if (!getViewModel().getFolder().isEmpty()) {
                broadcastSnippet.setDescription(getViewModel().getFolder());
            }

            // Set start time to 10 seconds after current time.
            Date now = new Date();
            Calendar startTime = Calendar.getInstance();
            startTime.setTime(now);
            // Example: if the clock reads T, the scheduled start becomes T plus 10 seconds; with
            // auto start enabled below, the broadcast goes live once video arrives rather than
            // waiting for a manual transition.
            startTime.add(Calendar.SECOND, 10);
            Date startDate = startTime.getTime();
            broadcastSnippet.setScheduledStartTime(new DateTime(startDate));

            // Automatically start and stop broadcast
            contentDetails.set("enableAutoStart", Boolean.TRUE);
            // These fields are set through the generic set call with their JSON key names, so the
            // spelling of the keys must match the API's field names exactly.
            contentDetails.set("enableAutoStop", Boolean.TRUE);


            liveBroadcast.setSnippet(broadcastSnippet);
            liveBroadcast.setStatus(status);
            liveBroadcast.setContentDetails(contentDetails);

            // Call the API to insert the broadcast.
            com.google.api.services.youtube.YouTube.LiveBroadcasts.Insert liveBroadcastInsert =
                    youtube.liveBroadcasts().insert(liveBroadcastPropertyList, liveBroadcast);
            // Clears the exponential back-off that onViewCreated or onAccountButtonClicked
            // attached to the shared credential field, which is the same object startStreaming
            // passed into this task.
            googleCredential.setBackOff(null);
            com.google.api.services.youtube.model.LiveBroadcast returnedBroadcast = null;
            try {
                // UserRecoverableAuthIOException is itself an IOException, so it must be caught
                // first; its intent opens the consent screen through launcher 1001, whose OK
                // result only calls refreshAccountState, so the user has to press start again
                // afterwards. Any other IOException shows the generic stream error and returns
                // null, which onPostExecute ignores.
                returnedBroadcast = liveBroadcastInsert.execute();
            } catch (UserRecoverableAuthIOException e) {
                launchActivityForRequest(e.getIntent(), 1001);
                return null;
            } catch (IOException e) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR, null);
                return null;
            }

            // Collect information from the API response.
            results.add("---Broadcast------");
            // Each response value is appended in a fixed order under a marker line, giving the log
            // a broadcast section, a stream section and a bind section.
            results.add(returnedBroadcast.getId());
            results.add(returnedBroadcast.getKind());
            results.add(returnedBroadcast.getEtag());

            results.add(returnedBroadcast.getStatus().getLifeCycleStatus());

            // Create a LiveStream that transmits the encoded A/V to YouTube.
            com.google.api.services.youtube.model.LiveStream stream = createLiveStream(returnedBroadcast);
            results.add("---Stream------");
            String streamId = stream.getId();

            results.add(stream.getId());
            results.add(stream.getKind());
            results.add(stream.getEtag());

            // These reads assume the stream response carries cdn and ingestionInfo, which the
            // snippet,cdn part list requested in createLiveStream asks for.
            results.add(stream.getCdn().getIngestionType());
            results.add(stream.getCdn().getFrameRate());
            results.add(stream.getCdn().getResolution());

            results.add(stream.getCdn().getFormat());

            results.add(stream.getCdn().getIngestionInfo().getStreamName());
            results.add(stream.getCdn().getIngestionInfo().getRtmpsIngestionAddress());
            results.add(stream.getCdn().getIngestionInfo().getRtmpsBackupIngestionAddress());


            // Part 2: Bind the LiveBroadcast and the LiveStream together
            // (based on LiveStream.id and LiveBroadcast.id).
            //-----------------------------------------------------------

            // The "id" part is added to the insert property list; the bind request is sent with an empty part list.
            List<String> liveBroadcastBindList = new ArrayList<String>();
            liveBroadcastPropertyList.add("id");

            // Binds by the broadcast id from the insert response and the stream id from
            // createLiveStream; the bind response replaces returnedBroadcast for the log lines
            // that follow.
            YouTube.LiveBroadcasts.Bind liveBroadcastBind = youtube.liveBroadcasts().bind(returnedBroadcast.getId(), liveBroadcastBindList);
            liveBroadcastBind.setStreamId(streamId);

            // Call the API to bind your broadcast and stream.
            returnedBroadcast = liveBroadcastBind.execute();

            // Collect information from the API response.
            results.add("---bind------");
            results.add(returnedBroadcast.getId());
            results.add(returnedBroadcast.getKind());
            results.add(returnedBroadcast.getEtag());

            // The camera target is the RTMPS ingestion address joined to the stream name with a
            // slash; for example an address ending in /live2 and a stream name abcd give
            // .../live2/abcd. It is kept as the view model password, which onBleWrite later sends
            // to the camera.
            String url = stream.getCdn().getIngestionInfo().getRtmpsIngestionAddress() + "/" + stream.getCdn().getIngestionInfo().getStreamName();
            getViewModel().setPassword(url);

            // The viewer link is the short youtu.be form of the bound broadcast id, stored as the
            // view model channel.
            String urlForPlayer = "https://youtu.be/" + returnedBroadcast.getId();

            getViewModel().setChannel(urlForPlayer);

            // Scheme and camera version must agree: an rtmps URL needs isVersionAtLeast3, and a
            // camera at version 3 or above refuses a non-rtmps URL. Either mismatch shows its
            // dialog and stops before anything is sent to the camera, though the broadcast already
            // exists remotely.
            if(url.startsWith("rtmps")) {
                if (!getViewModel().isVersionAtLeast3()) {
                    DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_WARN_RTMPS, null);
                    return results;
                }
            }else{
                if(getViewModel().isVersionAtLeast3()){
                    DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_RTMPS, null);
                    return results;
                }
            }
            // Hands off to the camera side; this runs on the task's background thread.
            startStreamingWithWifiCheck();
            return results;
        }


        /**
         * Creates a LiveStream object with a variable frame rate and resolution.
         *
         * @param broadcastSnippet the broadcast the stream is created for.
         * @return the inserted stream.
         * @throws IOException if the API call to liveStreams.insert fails.
         */
        protected com.google.api.services.youtube.model.LiveStream createLiveStream(
                com.google.api.services.youtube.model.LiveBroadcast broadcastSnippet) throws IOException {
            // Create a snippet with the video stream's title.
            com.google.api.services.youtube.model.LiveStream stream = new com.google.api.services.youtube.model.LiveStream();
            com.google.api.services.youtube.model.LiveStreamSnippet streamSnippet =
                    new com.google.api.services.youtube.model.LiveStreamSnippet();
            CdnSettings cdnSettings = new CdnSettings();
            // The stream title is fixed and does not follow the broadcast title entered by the
            // user.
            streamSnippet.setTitle("LUMIXSync");
            cdnSettings.setFrameRate("variable");
            cdnSettings.setResolution("variable");
            // Frame rate and resolution are left variable so the stream does not depend on the
            // quality picked for the camera.
            cdnSettings.setIngestionType("rtmp");
            stream.setSnippet(streamSnippet);
            stream.setCdn(cdnSettings);

            // The parts of the stream to include in the API response.
            List<String> liveStreamPropertyList = new ArrayList<String>();
            liveStreamPropertyList.add("snippet,cdn");

            // Call the liveStreams().insert method with the stream and the parts to return.
            com.google.api.services.youtube.YouTube.LiveStreams.Insert liveStreamInsert =
                    youtube.liveStreams().insert(liveStreamPropertyList, stream);

            // The request object is replaced by the server's copy, which carries the id and
            // ingestion info that createYouTubeBroadcast reads.
            stream = liveStreamInsert.execute();

            return stream;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Any exception is stored and the task is cancelled, so the failure is reported through
         * onCancelled. When createYouTubeBroadcast returns null by itself it has already shown a
         * dialog, and onPostExecute receives that null.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                // Call the API to create a new broadcast.
                return createYouTubeBroadcast();
            } catch (Exception e) {
                exception = e;
                this.cancel(true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<String> output) {
            // Only prepends a header to a non-empty result list; null or empty output is left as
            // it is.
            if (output != null && output.size() != 0) {
                output.add(0, "Data retrieved using the YouTube Data API:");
            }
        }

        @Override
        protected void onCancelled() {
            // Closes the wait dialog shown by startStreaming before any error dialog or recovery
            // screen is opened.
            DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
            String text;
            if (exception != null) {
                if (exception instanceof GooglePlayServicesAvailabilityIOException) {
                    // Play services missing or outdated: GoogleApiAvailability's own error dialog
                    // is shown, using request code 1002.
                    showGoogleErrorDialog(((GooglePlayServicesAvailabilityIOException) exception).getConnectionStatusCode());
                } else if (exception instanceof UserRecoverableAuthIOException) {
                    // The user must grant access; the consent intent goes through launcher 1001,
                    // as in createYouTubeBroadcast.
                    launchActivityForRequest(((UserRecoverableAuthIOException) exception).getIntent(), 1001);
                // Data API Error.
                } else if (exception instanceof GoogleJsonResponseException) {
                    // For API errors the message is picked in order: the top-level detail message,
                    // then the non-empty per-error messages joined by newlines, then the
                    // exception's own message. Example: a null detail message with error messages
                    // "A", "" and "B" gives "A\nB"; with "" and "B" the newline is tied to index
                    // 1, so the result starts with a newline.
                    GoogleJsonResponseException detail = (GoogleJsonResponseException) exception;
                    String errorMessage = null;
                    if (detail.getDetails() != null) {
                        errorMessage = detail.getDetails().getMessage();
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = "";
                            List<GoogleJsonError.ErrorInfo> errorInfoList = detail.getDetails().getErrors();
                            if (errorInfoList != null) {
                                for (int i = 0; i < errorInfoList.size(); i++) {
                                    GoogleJsonError.ErrorInfo errorInfo = errorInfoList.get(i);
                                    if (errorInfo.getMessage() != null && !errorInfo.getMessage().isEmpty()) {
                                        if (i > 0) errorMessage += "\n";
                                        errorMessage += errorInfo.getMessage();
                                    }
                                }
                            }

                        }
                    }
                    if (errorMessage == null || errorMessage.isEmpty()) {
                        errorMessage = detail.getMessage();
                    }

                    // The dialog text is the title string, the contents string and the error
                    // message, each on its own line; it is written into the dialog's text view by
                    // the DialogSetup callback after the dialog exists.
                    text = getString(R.string.msg_livestream_error_message_title)+ "\n"+ getString(R.string.msg_livestream_error_message_contents)+ "\n" + errorMessage;
                    DialogManager.showDialogOnUiThread(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, null, new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            DialogManager.callSetText(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, R.id.tv_livestream_message_contents, text);
                        }
                    });
                } else {
                    // Any other exception type uses the same layout with the exception's message.
                    text = getString(R.string.msg_livestream_error_message_title)+ "\n"+ getString(R.string.msg_livestream_error_message_contents)+ "\n" + exception.getMessage();
                    DialogManager.showDialogOnUiThread(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, null, new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            DialogManager.callSetText(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, R.id.tv_livestream_message_contents, text);
                        }
                    });

                }


            }else {
                // Cancelled without a stored exception, so only the generic stream error dialog is
                // shown.
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR, null);
            }

        }
    }

    private String getRtmpFullUrl() {
        String fullUrl = getViewModel().getUrl();
        if (!fullUrl.endsWith("/")) {
            fullUrl = fullUrl + "/";
        }
        fullUrl = fullUrl + getViewModel().getStreamKey();
        return fullUrl;
    }




    /**
     * Moves the Google sign-in forward one step per call: no usable Play services leads to
     * resolveGooglePlayError, no chosen account opens the account picker, and otherwise, when the
     * network is up, the button and name show the signed-in account and the dialogs are closed.
     * handleLoginResult calls it again after each OK result, so the steps chain until an account
     * is shown. Without a network connection nothing is changed.
     */
    private void refreshAccountState() {


        if (!isPlayServicesAvailable()) {
            resolveGooglePlayError();
        } else if (googleCredential.getSelectedAccountName() == null) {
            startGoogleAccountPicker();
        } else {
            if (hasNetworkConnection()) {
                Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
                TextView name = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_userName);

                button.setText(getString(R.string.msg_livestream_button_signout));
                name.setText(googleCredential.getSelectedAccountName());
                // The dismissal is started from a separate thread and goes through
                // dismissAllOnUiThread.
                new Thread() {
                    public void run() {
                        DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                    }
                }.start();

            }
        }


    }

    private boolean hasNetworkConnection()
    {
        return AppUtils.isNetworkAvailable(getLiveStreamingActivity());
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, including one the user
     * could resolve, sends refreshAccountState to resolveGooglePlayError.
     */
    private boolean isPlayServicesAvailable()
    {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getLiveStreamingActivity()) == ConnectionResult.SUCCESS;
    }

    /**
     * Adapter from the launcher callback to handleLoginResult; a null result is ignored, and the
     * request code is the one captured when createLauncher registered the launcher.
     */
    private void handleActivityResult(int requestCode, ActivityResult result)
    {

        if (result == null) {

            return;
        }
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        handleLoginResult(requestCode, resultCode, data);

    }
    /**
     * Called when the camera reports success in onDataReceived; it closes all dialogs and replaces
     * the child container with LiveStreamStatusFragment.
     */
    private void showStreamingFragment() {

        DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.livestream_fl_childroot, new LiveStreamStatusFragment());
        transaction.commit();
        transaction.show(getParentFragmentManager().getFragments().get(1));



    }
    /**
     * A null profile is ignored. The view is looked up on the calling thread, but setText is
     * posted to the activity's handler because fetchFacebookProfile runs on a worker thread.
     */
    private void showFacebookUserName(final Profile profile) {
        if (profile == null) {
            return;
        }
        final TextView nameView = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_userName);
        final String name = profile.getName();
        getLiveStreamingActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                nameView.setText(name);
            }
        });
    }
    /**
     * Uses the cached profile when the SDK has one; otherwise a ProfileTracker waits for the next
     * profile change, stops itself and shows the new name once.
     */
    private void fetchFacebookProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            accessTokenTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {

                    accessTokenTracker.stopTracking();
                    showFacebookUserName(newProfile);
                }
            };

        } else {
            showFacebookUserName(profile);
        }
    }

    /**
     * Re-syncs qualityIndex with the label the camera reported through onBleRead, matching
     * case-insensitively against the current list. If no label matches, qualityIndex keeps its old
     * value while the text view still shows the reported label. The posted runnable also closes
     * the wait dialog.
     */
    private void updateQualityText() {
        final String label = getViewModel().getTag();
        String [] qualityList = getCurrentQualityLabels();
        for (int i = 0; i < qualityList.length; i++) {
            if (qualityList[i].equalsIgnoreCase(label)) {
                qualityIndex = i;
                break;
            }
        }
        final TextView qualityText = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality);
        getLiveStreamingActivity().getHandler().post(new Runnable() {
            @Override
            public void run() {
                qualityText.setText(label);
                DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
            }
        });
    }

    /**
     * Maps the request code to a launcher by subtracting 1000: 1000 gives index 0 (account picker)
     * and 1001 gives index 1 (consent screen). If the list is missing or empty, or the computed
     * index exceeds its size, only a debug log is written and nothing is launched.
     */
    private void launchActivityForRequest(Intent intent, final int requestCode)
    {
        if(activityLaunchers != null && !activityLaunchers.isEmpty() &&  activityLaunchers.size() >= requestCode - 1000) {
            ActivityResultLauncher<Intent> result = activityLaunchers.get(requestCode - 1000);
            if (result != null) {
                    result.launch(intent);
            } else {
                Logger2.debug("youtubeRequestActivityForResultLaunch", "ActivityResultLauncher null");
            }
        }else{
            Logger2.debug("youtubeRequestActivityForResultLaunch", activityLaunchers != null && !activityLaunchers.isEmpty() ? "requestCode 未登録" : "ActivityResultLaunchList empty");
        }
    }

    /**
     * Only user-resolvable statuses get a dialog; any other status leaves the screen unchanged
     * with no message.
     */
    private void resolveGooglePlayError() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = googleApiAvailability.isGooglePlayServicesAvailable(getLiveStreamingActivity());
        if (googleApiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGoogleErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Opens the account chooser through launcher 1000; handleLoginResult stores the picked account
     * and calls refreshAccountState.
     */
    private void startGoogleAccountPicker() {

        launchActivityForRequest(googleCredential.newChooseAccountIntent(), 1000);

    }

    /**
     * Registers one launcher per code from 1000 to 1003 in ascending order, which keeps index
     * equal to code minus 1000. It runs from onCreate, since registerForActivityResult has to be
     * called before the fragment is started.
     */
    private ArrayList<ActivityResultLauncher<Intent>> createActivityLaunchers() {

        ArrayList<ActivityResultLauncher<Intent>> activityLaunchers = new ArrayList<>();

        for(int i=1000; i<=1003;i++){
            ActivityResultLauncher<Intent> launcher = createLauncher(i);
            activityLaunchers.add(launcher);
        }

        return activityLaunchers;

    }
    /**
     * Wi‑Fi quality list chosen by the view model address: "ntsc" (any case) gives the plain
     * labels and any other value the 50fps labels. At isVersionAtLeast3 the 360p entry is left
     * out, so the list has 5 entries instead of 6 and each index is one lower than the same label
     * in the older list; getStreamModeCommand adds the one back.
     */
    public String[] getWifiQualityLabels() {

        if (getViewModel().getAddress().equalsIgnoreCase("ntsc")) {
            if(getViewModel().isVersionAtLeast3()) {
                return new String[]{
                        getString(R.string.text_480p),
                        getString(R.string.text_720p_highSpeed),
                        getString(R.string.text_720p),
                        getString(R.string.text_1080p),
                        getString(R.string.text_2160p),
                };
            }else{
                return new String[]{
                        getString(R.string.text_360p),
                        getString(R.string.text_480p),
                        getString(R.string.text_720p_highSpeed),
                        getString(R.string.text_720p),
                        getString(R.string.text_1080p),
                        getString(R.string.text_2160p),
                };
            }
        } else {
            if(getViewModel().isVersionAtLeast3()) {
                return new String[]{
                        getString(R.string.text_480p_50fps),
                        getString(R.string.text_720p_high_speed_50fps),
                        getString(R.string.text_720p_50fps),
                        getString(R.string.text_1080p_50fps),
                        getString(R.string.text_2160p_50fps)
                };
            }else{
                return new String[]{
                        getString(R.string.text_360p_50fps),
                        getString(R.string.text_480p_50fps),
                        getString(R.string.text_720p_high_speed_50fps),
                        getString(R.string.text_720p_50fps),
                        getString(R.string.text_1080p_50fps),
                        getString(R.string.text_2160p_50fps)
                };
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts qualityIndex at the position of the stored quality tag within the current list;
        // if the tag is not found, qualityIndex stays at its field default of 0.
        final String label = getViewModel().getTag();
        String [] qualityList = getCurrentQualityLabels();
        for (int i = 0; i < qualityList.length; i++) {
            if (qualityList[i].equalsIgnoreCase(label)) {
                qualityIndex = i;
                break;
            }
        }

        // The session key must be taken here, before any stream URL is sent with
        // sendStreamUrlToDevice.
        sessionKey = getViewModel().getTimeout();

        // Clearing the ingest and viewer URLs makes startStreaming create a new Facebook video or
        // YouTube broadcast on the first start in this fragment; a second start then reuses the
        // URL stored by that first run.
        getViewModel().setPassword("");
        getViewModel().setChannel("");

        activityLaunchers = createActivityLaunchers();

    }

    /**
     * Privacy labels for the second selector, in the same order as privacyIndex is read: 0
     * everyone or public, 1 friends or unlisted, 2 only me or private. Mode.THREE gets null, and
     * onViewCreated hides that selector row in that mode.
     */
    public String[] getResolutionLabels() {

        if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            return new String[]{
                    getString(R.string.msg_livestream_everyone),
                    getString(R.string.msg_livestream_friend),
                    getString(R.string.msg_livestream_only_me),

            };
        }
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            return new String[]{
                    getString(R.string.msg_livestream_public),
                    getString(R.string.msg_livestream_unlisted),
                    getString(R.string.msg_livestream_private),
            };

        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.livestream_settings_fragment, container, false);
        return contentView;
    }

    /**
     * A valid token that lacks publish_video is logged out and treated as not logged in, so the
     * login asks for public_profile and publish_video together. With a usable token the button
     * switches to sign-out and the profile name is loaded on a worker thread, after which the
     * dialogs are closed.
     */
    public void loginToFacebook() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean loggedIn = token != null && !token.isExpired();
        if(loggedIn && !token.getPermissions().contains("publish_video")) {
            loggedIn = false;
            LoginManager.getInstance().logOut();
        }
        if (!loggedIn) {
            LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "publish_video"));
        } else {
            Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
            button.setText(getString(R.string.msg_livestream_button_signout));
            new Thread() {
                public void run() {
                    fetchFacebookProfile();
                    DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                }
            }.start();
        }

    }

    /**
     * Request code 11 carries an access point name in the extra "APConnect": it is shown in the AP
     * text view for the current version and stored as the view model label, which
     * startStreamingWithWifiCheck and sendNetworkInfo later use. A null intent or missing extras
     * leaves everything unchanged.
     */
    public void handleLoginResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 11) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }

                if (requestCode == 11) {
                    getLiveStreamingActivity().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TextView v = (TextView) getLiveStreamingActivity().findViewById(getViewModel().isVersionAtLeast2() ? R.id.tv_livestream_apConnect_wired : R.id.tv_livestream_apConnect);
                            v.setText(extras.getString("APConnect", ""));
                            getViewModel().setLabel(extras.getString("APConnect", ""));

                        }
                    });
                }
            }
            return;
        }
        // The Google codes are handled in Mode.TWO only; other modes ignore them.
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            switch (requestCode) {
                case 1000:
                    // The picked account arrives in the "authAccount" extra; it is saved under
                    // livestream_google_account so onViewCreated can restore it, set on the
                    // credential, and refreshAccountState continues the sign-in. A cancelled or
                    // empty result only closes the dialogs.
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                        String accountName =
                                data.getStringExtra("authAccount");
                        if (accountName != null) {

                            Context context = getContext();
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                            settings.edit().putString("livestream_google_account", accountName).apply();
                            googleCredential.setSelectedAccountName(accountName);
                            refreshAccountState();
                        }
                    }else{
                        DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                    }
                    break;
                case 1001:
                    // 1001 comes back from the consent screen and 1002 is the code passed to the
                    // Play services error dialog; on OK both rerun refreshAccountState, while a
                    // cancel leaves the state unchanged.
                    if (resultCode == Activity.RESULT_OK) {
                        refreshAccountState();
                    }
                    break;
                case 1002:
                    if (resultCode == Activity.RESULT_OK) {
                        refreshAccountState();
                    }
                    break;
            }
        }else {
            getViewModel().getMode();
        }
    }

    /**
     * After the BLE connection check and the wait dialog, the camera handoff starts at once in
     * Mode.THREE, or when an ingest URL already exists from an earlier run. Otherwise the URL is
     * created first: createFacebookLiveVideo in Mode.ONE or CreateBroadcastTask in Mode.TWO, and
     * both call startStreamingWithWifiCheck once the URL is stored.
     */
    public void startStreaming() {

        if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
            return;
        }

        DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);

        if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE) {
            startStreamingWithWifiCheck();
        }else if (!getViewModel().getPassword().isEmpty()) {
            startStreamingWithWifiCheck();
        }else{
            if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
                createFacebookLiveVideo();
            } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
                new CreateBroadcastTask(googleCredential).execute();
            }
        }

    }

    /**
     * Each time the fragment becomes visible again it shows the wait dialog and calls
     * describeError(45) on the streaming service; a hidden change does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden){
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
            getLiveStreamingActivity().getStreamingService().describeError(45);

        }

    }

    /**
     * Goes on to sendNetworkInfo when the wired link is chosen, or when the summary is the same
     * string reference as the label, which onBleWrite sets up by copying the label into the
     * summary. Otherwise the user is asked to select a Wi‑Fi access point.
     */
    public void startStreamingWithWifiCheck() {

        if(!getViewModel().isVisible() || getViewModel().getSummary() == getViewModel().getLabel()){
            sendNetworkInfo();
        }else{
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_SELECT_WIFIAP, null);
        }

    }

    /**
     * After the connection check, the URL is turned into bytes with the session key from onCreate
     * and the value 68, then sent as packet 51.
     */
    public void sendStreamUrlToDevice(String streamUrl) {

        if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
            return;
        }
        DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
        byte[] data = StringCodec.buildCipherBytes(streamUrl, sessionKey, 68);
        getLiveStreamingActivity().getStreamingService().formatPacket(51, data);

    }

    /**
     * When a password is requested and getSession2 is ready, the SSID edit dialog opens with the
     * current label as fallback SSID and nothing is sent. Otherwise, after the connection check,
     * the session's name padded with AppUtils.padTo to 32 goes out as packet 50. A false argument
     * does nothing.
     */
    public void sendWifiPassword(boolean setPassword) {

        if (setPassword) {
            if (getViewModel().getSession2() != null && getViewModel().getSession2().isReady()) {
                WifiAccessPoint account = new WifiAccessPoint(null);
                account.setFallbackSsid(getViewModel().getLabel());
                PairingDialogs.showSsidEditDialog(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_AP_PASSWORD, getLiveStreamingActivity(), account);
                return;
            }
            if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
                return;
            }

            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
            // An open access point the camera already knows: its name goes to the camera, as in
            // sendNetworkInfo.
            String data = AppUtils.padTo(32, getViewModel().getSession2().getName());
            getLiveStreamingActivity().getStreamingService().formatPacket(50, data.getBytes());
        }

    }

    /**
     * Updates the description text, the view model folder used as the broadcast description, and
     * the saved value for the current mode; in Mode.THREE the detail is not saved.
     */
    public void setStreamDetail(String title) {

        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputdetailText);
        t.setText(title);
        getViewModel().setFolder(title);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            settings.edit().putString("livestream_youtube_detail", title).apply();
        } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            settings.edit().putString("livestream_facebook_detail", title).apply();
        }

    }

    /**
     * Shows one ● per character while the real key goes to the view model; for example a key "abc"
     * is shown as ●●●. The key is not saved here; onDataReceived saves it encrypted after the
     * camera accepts the stream.
     */
    public void setStreamKeyMasked(String title) {

        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputKeyText);
        String masked = "";
        for (int i = 0; i < title.length(); i++) {
            masked += "●";
        }
        t.setText(masked);
        getViewModel().setStreamKey(title);

    }

    /**
     * Same pattern as setStreamDetail for the title, which becomes the view model path used as the
     * broadcast or video title.
     */
    public void setStreamTitle(String title) {
        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputTitleText);
        t.setText(title);
        getViewModel().setPath(title);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            settings.edit().putString("livestream_youtube_title", title).apply();
        } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            settings.edit().putString("livestream_facebook_title", title).apply();
        }

    }
    /**
     * The URL is only kept in the view model; it is saved as livestream_rtmp_url in onDataReceived
     * once the camera reports success.
     */
    public void setStreamUrl(String title) {
        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputUrlText);
        t.setText(title);
        getViewModel().setUrl(title);
    }
    /**
     * Uses request code 1002, the code handleLoginResult treats as a Play services result.
     */
    void showGoogleErrorDialog(int connectionStatusCode) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        Dialog dialog = googleAPI.getErrorDialog(getLiveStreamingActivity(), connectionStatusCode, 1002);
        dialog.show();
    }

    /**
     * Displays the URL the camera will receive: the stored ingest URL, or in Mode.THREE the joined
     * server URL and key, set into the dialog's text view once the dialog is built.
     */
    public void showRtmpsDialog() {
        DialogManager.showDialogOnUiThread(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_RTMPS, null, new CommonDialog.DialogSetup() {
            @Override
            public void setUp() {
                String url = getViewModel().getPassword();
                if(getViewModel().getMode() == LiveStreamingSettings.Mode.THREE){
                    url = getRtmpFullUrl();
                }
                DialogManager.callSetText(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_RTMPS, R.id.tv_livestream_inputurlText, url);
            }
        });
    }
    /**
     * Keeps the progress handling of the base class from closing three dialogs that wait for the
     * user: the RTMPS warning, the access point selection and the access point password input.
     */
    @Override
    public void dismissProgress(int delay) {
        if(DialogManager.isDialogShowing(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_WARN_RTMPS)){
            return;
        }
        if(DialogManager.isDialogShowing(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_SELECT_WIFIAP)){
            return;
        }
        if(DialogManager.isDialogShowing(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_AP_PASSWORD)){
            return;
        }
        super.dismissProgress(delay);
    }

    @Override
    public void onDataReceived(Bundle extras, String uuidString)
    {
        // Only notifications from this one characteristic are handled; the first byte of the
        // "VALUE" array is the camera's result code for the start request.
        if(uuidString.equals("d009f95f-1a84-45ef-b242-8e4d645abd49")) {
            byte[] val = extras.getByteArray("VALUE");
            switch (val[0]) {
                case 0: {
                    // Code 0 is success: dialogs close and in Mode.THREE the URL and the encrypted
                    // key are saved so onViewCreated can restore them next time, then the status
                    // screen replaces this one.
                    DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                    if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE) {
                        Context context = getContext();

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                        settings.edit().putString("livestream_rtmp_url", getViewModel().getUrl()).apply();
                        // The key is stored only in encrypted form; onViewCreated decrypts it with
                        // KeyStoreCipher before showing it masked.
                        String streamKey = KeyStoreCipher.encrypt(getViewModel().getStreamKey());
                        settings.edit().putString("livestream_rtmp_key", streamKey).apply();
                    }

                    showStreamingFragment();
                    break;
                }
                case 1:{
                    // Codes 1, 4 to 10 and 13 to 19 each map to their own error dialog; codes not
                    // listed, such as 2, 3, 11 or 12, and byte values above 127, which arrive
                    // negative, are ignored with no dialog.
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_BT_ERROR, null);
                    break;
                }
                case 4: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_AP, null);
                    break;
                }
                case 5: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_CINEMA, null);
                    break;
                }
                case 6: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_CRIATEVE_MOVIE, null);
                    break;
                }
                case 7: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_HDMI_RAW, null);
                    break;
                }
                case 8: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_USB, null);
                    break;
                }
                case 9: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_SETTING_ERROR_STREAM_ON, null);
                    break;
                }
                case 10: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_STREAM_ON, null);
                    break;
                }
                case 13: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_USB, null);
                    break;
                }
                case 14: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_USBSSD_ENABLED, null);
                    break;
                }
                case 15: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_LAN_TETHERING, null);
                    break;
                }
                case 16: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NO_WIFIAP, null);
                    break;
                }
                case 17: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_CERTIFICATE_EXPIRATION, null);
                    break;
                }
                case 18: {
                    DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NO_CERTIFICATE, null);
                    break;
                }

                case 19: {
                    DialogManager.showDialog(getActivity(),  CameraAppEvent.ON_LIVESTREAM_ERROR_NO_RTMPS, null);
                    break;
                }
            }
        }
    }

    /**
     * First step of the camera handoff after the connection check: a wired link sends the stream
     * mode command as packet 46, while Wi‑Fi sends the access point label padded with
     * AppUtils.padTo to 32 as packet 50. The rest of the sequence is driven by onBleWrite as each
     * characteristic write completes.
     */
    public void sendNetworkInfo() {

        if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
            return;
        }
        if (!getViewModel().isVisible()) {
            getLiveStreamingActivity().getStreamingService().formatPacket(46, getStreamModeCommand());
        }else {
            String data = AppUtils.padTo(32, getViewModel().getLabel());
            getLiveStreamingActivity().getStreamingService().formatPacket(50, data.getBytes());
        }

    }

    /**
     * A failed read shows the BLE error dialog and stops. For the quality characteristic the first
     * byte picks a label: 0 to 5 plain, 6 to 11 50fps and 12 to 19 wired variants. Other bytes, or
     * an empty value, keep the old tag, and updateQualityText still runs to re-sync qualityIndex
     * and close the wait dialog.
     */
    @Override
    public void onBleRead(UUID uuidString, int status, final Bundle extras) {

        if (status != BluetoothGatt.GATT_SUCCESS) {
            DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_BT_ERROR, null);
            return;
        }

        byte[] val = extras.getByteArray("VALUE");
        if (uuidString.equals(UUID.fromString("56819e6e-1b9d-48d0-a557-153935733956"))) {
            if (val != null && val.length > 0) {
                switch (val[0]) {
                    case 0:
                        getViewModel().setTag(getString(R.string.text_360p));
                        break;
                    case 1:
                        getViewModel().setTag(getString(R.string.text_480p));
                        break;
                    case 2:
                        getViewModel().setTag(getString(R.string.text_720p_highSpeed));
                        break;
                    case 3:
                        getViewModel().setTag(getString(R.string.text_720p));
                        break;
                    case 4:
                        getViewModel().setTag(getString(R.string.text_1080p));
                        break;
                    case 5:
                        getViewModel().setTag(getString(R.string.text_2160p));
                        break;
                    case 6:
                        getViewModel().setTag(getString(R.string.text_360p_50fps));
                        break;
                    case 7:
                        getViewModel().setTag(getString(R.string.text_480p_50fps));
                        break;
                    case 8:
                        getViewModel().setTag(getString(R.string.text_720p_high_speed_50fps));
                        break;
                    case 9:
                        getViewModel().setTag(getString(R.string.text_720p_50fps));
                        break;
                    case 10:
                        getViewModel().setTag(getString(R.string.text_1080p_50fps));
                        break;
                    case 11:
                        getViewModel().setTag(getString(R.string.text_2160p_50fps));
                        break;
                    case 12:
                        getViewModel().setTag(getString(R.string.text_wired_720p));
                        break;
                    case 13:
                        getViewModel().setTag(getString(R.string.text_wired_1080p));
                        break;

                    case 14:
                        getViewModel().setTag(getString(R.string.text_wired_2160p));
                        break;
                    case 15:
                        getViewModel().setTag(getString(R.string.text_wired_default));
                        break;
                    case 16:
                        getViewModel().setTag(getString(R.string.text_wired_720p_50fps));
                        break;
                    case 17:
                        getViewModel().setTag(getString(R.string.text_wired_1080p_50fps));
                        break;
                    case 18:
                        getViewModel().setTag(getString(R.string.text_wired_2160p_50fps));
                        break;
                    case 19:
                        getViewModel().setTag(getString(R.string.text_wired_default_50fps));
                        break;


                }
            }
            updateQualityText();


        }

    }
    @Override
    public void onBleWrite(UUID uuidString, int status) {

        // Each completed write triggers the next packet by characteristic: one leads to the stream
        // mode command, one to the padded stream URL, one to the Wi‑Fi on or off flag, one to
        // nothing more, and one to the access point confirmation. The write status argument is not
        // consulted.
        if (uuidString.equals(UUID.fromString("f052836b-87de-4fc1-b309-bc3fd968af03"))) {
            getLiveStreamingActivity().getStreamingService().formatPacket(46, getStreamModeCommand());
        } else if (uuidString.equals(UUID.fromString("b611ace0-45f7-44a2-b896-6c6fafefd94e"))) {
            String pwd = getViewModel().getPassword();
            if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE) {
                // Mode.THREE sends the joined server URL and key; the other modes send the ingest
                // URL stored by the Facebook or YouTube flow. Padding to 448 matches the length
                // limit checked in onStartButtonClicked.
                pwd = getRtmpFullUrl();
            }
            String data = AppUtils.padTo(448,pwd);

            getLiveStreamingActivity().getStreamingService().formatPacket(47, data.getBytes());
        } else if (uuidString.equals(UUID.fromString("8aa7f657-8206-471b-a4d9-00f695dc74c4"))) {
            // The flag follows the Wi‑Fi or wired choice held in the view model.
            getLiveStreamingActivity().getStreamingService().formatPacket(52, getViewModel().isVisible() ? BluetoothGattCommand.WIFI_ON : BluetoothGattCommand.WIFI_OFF);
        } else if (uuidString.equals(UUID.fromString("721e4ef1-370e-46f9-9894-1aebae676550"))) {
            // Nothing is sent after this characteristic is written.
        } else if (uuidString.equals(UUID.fromString("60d5527b-017f-43e0-943e-fb52a08d1aac"))) {
            // Copying the label into the summary makes the two the same reference, which lets
            // startStreamingWithWifiCheck go straight to sendNetworkInfo on later starts;
            // sendNetworkInfo is then called again at once.
            getViewModel().setSummary(getViewModel().getLabel());
            sendNetworkInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One preferences object is captured by the click handlers below for the connection,
        // quality and title values.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        getLiveStreamingActivity().findViewById(R.id.iv_livestream_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragmentSafely();
            }
        });

        LinearLayout wiredAreaOne = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_apConnect);
        LinearLayout wiredAreaTwo = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_apConnect_wired);
        LinearLayout wiredAreaThree = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_usbConnect_wired);
        // From version 2 the screen offers a choice between Wi‑Fi and wired with separate quality
        // memory for each; older cameras get a single access point row.
        if(getViewModel().isVersionAtLeast2()) {
            wiredAreaOne.setVisibility(View.GONE);
            wiredAreaTwo.setVisibility(View.VISIBLE);
            wiredAreaThree.setVisibility(View.VISIBLE);

            final ImageView wifiCheck = (ImageView) getLiveStreamingActivity().findViewById(R.id.iv_livestream_check_wifi);
            final ImageView wiredCheck = (ImageView) getLiveStreamingActivity().findViewById(R.id.iv_livestream_check_wired);
            final TextView qualityText = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality);

            // These first icons are overwritten by the view model's actual choice once both
            // handlers are set.
            wifiCheck.setImageResource(R.drawable.ico_selected);
            wiredCheck.setImageResource(R.drawable.ico_unselected);

            LinearLayout wifiArea = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_wifi);
            wifiArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wifiCheck.setImageResource(R.drawable.ico_selected);
                    wiredCheck.setImageResource(R.drawable.ico_unselected);


                    // The choice must change before the quality is restored, because
                    // getCurrentQualityLabels now returns the Wi‑Fi list.
                    getViewModel().setVisible(true);

                    settings.edit().putBoolean("livestream_connect_wifi", true).apply();

                    int quality = settings.getInt("livestream_quality_wifi", -1);

                    // With no saved Wi‑Fi index, the label at the current index in the wired list
                    // is looked up in the Wi‑Fi list, falling back to 0. Example: wired index 5
                    // (1080p) on an NTSC camera at version 3 becomes Wi‑Fi index 3; the wired
                    // default entry has no Wi‑Fi match and gives 0.
                    if (quality == -1) {
                        int i;
                        String [] oldQualityList = getWiredQualityLabels();
                        String  pbbNtscQualityLabel = oldQualityList[qualityIndex];
                        String [] pbbNtscQualityLabels = getWifiQualityLabels();
                        qualityIndex = 0;
                        for (i = 0; i < pbbNtscQualityLabels.length; i++) {
                            if (pbbNtscQualityLabel.equalsIgnoreCase(pbbNtscQualityLabels[i])) {
                                qualityIndex = i;
                                break;
                            }
                        }
                    } else {
                        // The saved index is shifted when it was stored under a different
                        // isVersionAtLeast3 than now, since the 360p entry then appears or
                        // disappears. Example: index 2 (720p) saved under version 3 becomes 3 on
                        // an older camera; index 3 saved on an older camera becomes 2 under
                        // version 3, and 0 stays 0.
                        boolean newRootCertificate = settings.getBoolean("livestream_quality_root_Certificate", false);
                        if(newRootCertificate != getViewModel().isVersionAtLeast3()) {
                            if(newRootCertificate){
                                quality++;
                            }else{
                                if(quality != 0){
                                    quality--;
                                }
                            }
                        }
                        qualityIndex = quality;
                    }
                    qualityText.setText(getCurrentQualityLabels()[qualityIndex]);
                    // Choosing Wi‑Fi goes straight on to the access point list.
                    showWifiApFragment();
                }
            });
            wiredAreaThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wifiCheck.setImageResource(R.drawable.ico_unselected);
                    wiredCheck.setImageResource(R.drawable.ico_selected);

                    getViewModel().setVisible(false);

                    settings.edit().putBoolean("livestream_connect_wifi", false).apply();

                    // Same restore for the wired list, without the version shift, because the
                    // wired list does not depend on the camera version.
                    int quality = settings.getInt("livestream_quality_usbtethering", -1);

                    if (quality == -1) {
                        int i;
                        String [] oldQualityList = getWifiQualityLabels();
                        String  pbbNtscQualityLabel = oldQualityList[qualityIndex];
                        String [] pbbNtscQualityLabels = getWiredQualityLabels();
                        qualityIndex = 0;
                        for (i = 0; i < pbbNtscQualityLabels.length; i++) {
                            if (pbbNtscQualityLabel.equalsIgnoreCase(pbbNtscQualityLabels[i])) {
                                qualityIndex = i;
                                break;
                            }
                        }

                    } else {
                        qualityIndex = quality;
                    }

                    qualityText.setText(getCurrentQualityLabels()[qualityIndex]);

                }
            });
            // Icons reflect the stored choice so the screen matches the view model when it is
            // rebuilt.
            boolean connectWifi = getViewModel().isVisible();
            wifiCheck.setImageResource(connectWifi ? R.drawable.ico_selected : R.drawable.ico_unselected);
            wiredCheck.setImageResource(connectWifi? R.drawable.ico_unselected : R.drawable.ico_selected);
        }else{
            wiredAreaOne.setVisibility(View.VISIBLE);
            wiredAreaTwo.setVisibility(View.GONE);
            wiredAreaThree.setVisibility(View.GONE);
            wiredAreaOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWifiApFragment();
                }
            });
        }

        // The access point name shows in the row that matches the layout picked above; with no
        // label yet a prompt string is shown instead.
        TextView apText = (TextView) getLiveStreamingActivity().findViewById(getViewModel().isVersionAtLeast2() ? R.id.tv_livestream_apConnect_wired : R.id.tv_livestream_apConnect);

        String label = getViewModel().getLabel();
        if (label.isEmpty()) {
            label = getString(R.string.msg_livestream_related_ir);
        }
        apText.setText(label);



        LinearLayout qualityHolder = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_quality);
        qualityHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showQualityDialog();
            }
        });
        TextView qualityText = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality);
        // qualityIndex was set in onCreate from the stored tag, so this shows the label for the
        // current list.
        qualityText.setText(getCurrentQualityLabels()[qualityIndex]);

        Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_start_mask);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonClicked();
            }
        });

        TextView title = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_title);
        title.setText(getViewModel().getTitle());

        String text = "";
        // Modes ONE and TWO share the account button, the privacy selector and the title and
        // description rows; Mode.THREE replaces them with server URL and stream key rows.
        if (getViewModel().getMode() != LiveStreamingSettings.Mode.THREE) {
            Button signoutButton = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
            signoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccountButtonClicked();
                }
            });

            LinearLayout qualityHolderTwo = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_quality_two);
            qualityHolderTwo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showResolutionDialog();
                }
            });
            TextView qualityTextTwo = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality_two);
            // Mode.ONE starts at index 2 (only me), so a Facebook stream can start without a
            // choice; Mode.TWO leaves privacyIndex at -1 and shows a prompt, and
            // onStartButtonClicked refuses until the user picks.
            if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
                privacyIndex = 2;
                qualityTextTwo.setText(getResolutionLabels()[privacyIndex]);
            } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
                qualityTextTwo.setText(getString(R.string.msg_livestream_privacy_settings));
            }

            LinearLayout titleMode2Holder = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_choose_title_mode_2);
            titleMode2Holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTitle();
                }
            });
            LinearLayout detailMode2Holder = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_choose_detail_mode_2);
            detailMode2Holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDetail();
                }
            });


            String detailText;
            // Saved title and description are restored per mode into both the text views and the
            // view model; the YouTube title falls back to a default string, the Facebook title to
            // empty.
            if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
                text = settings.getString("livestream_youtube_title", getString(R.string.msg_livestream_default_mode_two_title));
                detailText = settings.getString("livestream_youtube_detail", "");
            } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
                text = settings.getString("livestream_facebook_title", "");
                detailText = settings.getString("livestream_facebook_detail", "");
            } else {
                detailText = "";
            }

            TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputTitleText);
            t.setText(text);
            getViewModel().setPath(text);
            t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputdetailText);
            t.setText(detailText);
            getViewModel().setFolder(detailText);
        } else {
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_profile).setVisibility(View.GONE);
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_quality_two).setVisibility(View.GONE);
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_choose_title_mode_2).setVisibility(View.GONE);
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_choose_detail_mode_2).setVisibility(View.GONE);
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_url).setVisibility(View.VISIBLE);
            getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_key).setVisibility(View.VISIBLE);

            LinearLayout titleMode2Holder = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_url);
            titleMode2Holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editStreamUrl();
                }
            });
            LinearLayout detailMode2Holder = (LinearLayout) getLiveStreamingActivity().findViewById(R.id.ll_livestream_select_key);
            detailMode2Holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editStreamKey();
                }
            });


            // An empty stored key is not decrypted; a stored one is decrypted before it goes into
            // the view model through setStreamKeyMasked.
            String url = settings.getString("livestream_rtmp_url", "");
            String key = settings.getString("livestream_rtmp_key", "");
            if (!key.isEmpty()) {
                    key = KeyStoreCipher.decrypt(key);
            }

            setStreamKeyMasked(key);
            setStreamUrl(url);

        }



        // Mode.ONE shows the wait dialog, activates Facebook app events, makes sure the callback
        // manager exists before any login result arrives, and checks the login; loginToFacebook or
        // onActivityResult closes the dialog.
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
            AppEventsLogger.activateApp(getLiveStreamingActivity().getApplication());

            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            loginToFacebook();
        }else if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            // Mode.TWO builds the credential with the YouTube scope, restores the saved account if
            // one exists, and lets refreshAccountState decide between the Play services fix, the
            // picker and showing the account.
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
            googleCredential = GoogleAccountCredential.usingOAuth2(getLiveStreamingActivity().getApplicationContext(), Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());

            String accountName = settings.getString("livestream_google_account", null);

            if(accountName != null){
                googleCredential.setSelectedAccountName(accountName);
            }
            refreshAccountState();
        }

    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and stops: BLE
     * connection, network, login for the mode, a chosen access point when Wi‑Fi is used, then the
     * mode's own inputs and the URL scheme. Only when all pass does startStreaming run.
     */
    public void onStartButtonClicked() {

        if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
            return;
        }
        if (!AppUtils.isNetworkAvailable(getContext())) {
            DialogManager.showDialogOnUiThread(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
                @Override
                public void setUp() {
                    DialogManager.callSetTextResource(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, R.id.tv_livestream_message_contents, R.string.msg_livestream_dialog_start);
                }
            });
            return;
        }

        if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_LOGIN, null);
                return;
            }
        } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            if (googleCredential == null) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_LOGIN, null);
                return;
            }
            if (googleCredential.getSelectedAccountName() == null) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_LOGIN, null);
                return;
            }
        }

        // With Wi‑Fi chosen an access point label is required, since sendNetworkInfo sends it to
        // the camera.
        if (getViewModel().isVisible() && getViewModel().getLabel().isEmpty()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_SELECT_WIFIAP, null);
            return;
        }

        String serverUrl = getViewModel().getUrl();
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE) {
            if (getViewModel().getStreamKey().isEmpty() || serverUrl.isEmpty()) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_URLKEY, null);
                return;
            }
            // Example: a 440-character URL without a slash counts as 441, and with an 8-character
            // key the total 449 is refused.
            if (!serverUrl.endsWith("/")) {
                serverUrl = serverUrl + "/";
            }
            // The camera accepts at most 448 bytes for the full stream URL.
            if (getViewModel().getStreamKey().length() + serverUrl.length() > 448) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_OVER_LENGTH_URLKEY, null);
                return;
            }
        } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            // Mode.TWO requires an explicit privacy choice and a non-empty title; Mode.ONE has no
            // title check here, and a title over 255 characters only surfaces after the Graph
            // request fails.
            if (privacyIndex == -1) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_RANGE, null);
                return;
            }
            if (getViewModel().getPath().isEmpty()) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_TITLE, null);
                return;
            }
        }

        // In Modes ONE and TWO the stored URL is usually empty before the first start, so neither
        // branch fires; the same scheme and version check then runs after the URL is created, in
        // createYouTubeBroadcast or fetchFacebookPermalink.
        String streamUrl = getViewModel().getPassword();
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE) {
            streamUrl = serverUrl + getViewModel().getStreamKey();
        }
        if (streamUrl.startsWith("rtmps")) {
            if (!getViewModel().isVersionAtLeast3()) {
                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_WARN_RTMPS, null);
                return;
            }
        } else if (!streamUrl.isEmpty() && getViewModel().isVersionAtLeast3()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_RTMPS, null);
            return;
        }
        startStreaming();
    }

    /**
     * Opens the edit dialog keyed by ON_INPUT_LIVESTREAM_DETAIL, prefilled with the description
     * currently shown.
     */
    public void editDetail() {


        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputdetailText);

        PairingDialogs.showTitledEditDialog(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_LIVESTREAM_DETAIL, getLiveStreamingActivity(), t.getText().toString(), getString(R.string.text_edit_folder));
    }

    public void editStreamKey() {

        // Prefills with the real key from the view model, not the masked text shown on screen.
        PairingDialogs.showWifiPasswordDialog(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_LIVESTREAM_STREAMKEY, getLiveStreamingActivity(), getViewModel().getStreamKey());
    }

    /**
     * Needs a network connection. In Mode.ONE the button toggles: a valid token is logged out and
     * the name cleared, otherwise the login asks for public_profile and publish_video. In Mode.TWO
     * a missing credential is created and the picker opened; a signed-in account is cleared, the
     * credential dropped and the saved account removed; a credential without an account opens the
     * picker.
     */
    protected void onAccountButtonClicked() {

        if (!AppUtils.isNetworkAvailable(getContext())){
            DialogManager.showDialogOnUiThread(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
                @Override
                public void setUp() {
                    DialogManager.callSetTextResource(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, R.id.tv_livestream_message_contents, R.string.msg_livestream_dialog_start);
                }
            });
            return;
        }

        if(getViewModel().getMode() == LiveStreamingSettings.Mode.ONE){

            AccessToken token = AccessToken.getCurrentAccessToken();

            if (token != null && !token.isExpired()) {
                LoginManager.getInstance().logOut();
                Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
                button.setText(getString(R.string.msg_livestream_button_signin));

                TextView name = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_userName);
                name.setText("");
            } else {
                LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "publish_video"));

            }
        }else if(getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
            if (googleCredential == null) {
                googleCredential = GoogleAccountCredential.usingOAuth2(getLiveStreamingActivity().getApplicationContext(), Arrays.asList(SCOPES))
                        .setBackOff(new ExponentialBackOff());
                launchActivityForRequest(googleCredential.newChooseAccountIntent(), 1000);
            } else {
                if (googleCredential.getSelectedAccountName() != null) {
                    googleCredential.setSelectedAccountName("");
                    googleCredential = null;
                    Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
                    button.setText(getString(R.string.msg_livestream_button_signin));
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // Putting null removes the key, so onViewCreated finds no saved account next
                    // time and refreshAccountState will open the picker.
                    settings.edit().putString("livestream_google_account", null).apply();
                    TextView name = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_userName);
                    name.setText("");
                } else {
                    startGoogleAccountPicker();
                }
            }
        }

    }

    /**
     * Preselects the current index. From version 2 the picked index is saved for the active
     * connection and the other connection's index is reset to -1, so switching later translates by
     * label; the current version flag is saved so the Wi‑Fi handler can shift the index if the
     * camera version changes. Example: Wi‑Fi index 2 on version 3 saves wifi 2, usbtethering -1,
     * flag true.
     */
    public void showQualityDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getString(R.string.msg_livestream_quality));
        dialogBuilder.setNegativeButton(R.string.msg_config_button_cancel, null);
        dialogBuilder.setSingleChoiceItems(getCurrentQualityLabels(), qualityIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                qualityIndex = item;

                TextView qualityText = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality);
                qualityText.setText(getCurrentQualityLabels()[qualityIndex]);
                dialog.dismiss();
                if(getViewModel().isVersionAtLeast2()) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                    if(getViewModel().isVisible()){
                        settings.edit().putInt("livestream_quality_wifi", qualityIndex).apply();
                        settings.edit().putInt("livestream_quality_usbtethering", -1).apply();
                    }else {
                        settings.edit().putInt("livestream_quality_usbtethering", qualityIndex).apply();
                        settings.edit().putInt("livestream_quality_wifi", -1).apply();
                    }
                    settings.edit().putBoolean("livestream_quality_root_Certificate", getViewModel().isVersionAtLeast3()).apply();
                }
            }
        });

        dialogBuilder.show();
    }

    /**
     * Sets privacyIndex, which createFacebookLiveVideo and CreateBroadcastTask read when the
     * remote video or broadcast is created; it is not saved.
     */
    public void showResolutionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getString(R.string.msg_livestream_privacy_settings));
        dialogBuilder.setNegativeButton(R.string.msg_config_button_cancel, null);
        dialogBuilder.setSingleChoiceItems(getResolutionLabels(), privacyIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
               privacyIndex = item;

                TextView privacyText = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_quality_two);
                privacyText.setText(getResolutionLabels()[privacyIndex]);
                dialog.dismiss();

            }
        });

        dialogBuilder.show();
    }

    public void editTitle() {

        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputTitleText);

        // Opens the edit dialog keyed by ON_INPUT_LIVESTREAM_TITLE, prefilled with the title
        // currently shown.
        PairingDialogs.showTitledEditDialog(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_LIVESTREAM_TITLE, getLiveStreamingActivity(), t.getText().toString(), getString(R.string.msg_livestream_label_Title));
    }

    public void editStreamUrl() {

        TextView t = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_inputUrlText);

        // Opens the edit dialog keyed by ON_INPUT_LIVESTREAM_STREAMURL, prefilled with the URL
        // currently shown.
        PairingDialogs.showDetailedEditDialog(getLiveStreamingActivity(), CameraAppEvent.ON_INPUT_LIVESTREAM_STREAMURL, getLiveStreamingActivity(), t.getText().toString(), getString(R.string.msg_livestream_inputurl));
    }



    /**
     * Needs the BLE connection, since the access point list comes from the camera; it replaces
     * this screen in the child container with WifiApListFragment.
     */
    public void showWifiApFragment() {
        if (!getLiveStreamingActivity().getStreamingService().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT, null);
            return;
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.livestream_fl_childroot, new WifiApListFragment());
        transaction.commit();
        transaction.show(getParentFragmentManager().getFragments().get(1));

    }

    public ActivityResultLauncher<Intent> createLauncher(int requestCode) {
        // The lambda captures the request code, so the shared handler knows which flow returned
        // even though all four launchers use the same contract.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {handleActivityResult(requestCode, result); });
    }

    /**
     * Creates a Facebook live video by posting status LIVE_NOW to /{user id}/live_videos, with
     * title and description added only when non-empty and privacy as a JSON value picked from
     * privacyIndex. The response's stream_url becomes the ingest URL and its id is passed to
     * fetchFacebookPermalink, which continues the start. Nothing is requested when the token is
     * expired.
     */
    void createFacebookLiveVideo() {

        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean loggedIn = false;
        if (token != null) {
            loggedIn = !token.isExpired();
        }


        GraphRequest request;
        String graphPath = "/" + token.getUserId() + "/live_videos";
        if (loggedIn) {
            String privacy;
            // Same index order as the Mode.ONE labels in getResolutionLabels: 0 everyone, 1
            // friends, any other value only me.
            if(privacyIndex == 1){
                privacy = "{'value':'ALL_FRIENDS'}";
            }else if(privacyIndex == 0){
                privacy = "{'value':'EVERYONE'}";
            }else{
                privacy = "{'value':'SELF'}";
            }

            final String jsonString = "{\"status\":\"LIVE_NOW\"}";

            try {
                request = GraphRequest.newPostRequest(token, graphPath, new org.json.JSONObject(jsonString), new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONObject object = response.getJSONObject();
                        // A response without a JSON body is treated as failure; a title longer
                        // than 255 characters gets its own dialog, any other failure the generic
                        // one.
                        if (object == null) {
                            if (getViewModel().getPath().length() > 255) {
                                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_OVER_LENGTH_TITLE, null);
                                return;
                            }
                            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR, null);
                            return;
                        }
                        String liveId;
                        try {
                            // Both fields are needed: stream_url becomes the view model password
                            // that the camera later receives, and id drives the permalink lookup.
                            // A missing field shows the generic error and stops.
                            String result = object.getString("stream_url");
                            getViewModel().setPassword(result);
                            liveId = object.getString("id");

                            fetchFacebookPermalink(liveId);

                        } catch (org.json.JSONException je) {
                            je.printStackTrace();
                            DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR, null);
                        }

                        response.getError();
                        response.getConnection();
                    }
                });
            } catch (org.json.JSONException je) {
                je.printStackTrace();
                final String errorMessage = je.getMessage();
                request = null;
                DialogManager.showDialogOnUiThread(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, null, new CommonDialog.DialogSetup() {
                    @Override
                    public void setUp() {
                        String text = getString(R.string.msg_livestream_error_message_title)+ "\n"+ getString(R.string.msg_livestream_error_message_contents)+ "\n" + errorMessage;
                        DialogManager.callSetText(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_STREAM_ERROR_DETAIL, R.id.tv_livestream_message_contents, text);

                    }
                });
            }

            Bundle params = new Bundle();
            // Title and description travel as request parameters set after the request is built,
            // while the status goes in the JSON body.
            if(!getViewModel().getPath().isEmpty()) {
                params.putString("title", getViewModel().getPath());
            }
            if(!getViewModel().getFolder().isEmpty()) {
                params.putString("description", getViewModel().getFolder());
            }
            params.putString("privacy", privacy);
            request.setParameters(params);
            request.executeAsync();
        }



    }

    /**
     * Receives the result of the Facebook login started with LoginManager.logIn(this, ...), which
     * uses the fragment's classic activity result. In Mode.ONE it is passed to the callback
     * manager, then the button and name follow whether a valid token now exists; on success the
     * profile name loads on a worker thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            AccessToken token = AccessToken.getCurrentAccessToken();
            boolean loggedIn = token != null && !token.isExpired();

            Button button = (Button) getLiveStreamingActivity().findViewById(R.id.btn_livestream_signout);
            TextView name = (TextView) getLiveStreamingActivity().findViewById(R.id.tv_livestream_userName);

            if (!loggedIn) {
                button.setText(getString(R.string.msg_livestream_button_signin));
                name.setText(" ");
                DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());

            } else {
                button.setText(getString(R.string.msg_livestream_button_signout));


                new Thread() {
                    public void run() {

                        fetchFacebookProfile();

                        DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                    }
                }.start();

            }
        }

    }

    /**
     * Asks the Graph API for the live video's permalink_url and builds the viewer URL from the
     * path segment after "videos". Example: a permalink ending /videos/12345/ splits into segments
     * whose last is 12345, giving video.php?v=12345, since Java's split drops trailing empty
     * strings. A missing field is only logged; the scheme and version check and
     * startStreamingWithWifiCheck still run.
     */
    public void fetchFacebookPermalink(String liveId) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + liveId,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject obj = response.getJSONObject();
                        String str;
                        try {
                            str = obj.getString("permalink_url");
                            String[] elements = str.split("/");
                            for (int i = 0; i < elements.length; i++) {
                                if (elements[i].equalsIgnoreCase("videos")) {
                                    if (i + 1 < elements.length) {
                                        getViewModel().setChannel("https://www.facebook.com/video.php?v=" + elements[i + 1]);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(getViewModel().getPassword().startsWith("rtmps")) {
                            if (!getViewModel().isVersionAtLeast3()) {
                                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_WARN_RTMPS, null);
                                return;
                            }
                        }else{
                            if(getViewModel().isVersionAtLeast3()){
                                DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_LIVESTREAM_NOT_RTMPS, null);
                                return;
                            }
                        }
                        startStreamingWithWifiCheck();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "permalink_url");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Turns qualityIndex into the camera's stream mode command. Wi‑Fi indexes gain one under
     * version 3 to make up for the missing 360p entry, so NTSC index 0 (480p) becomes 1 and gives
     * the 480p command; wired indexes are offset by the default entry at 0, so index 1 is 360p. An
     * address that is neither "ntsc" nor "pal" gets the plain 360p Wi‑Fi command, although
     * getWifiQualityLabels treats such addresses as 50fps.
     */
    public byte[] getStreamModeCommand() {

        if (getViewModel().getAddress().equalsIgnoreCase("ntsc")) {
            if(getViewModel().isVisible()){
                int quality = qualityIndex;
                if (getViewModel().isVersionAtLeast3() && quality < 5) quality++;
                switch (quality) {
                    case 5: return BluetoothGattCommand.STREAM_MODE_2160p_W;
                    case 4: return BluetoothGattCommand.STREAM_MODE_1080p_W;
                    case 3: return BluetoothGattCommand.STREAM_MODE_720p_W;
                    case 2: return BluetoothGattCommand.STREAM_MODE_720p_high_speed_W;
                    case 1: return BluetoothGattCommand.STREAM_MODE_480p_W;
                    case 0:
                    default: return BluetoothGattCommand.STREAM_MODE_360p_W;
                }
            }else{
                switch (qualityIndex) {
                    case 6: return BluetoothGattCommand.STREAM_MODE_2160p_W;
                    case 5: return BluetoothGattCommand.STREAM_MODE_1080p_W;
                    case 4: return BluetoothGattCommand.STREAM_MODE_720p_W;
                    case 3: return BluetoothGattCommand.STREAM_MODE_720p_high_speed_W;
                    case 2: return BluetoothGattCommand.STREAM_MODE_480p_W;
                    case 1: return BluetoothGattCommand.STREAM_MODE_360p_W;
                    case 0:
                    default: return BluetoothGattCommand.STREAM_MODE_DEFAULT;
                }
            }
        } else if (getViewModel().getAddress().equalsIgnoreCase("pal")) {
            if(getViewModel().isVisible()) {
                int quality = qualityIndex;
                if (getViewModel().isVersionAtLeast3() && quality < 5) quality++;
                switch (quality) {
                    case 5: return BluetoothGattCommand.STREAM_MODE_2160p_50fps_W;
                    case 4: return BluetoothGattCommand.STREAM_MODE_1080p_50fps_W;
                    case 3: return BluetoothGattCommand.STREAM_MODE_720p_50fps_W;
                    case 2: return BluetoothGattCommand.STREAM_MODE_720p_high_speed_50fps_W;
                    case 1: return BluetoothGattCommand.STREAM_MODE_480p_50fps_W;
                    case 0:
                    default: return BluetoothGattCommand.STREAM_MODE_360p_50fps_W;
                }
            }else{
                switch (qualityIndex) {
                    case 6: return BluetoothGattCommand.STREAM_MODE_2160p_50fps_W;
                    case 5: return BluetoothGattCommand.STREAM_MODE_1080p_50fps_W;
                    case 4: return BluetoothGattCommand.STREAM_MODE_720p_50fps_W;
                    case 3: return BluetoothGattCommand.STREAM_MODE_720p_high_speed_50fps_W;
                    case 2: return BluetoothGattCommand.STREAM_MODE_480p_50fps_W;
                    case 1: return BluetoothGattCommand.STREAM_MODE_360p_50fps_W;
                    case 0:
                    default: return BluetoothGattCommand.STREAM_MODE_360p_50fps_2;
                }
            }
        } else {
            return BluetoothGattCommand.STREAM_MODE_360p_W;
        }
    }
    /**
     * The list follows the view model's Wi‑Fi choice, so qualityIndex has to be re-mapped whenever
     * that choice changes, as the connection click handlers do.
     */
    public String[] getCurrentQualityLabels() {
        if (getViewModel().isVisible()) {
            return getWifiQualityLabels();
        } else {
            return getWiredQualityLabels();
        }
    }
    /**
     * Wired list of 7 entries with a default entry first and no version dependence; "ntsc" (any
     * case) gives the plain labels, any other address the 50fps ones.
     */
    public String[] getWiredQualityLabels() {

        if (getViewModel().getAddress().equalsIgnoreCase("ntsc")) {
            return new String[]{
                    getString(R.string.text_wired_default),
                    getString(R.string.text_360p),
                    getString(R.string.text_480p),
                    getString(R.string.text_720p_highSpeed),
                    getString(R.string.text_720p),
                    getString(R.string.text_1080p),
                    getString(R.string.text_2160p),
            };
        } else {
            return new String[]{
                    getString(R.string.text_wired_default_50fps),
                    getString(R.string.text_360p_50fps),
                    getString(R.string.text_480p_50fps),
                    getString(R.string.text_720p_high_speed_50fps),
                    getString(R.string.text_720p_50fps),
                    getString(R.string.text_1080p_50fps),
                    getString(R.string.text_2160p_50fps)
            };
        }
    }

}
