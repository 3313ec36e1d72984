/*
 * Shows one TV show's detail screen: a toolbar with the title and record and watch-later actions,
 * either an inline HLS player or a preview picture, a time progress bar, the channel logo and a
 * long description fetched from the webservice. onViewCreated takes the show from the application
 * object and decides, through several checks, whether playerShouldBeSet; onResume then attaches
 * the stream to the player from VideoPlayer.getInstance(). The fullscreen button or a landscape
 * recreation hands playback to FullscreenVideoActivity, and the position comes back through
 * onActivityResult. The isFullscreenRunning flag is shared by the lifecycle methods and decides
 * whether they may stop the player and report the position. onStop and onFragmentRemoved send the
 * position in seconds to the server for recordings or watch-it-later shows.
 */
package sk.elneren.multimediaii.easytv.ui.fragment.show;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.swango.ActiveShow;
import com.google.android.exoplayer2.swango.SharedPrefsManager;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.squareup.picasso.Picasso;

import java.util.TimerTask;

import sk.elneren.multimediaii.easytv.EasyTVApplication;
import sk.elneren.multimediaii.easytv.R;
import sk.elneren.multimediaii.easytv.model.entity.Channel;
import sk.elneren.multimediaii.easytv.model.entity.DetailShowDescription;
import sk.elneren.multimediaii.easytv.model.entity.DeviceSettings;
import sk.elneren.multimediaii.easytv.model.entity.NprvAddResponse;
import sk.elneren.multimediaii.easytv.model.entity.Show;
import sk.elneren.multimediaii.easytv.model.entity.WilAddResponse;
import sk.elneren.multimediaii.easytv.model.manager.LoginManager;
import sk.elneren.multimediaii.easytv.ui.activity.FullscreenVideoActivity;
import sk.elneren.multimediaii.easytv.ui.view.ShowTimeProgress;
import sk.elneren.multimediaii.easytv.utils.DateConverter;
import sk.elneren.multimediaii.easytv.utils.DialogWindowUtils;
import sk.elneren.multimediaii.easytv.utils.MessageDisplayUtils;
import sk.elneren.multimediaii.easytv.utils.MyConnectivityManager;
import sk.elneren.multimediaii.easytv.utils.VideoPlayer;
import sk.elneren.multimediaii.easytv.webservice.AuthorizationGenerator;
import sk.elneren.multimediaii.easytv.webservice.ClientGenerator;
import sk.elneren.multimediaii.easytv.webservice.WebserviceCallback;
import sk.elneren.multimediaii.easytv.webservice.response.ErrorNotHandledException;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceError;
import sk.elneren.multimediaii.easytv.webservice.response.WebserviceResponse;

/**
 * The instance is retained across configuration changes by setRetainInstance in onViewCreated, so
 * fields such as isFullscreenRunning and mVideoPosition survive a rotation alongside the saved
 * bundle.
 */
public class ShowDetailFragment extends Fragment {
    /**
     * Bundle key under which startLogged is written together with the player state.
     */
    private static final String START_LOGGED = "startLogged";
    /**
     * Used both as the saved-state key and as the result extra read in onActivityResult; the value
     * is a player position in milliseconds, the same unit the fullscreen launches send under the
     * literal "videoPosition".
     */
    public static final String VIDEO_POSITION = "videoPosition";
    public static final String VIDEO_PLAYING = "videoPlaying";
    public static final String SHOW = "SHOW";
    /**
     * Request code for FullscreenVideoActivity; onActivityResult acts only on RESULT_OK with this
     * code.
     */
    public static final int VIDEO_POSITION_REQ = 14;

    private Show mShow;
    private DetailShowDescription mDetailShowDescription;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private MenuItem mNprvItem;
    private ActionMenuItemView mNprvIcon;

    private ExpandViewListener mFullScreenListener;

    //VIDEO
    private VideoPlayer mVideoPlayer;
    private SimpleExoPlayerView mVideoView;
    private MediaSource mMediaSource;
    private String userAgent;
    private DataSource.Factory mMediaDataSourceFactory;
    private Uri mPlayingUri;
    /**
     * Playback position in milliseconds, seeded from the show's stored position in seconds or from
     * saved state, and used for seeking and for the position reports.
     */
    private long mVideoPosition;
    private boolean startLogged;
    /**
     * Set when FullscreenVideoActivity is launched and cleared only by an OK result for
     * VIDEO_POSITION_REQ; while set, onResume, onStop and onFragmentRemoved leave the player
     * alone.
     */
    private boolean isFullscreenRunning;
    /**
     * Play-when-ready flag carried through saved state and the fullscreen round trip; playVideo
     * starts playback only when it is true.
     */
    private boolean isVideoPlaying;
    /**
     * Whether onViewCreated set up the player rather than the preview image; only then is the
     * stream started.
     */
    private boolean playerShouldBeSet;


    private ShowTimeProgress mShowTimeProgress;

    private TextView tvDate;
    private TextView tvDescription;
    private ImageView ivChannel;
    private TextView tvStartsAt;
    private TextView tvNoHlsMessage;
    private TextView tvBrodcasted;
    private View mNoHlsMessage;

    private LinearLayout mStartsAtConteiner;
    private ImageView ivViewoPreview;

    public static int counter207 = 0;
    /**
     * Static, so one flag is shared by every instance: once set, later play-button presses send no
     * statistics call until onViewCreated clears it on a fresh creation.
     */
    public static boolean was207Called = false;

    /**
     * The listener receives the expand action from either toolbar menu; it may stay null, and both
     * handlers check for that.
     */
    public void setFullScreenListener(ExpandViewListener fullScreenListener) {
        Log.d("XXXX", "FS listener setting "  + fullScreenListener);
        this.mFullScreenListener = fullScreenListener;
    }


    /**
     * Besides packing the show into the arguments, copies its name, start, player stop and its
     * channel's logo and name into the ActiveShow static fields; the channel lookup is
     * dereferenced directly, so the show's channel id must resolve to a known Channel.
     */
    public static ShowDetailFragment newInstance(Show show) {
        Bundle args = new Bundle();
        args.putSerializable(SHOW, show);
        ShowDetailFragment fragment = new ShowDetailFragment();
        fragment.setArguments(args);

        // Uloz udaje do statickej premennej
        ActiveShow.showName = show.getName();
        ActiveShow.from = show.getStart();
        ActiveShow.to = show.getStopPlayer();
        ActiveShow.channelLogo = Channel.getChannelById(show.getChannelId()).getPictureUrl();
        ActiveShow.channelName = Channel.getChannelById(show.getChannelId()).getChannelName();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_detail, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("XXXXX","Getting result");
        // A fullscreen result restores position and play state and restarts inline playback,
        // because the inline player was left untouched while fullscreen ran.
        if (resultCode == Activity.RESULT_OK && requestCode == VIDEO_POSITION_REQ) {
            isFullscreenRunning = false;
            mVideoPosition = data.getLongExtra(VIDEO_POSITION, 0);
            // The "videoStopped" extra carries the play-when-ready flag, the same value this
            // fragment sends under that key; a missing extra yields false, so playback stays
            // paused.
            isVideoPlaying = data.getBooleanExtra("videoStopped", false);
            playVideo();
        }
    }

    /**
     * Rebuilds the stream URI, then attaches it to the view through the player from
     * VideoPlayer.getInstance() after a 100 ms delay on a Handler of the calling thread.
     * Recordings are seeked to mVideoPosition, and playback starts only if isVideoPlaying is set.
     */
    private void playVideo() {
        Log.d("XXXXX", isVideoPlaying + " playing");
        Log.d("XXXX", "Q");
        // The auth parameter depends on the current WAN IP, so the URI is built anew on each start
        // instead of being reused.
        mPlayingUri = createStreamUri(SharedPrefsManager.getIPWan());

        mVideoPlayer = VideoPlayer.getInstance();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.setPlayer(mVideoPlayer.setupPlayer(getContext(), mPlayingUri));
                // Live streams are not seeked; a recording whose stored position is 90 s resumes
                // at 90000 ms.
                if (!mShow.isLive()) {
                    mVideoPlayer.seekPosition(mVideoPosition);
                }
                if (isVideoPlaying) {
                    mVideoPlayer.playWhenReady();
                }
            }
        }, 100);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a show whose player was set up is played: a future show has no stream yet, and
        // Wi-Fi-only mode, HLS being off and play mode 1 past shows get the preview instead. While
        // the fullscreen activity owns playback, the inline player is not restarted.
        if (playerShouldBeSet) {
            if (!isFullscreenRunning) {
                playVideo();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh creation clears the static statistics flag; a recreation after rotation
        // keeps it, so the play statistics are not sent again.
        if (savedInstanceState == null) {
            was207Called = false;
        }


        mShow = (Show) getArguments().getSerializable(SHOW);

        // The show read from the arguments is replaced here, so the application's passed show is
        // what the screen shows.
        mShow = ((EasyTVApplication) getActivity().getApplication()).getPassedShow();

        // Without a show there is nothing to display, so the screen stays empty.
        if (mShow == null) {
            Toast.makeText(getContext(),
                    R.string.error_in_app,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mVideoPlayer = VideoPlayer.getInstance();

        // Saved state takes precedence; otherwise the show's stored position in seconds is turned
        // into milliseconds, e.g. 125 becomes 125000.
        if (savedInstanceState != null) {
            mVideoPosition = savedInstanceState.getLong(VIDEO_POSITION);
            isVideoPlaying = savedInstanceState.getBoolean(VIDEO_PLAYING);
        } else {
            mVideoPosition = mShow.getPositionPlayer() * 1000;
        }

        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mVideoView = (SimpleExoPlayerView) view.findViewById(R.id.exo_player);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        ivChannel = (ImageView) view.findViewById(R.id.iv_channel);
        mShowTimeProgress = (ShowTimeProgress) view.findViewById(R.id.show_time_progress);
        ivViewoPreview = (ImageView) view.findViewById(R.id.video_preview_image);
        mStartsAtConteiner = (LinearLayout) view.findViewById(R.id.starts_at_container);
        tvStartsAt = (TextView) view.findViewById(R.id.tv_starts_at);
        tvNoHlsMessage = (TextView) view.findViewById(R.id.tv_no_hls_message);
        mNoHlsMessage = view.findViewById(R.id.no_hls_message);
        tvBrodcasted = (TextView) view.findViewById(R.id.tv_brodcasted);

        mVideoView.setKeepScreenOn(true);

        if (mShow.getRepositoryId() == 2050683432) {
            Toast.makeText(getContext(),
                    "Stream nen\u00ed dostupn\u00fd",
                    Toast.LENGTH_SHORT).show();
        }

        // Retaining the instance keeps the player fields across activity recreation, which the
        // landscape hand-off below relies on together with the saved bundle.
        setRetainInstance(true);
        setupToolbar();

        // Ak je zapnuty wifi only mode a nie sme pripojeny na wifi
        playerShouldBeSet = true;
        if (SharedPrefsManager.getWifiOnly() && !MyConnectivityManager.isConnectedViaWifi(getContext())) {
            DialogWindowUtils.showInfoDialog(getContext(), getString(R.string.wifi_only_error_dialog));
            playerShouldBeSet = false;
        }

        // For a future show the countdown omits the hour part when it is zero: 0 h 25 min gives
        // "25min" and 2 h 5 min gives "2h 5min".
        if (mShow.isFuture()) {
            mStartsAtConteiner.setVisibility(View.VISIBLE);

            String remainingTime = "";
            if (mShow.getHoursToStart() != 0) {
                remainingTime = mShow.getHoursToStart() + "h ";
            }

            remainingTime = remainingTime + mShow.getMinutesToStart() + "min";

            tvStartsAt.setText(remainingTime);
            playerShouldBeSet = false;
        }

        // Cleared only when the HLS service is off, so it tells the no-HLS message apart from the
        // other reasons the preview is used.
        boolean playerShouldBeShown = true;

        if (!LoginManager.getInstance().getDeviceSettings().getServices().isHls()) {
            playerShouldBeSet = false;
            playerShouldBeShown = false;
        }

        // Nahravky a casti zo spatneho vysielania nemozeme vytvaracat...
        // (play mode 1)
        if (Channel.getChannelById(mShow.getChannelId()).getPlayMode() == 1
                && mShow.isPast()) {

            mShowTimeProgress.setFillable(false);
            mShowTimeProgress.setHideProgress(true);
            playerShouldBeSet = false;
        }

        // Exactly one of the two is set up: player controls for a playable show, otherwise the
        // preview picture.
        if (playerShouldBeSet) {
            setupPlayer();
        } else {
            setupVideoPreview();
        }

        // Because playerShouldBeShown is false only when HLS is off, which also clears
        // playerShouldBeSet, this message appears exactly when the HLS service is disabled.
        if (!playerShouldBeSet && !playerShouldBeShown) {
            showNoHlsMessage();
        }



        tvDate.setText(DateConverter.getShowHeaderFormat(mShow.getStart()));
        mShowTimeProgress.setTimes(mShow.getStart(), mShow.getStop());
        mShowTimeProgress.setTextPadding(10);


        // The request is asynchronous; the description text is filled in later by
        // displayDescription.
        downloadData();


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
           // A recreation in landscape, after a rotation, hands playback straight to the
           // fullscreen activity with the current position. A show without a player, such as a
           // future one, has no stream to hand over.
           if (!isFullscreenRunning && savedInstanceState != null && playerShouldBeSet) {
               if (getActivity() == null) {
                   return;
               }

               // Builds the same launch as the fullscreen button, but without show and channel
               // ids, and adds the position only when the player exists; isFullscreenRunning is
               // set before starting, so onStop keeps the player running.
               getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       mPlayingUri = createStreamUri(SharedPrefsManager.getIPWan());
                       Intent intent = new Intent(getActivity(), FullscreenVideoActivity.class);
                       intent.putExtra("videoUri", mPlayingUri.toString());
                       intent.putExtra("videoStopped", isVideoPlaying);
                       if (mVideoPlayer.getPlayer() != null) {
                           intent.putExtra("videoPosition",
                                   mVideoPlayer.getPlayer().getCurrentPosition());
                       }
                       isFullscreenRunning = true;
                       startActivityForResult(intent, VIDEO_POSITION_REQ);
                   }
               });
           }

        }

        // Without a known channel, the broadcast label and the channel logo are skipped.
        Channel channel = Channel.getChannelById(mShow.getChannelId());
        if (channel == null) {
            return;
        }

        // The label appears under the same condition that disabled the player and the progress
        // fill: a past show on a channel with play mode 1.
        if (mShow.isPast() && channel.getPlayMode() == 1) {
            tvBrodcasted.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(channel.getPictureUrl())) {
            Picasso.with(getContext())
                    .load(channel.getPictureUrl())
                    .into(ivChannel);
        }

    }

    /**
     * The message text comes from the service settings of the logged-in device.
     */
    private void showNoHlsMessage() {
        mNoHlsMessage.setVisibility(View.VISIBLE);
        tvNoHlsMessage.setText(LoginManager.getInstance()
                .getDeviceSettings().getServices().getNoHlsMessage());
    }

    /**
     * Wires only the control buttons; the player is attached later by playVideo. The fullscreen
     * handler reads mPlayingUri and the player, so it relies on playVideo having run, which
     * onResume does whenever this method was called.
     */
    private void setupPlayer() {
        mVideoView.setFullScreenListener(new PlaybackControlView.ControlButtonsClickListener() {
            @Override
            public void onFullscreenButtonClicked() {
                Intent intent = new Intent(getActivity(), FullscreenVideoActivity.class);
                intent.putExtra("videoUri", mPlayingUri.toString());
                // Position is sent in milliseconds and the play flag as "videoStopped", matching
                // what onActivityResult reads back.
                intent.putExtra("videoStopped", mVideoPlayer.getPlayer().getPlayWhenReady());
                intent.putExtra("videoPosition", mVideoPlayer.getPlayer().getCurrentPosition());
                intent.putExtra("showId", mShow.getRepositoryId());
                intent.putExtra("channelId", mShow.getChannelId());
                isFullscreenRunning = true;
                startActivityForResult(intent, VIDEO_POSITION_REQ);
            }

            @Override
            public void onPlayButtonClicked() {
                Log.d("XXXX", "Button clicked " + was207Called);


                // Locking on the class makes the check and set of the static flag atomic, so at
                // most one statistics request is sent per reset of the flag; both callbacks ignore
                // the outcome, so a failed request is not repeated.
                synchronized (ShowDetailFragment.class) {
                    if (was207Called) {
                        return;
                    }

                    was207Called = true;
                    ClientGenerator.createClient().updateShowStatistics207(mShow.getRepositoryId(), mShow.getChannelId(),
                            new WebserviceCallback<Void>() {
                                @Override
                                public void onSuccess(WebserviceResponse<Void> response) {

                                }

                                @Override
                                public void onFail(WebserviceError e) {

                                }
                            });

                }
            }
        });
    }

    // HLS Stream
    private Uri createStreamUri(String ipWan) {
        Uri uri = Uri.parse(mShow.getStreamAddr());
        Uri.Builder b = uri.buildUpon();


        b.appendQueryParameter("auth", AuthorizationGenerator.generateHLSAuth(mShow.getChannelMediaPath(), ipWan))
                .appendQueryParameter("hlsversion", "3")
                .appendQueryParameter("ap", LoginManager.getInstance().getDeviceId() + "-android");

        if (mShow.isLive()) {
            b.appendQueryParameter("live", "1");
        } else {
            // vod
            b.appendQueryParameter("start", String.valueOf(mShow.getStartPlayer()));

            // Kontrola ci uz je show zabalene
            if (mShow.getStop() < System.currentTimeMillis() && mShow.getStopPlayer() > System.currentTimeMillis()) {
                b.appendQueryParameter("end", String.valueOf(System.currentTimeMillis() - 1000 * 60));
            } else {
                b.appendQueryParameter("end", String.valueOf(mShow.getStopPlayer()));
            }
        }

        return b.build();
    }


    /**
     * The picture is loaded only for a non-empty URL, but the image view is made visible either
     * way.
     */
    private void setupVideoPreview() {
        if (!TextUtils.isEmpty(mShow.getPictureUrl())) {
            Picasso.with(getContext())
                    .load(mShow.getPictureUrl())
                    .into(ivViewoPreview);
        }

        ivViewoPreview.setVisibility(View.VISIBLE);
    }


    /**
     * Returns early if the views or the activity are missing. On phones the toolbar becomes the
     * action bar and the menu goes through onCreateOptionsMenu and onOptionsItemSelected; on
     * tablets the toolbar inflates the same menu itself and handles clicks here.
     */
    private void setupToolbar() {
        if (mToolbar == null || mToolbarTitle == null || getActivity() == null) {
            return;
        }

        mToolbarTitle.setText(mShow.getName());
        mToolbarTitle.setVisibility(View.VISIBLE);

        if (!getResources().getBoolean(R.bool.isTablet)) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.setHasOptionsMenu(true);

        } else {
            mToolbar.inflateMenu(R.menu.show_detail);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_add_to_wil:
                            addShowToWil();
                            return true;

                        case R.id.action_add_to_nprv:
                            addShowToNprv();
                            return true;

                        // The expand case calls the listener and then reaches the shared return,
                        // so it reports false.
                        case R.id.action_expand:
                            Log.d("XXXX","Expand clicked " +mFullScreenListener);
                            if (mFullScreenListener != null) {
                                mFullScreenListener.onExpandClicked();
                            }
                    }
                    return false;
                }
            });

            setToolbarButtonsVisibilityTablet();
        }

    }

    // Setup toolbar menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.show_detail, menu);

        setToolbarButtonsVisibilityPhone(menu);
    }

    /**
     * Hides the recording action when the NPVR service is off or the channel does not allow NPVR,
     * and hides watch-later for future shows.
     */
    private void setToolbarButtonsVisibilityTablet() {
        DeviceSettings.Services services = LoginManager.getInstance().getDeviceSettings().getServices();
        Channel channel = Channel.getChannelById(mShow.getChannelId());

        // Ak sa z kanala neda nahravat alebo nas NPVR nemozeme pouzivat ikonu schovame

        if (!services.isNpvr() || (channel != null && !channel.useNpvr())) {
            mToolbar.findViewById(R.id.action_add_to_nprv)
                    .setVisibility(View.GONE);
        }

        // The view is looked up even when hidden, so setNprvIcon can still update it after a
        // recording is added.
        mNprvIcon = (ActionMenuItemView) mToolbar.findViewById(R.id.action_add_to_nprv);
        setNprvIcon();

        if (mShow != null && mShow.isFuture()) {
            mToolbar.findViewById(R.id.action_add_to_wil)
                    .setVisibility(View.GONE);
        }

        // Ak nie je tablet tak schovaj Fullscreen icon

        if (!getResources().getBoolean(R.bool.isTablet)) {
            mToolbar.findViewById(R.id.action_expand)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Picks the recording icon from the show state and record id, with later checks overriding
     * earlier ones: a past show with a record id gets npvr_done, a live or future show with a
     * record id gets npvr_future, and everything else gets npvr_add. It is posted to the UI thread
     * because it is also called from a webservice callback.
     */
    private void setNprvIcon() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                int nprvIcon = R.drawable.npvr_add;
                if (mShow.isLive() && mShow.getRecordId() != 0) {
                    nprvIcon = R.drawable.npvr_future;
                }
                if (mShow.isPast()) {
                    if (mShow.getRecordId() == 0) {
                        nprvIcon = R.drawable.npvr_add;
                    } else {
                        nprvIcon = R.drawable.npvr_done;
                    }
                }
                if (mShow.isFuture()) {
                    if (mShow.getRecordId() == 0) {
                        nprvIcon = R.drawable.npvr_add;
                    } else {
                        nprvIcon = R.drawable.npvr_future;
                    }
                }

                // The tablet toolbar view is preferred; the phone menu item is used when only it
                // was captured.
                if (mNprvIcon != null) {
                    mNprvIcon.setIcon(getResources().getDrawable(nprvIcon));
                } else if (mNprvItem != null){
                    mNprvItem.setIcon(nprvIcon);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Phone menu handling; the up arrow delegates to the activity's back handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;


            case R.id.action_add_to_wil:
                addShowToWil();
                return true;

            case R.id.action_add_to_nprv:
                addShowToNprv();
                return true;

            case R.id.action_expand:
                if (mFullScreenListener != null) {
                    mFullScreenListener.onExpandClicked();
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Always hides the expand action on phones, then applies the same NPVR and watch-later rules
     * as the tablet variant; the item is kept in mNprvItem for later icon updates.
     */
    private void setToolbarButtonsVisibilityPhone(Menu menu) {

        DeviceSettings.Services services = LoginManager.getInstance().getDeviceSettings().getServices();
        Channel channel = Channel.getChannelById(mShow.getChannelId());

        menu.findItem(R.id.action_expand).setVisible(false);

        // Ak sa z kanala neda nahravat alebo nas NPVR nemozeme pouzivat ikonu schovame

        Log.d("XXXXd", "" + channel.getChannelId());

        Log.d("XXXX", !services.isNpvr() + " " + (channel != null) + " " +Boolean.valueOf(!channel.useNpvr()));
        if (!services.isNpvr() || (channel != null && !channel.useNpvr())) {
            menu.findItem(R.id.action_add_to_nprv).setVisible(false);
        }

        mNprvItem = menu.findItem(R.id.action_add_to_nprv);
        setNprvIcon();

        if (mShow.isFuture()) {
            menu.findItem(R.id.action_add_to_wil).setVisible(false);
        }
    }

    // Data download

    private void downloadData() {
        ClientGenerator.createClient().getShowDetailDescription203(mShow.getRepositoryId(),
                new WebserviceCallback<DetailShowDescription>() {
                    @Override
                    public void onSuccess(WebserviceResponse<DetailShowDescription> response) {
                        mDetailShowDescription = response.getResponse();
                        displayDescription();
                    }

                    @Override
                    public void onFail(WebserviceError e) {
                        try {
                            e.simpleHandleError(mVideoView, getContext());
                        } catch (ErrorNotHandledException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns if the fragment is detached; otherwise renders the description's HTML on the UI
     * thread, where view updates must happen.
     */
    private void displayDescription() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDescription.setText(Html.fromHtml(mDetailShowDescription.getLongDescription()));


            }
        });

    }

    /**
     * Converts the attached player's position to whole seconds, truncating (125,999 ms gives 125);
     * returns 0 when no player is attached, as with the preview.
     */
    private int getCurrentPositionOfPlayer() {
        if (mVideoView.getPlayer() != null) {
            long millis = mVideoView.getPlayer().getCurrentPosition();
            return (int) (millis / 1000);
        }
        return 0;
    }

    /**
     * After confirmation, a live show is added by channel alone; any other show is added with its
     * repository id, channel and current position in seconds. On success the position is written
     * back to the show, so the next onViewCreated for it starts there.
     */
    private void addShowToWil() {

        DialogWindowUtils.showDesicionDialog(getContext(), getString(R.string.add_to_nprv_dialog), getString(R.string.yes), getString(R.string.no),
                new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {

                        // Live
                        if (mShow.isLive()) {
                            ClientGenerator.createClient().addShowToWil301(mShow.getChannelId(),
                                    new WebserviceCallback<WilAddResponse>() {

                                        @Override
                                        public void onSuccess(WebserviceResponse<WilAddResponse> response) {
                                            MessageDisplayUtils.showSnackMessage(mVideoView,
                                                    getString(R.string.show_was_saved));
                                        }

                                        @Override
                                        public void onFail(WebserviceError e) {
                                            try {
                                                e.simpleHandleError(mVideoView, getContext());

                                            } catch (ErrorNotHandledException ex) {
                                                MessageDisplayUtils.showSnackMessage(mVideoView,
                                                        getString(R.string.saving_show_error));
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                        } else { // Recording
                            // The position is captured once, before the request, so the value
                            // stored on success is the one the server received.
                            final int position = getCurrentPositionOfPlayer();
                            ClientGenerator.createClient().addShowToWil300(mShow.getRepositoryId(), mShow.getChannelId(),
                                    position, new WebserviceCallback<WilAddResponse>() {

                                        @Override
                                        public void onSuccess(WebserviceResponse<WilAddResponse> response) {
                                            // A response that arrives after detaching shows
                                            // nothing and stores nothing.
                                            if (getActivity() == null) {
                                                return;
                                            }

                                            MessageDisplayUtils.showSnackMessage(mVideoView,
                                                    getString(R.string.show_was_saved));

                                            mShow.setPositionPlayer(position);

                                        }

                                        @Override
                                        public void onFail(WebserviceError e) {
                                            try {
                                                e.simpleHandleError(mVideoView, getContext());

                                            } catch (ErrorNotHandledException ex) {
                                                MessageDisplayUtils.showSnackMessage(mVideoView,
                                                        getString(R.string.saving_show_error));
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                        }

                    }

                    @Override
                    public void onNegativeClicked() {
                    }
        });
    }

    /**
     * After confirmation, requests a recording. On success it stores the returned record id and
     * refreshes the icon, e.g. to npvr_future for a future show. From then on onStop reports the
     * position as a recording rather than as watch-later.
     */
    private void addShowToNprv() {
        DialogWindowUtils.showDesicionDialog(getContext(), "Skuto\u010dne si \u017eel\u00e1te prida\u0165 nahr\u00e1vku", getString(R.string.yes), getString(R.string.no),
                new DialogWindowUtils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        ClientGenerator.createClient().addShowToNprv501(mShow.getRepositoryId(), mShow.getChannelId(),
                                new WebserviceCallback<NprvAddResponse>() {
                                    @Override
                                    public void onSuccess(WebserviceResponse<NprvAddResponse> response) {
                                        MessageDisplayUtils.showSnackMessage(mVideoView,
                                                getString(R.string.show_recorder));

                                        mShow.setRecordId(response.getResponse().getRecordId());
                                        setNprvIcon();
                                    }

                                    @Override
                                    public void onFail(WebserviceError e) {
                                        try {
                                            e.simpleHandleError(mVideoView, getContext());

                                        } catch (ErrorNotHandledException ex) {
                                            MessageDisplayUtils.showSnackMessage(mVideoView,
                                                    getString(R.string.saving_show_error));
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onNegativeClicked() {
                    }
                });
    }

    // Save and resume player state

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideoPlayer != null && mVideoPlayer.getPlayer() != null) {
            mVideoPosition = mVideoPlayer.getPlayer().getCurrentPosition();
            isVideoPlaying = mVideoPlayer.getPlayer().getPlayWhenReady();
            outState.putLong(VIDEO_POSITION, mVideoPlayer.getPlayer().getCurrentPosition());
            outState.putBoolean(VIDEO_PLAYING, mVideoPlayer.getPlayer().getPlayWhenReady());
            outState.putBoolean(START_LOGGED, startLogged);
        }
    }

    /**
     * Called from outside rather than by the lifecycle. Unless fullscreen is running, it hides the
     * menu's effect, reports the position in seconds (as a recording if there is a record id, else
     * as watch-later if there is a watch-later id), then stops and releases the player and resets
     * position and play state.
     */
    public void onFragmentRemoved() {
        setMenuVisibility(false);
        Log.d("XXXXX", "Frag removed");


        if (!isFullscreenRunning) {
            if (mVideoView != null && mVideoView.getPlayer() != null) {
                // Save actual Show position
                if (mShow.getRecordId() != 0) { // only recordings (nahravky)

                    ClientGenerator.createClient().updateNprvPosition503(mShow.getRecordId(),
                            (int) mVideoView.getPlayer().getCurrentPosition()/1000,
                            new WebserviceCallback<Void>() {
                                @Override
                                public void onSuccess(WebserviceResponse<Void> response) {

                                }

                                @Override
                                public void onFail(WebserviceError e) {
                                    try {
                                        e.simpleHandleError(mVideoView, getContext());
                                    } catch (ErrorNotHandledException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                } else if (mShow.getWatchItLaterId() != 0){  // only watch it later showy
                    ClientGenerator.createClient().addShowToWil300(mShow.getRepositoryId(), mShow.getChannelId(),
                            (int) mVideoView.getPlayer().getCurrentPosition() / 1000,
                            new WebserviceCallback<WilAddResponse>() {
                                @Override
                                public void onSuccess(WebserviceResponse<WilAddResponse> response) {}

                                @Override
                                public void onFail(WebserviceError e) {}
                            });
                }
            }
        }

        // Reset player
        if (mVideoPlayer != null && mVideoPlayer.getPlayer() != null && !isFullscreenRunning) {
            mVideoPlayer.getPlayer().stop();
            mVideoPlayer.getPlayer().release();
            mVideoPosition = 0;
            isVideoPlaying = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("XXXX", "Stopping");

        // Skipped while the fullscreen activity owns the shared player, which must keep running
        // there. The position is read before the player stops, so the save below and the next
        // onResume continue from where playback was.
        if (mVideoPlayer != null && mVideoPlayer.getPlayer() != null && !isFullscreenRunning) {
            mVideoPosition = mVideoPlayer.getPlayer().getCurrentPosition();
            mVideoPlayer.getPlayer().stop();
            mVideoPlayer.getPlayer().release();
            isVideoPlaying = false;
        }

        if (!isFullscreenRunning) {
            if (mVideoView != null && mVideoView.getPlayer() != null) {
                // Save actual Show position
                if (mShow.getRecordId() != 0) { // only recordings
                    // Seconds from the millisecond position read above, e.g. 95,500 becomes 95; on
                    // success the show keeps 95, which the next onViewCreated turns back into
                    // 95000 ms.
                    final int positon = (int) mVideoPosition / 1000;
                    ClientGenerator.createClient().updateNprvPosition503(mShow.getRecordId(),
                            positon,
                            new WebserviceCallback<Void>() {
                                @Override
                                public void onSuccess(WebserviceResponse<Void> response) {
                                    mShow.setPositionPlayer(positon);
                                }

                                @Override
                                public void onFail(WebserviceError e) {
                                    try {
                                        e.simpleHandleError(mVideoView, getContext());
                                    } catch (ErrorNotHandledException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                } else if (mShow.getWatchItLaterId() != 0){  // only watch it later showy
                    // The watch-later branch applies only when the show has no record id, and uses
                    // the same seconds conversion.
                    final int positon = (int) mVideoPosition / 1000;
                    ClientGenerator.createClient().addShowToWil300(mShow.getRepositoryId(), mShow.getChannelId(),
                            positon,
                            new WebserviceCallback<WilAddResponse>() {
                                @Override
                                public void onSuccess(WebserviceResponse<WilAddResponse> response) {
                                    mShow.setPositionPlayer(positon);
                                }

                                @Override
                                public void onFail(WebserviceError e) {}
                            });
                }
            }
        }
    }

    // Metody pre fullscreenListener
    public interface ExpandViewListener {
        void onExpandClicked();
    }
}
