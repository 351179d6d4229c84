/*
 * Base activity that gathers shared helpers: sharing files or text through intents, store and web
 * links, a rating dialog remembered in PrefsStore, a progress dialog, banner and interstitial ads,
 * and a small task queue. Dialog changes go through postUiAction, which sends each UiTask to
 * uiHandler on the main looper, so worker threads can call showProgressDialog,
 * updateProgressMessage and hideProgressDialog. executeTask takes the same path: the posted
 * AdLoadTask replaces loadTask with a new TaskRunner and runs an AdLoadCallback on it. The
 * interstitial ad lives in one field that loadInterstitialAd fills and its callbacks clear, and
 * those callbacks report to the listener last given to showInterstitialAd.
 */
package app.video;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.BelreFen.VideoShow.VideoSlide.AppConstants;
import com.BelreFen.VideoShow.VideoSlide.R;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import actiondialog.ActionDialog;
import actiondialog.ButtonAction;
import common.PrefsStore;
import styleddialog.StyledDialog;
import task.LoadCallback;
import task.TaskRunner;
import task.UiTask;

import s3.i_2;
import s3.j_2;

public class ShareAdActivity extends AppCompatActivity {

    /**
     * Uses the literal ShareAdActivity class, so subclasses such as VideoEncodeActivity still log
     * under this simple name.
     */
    private String tag = ShareAdActivity.class.getSimpleName();

    /**
     * Set by each showInterstitialAd call and invoked by the ad callbacks attached in
     * loadInterstitialAd, so it has to be set before those callbacks run.
     */
    private AdClosedListener adClosedListener;
    private AdView bannerAd;
    /**
     * The held interstitial, or null when there is none; isInterstitialLoaded only tests for
     * non-null, and the field is cleared on a failed load and in the e callback.
     */
    private b4.a_2 interstitialAd;
    /**
     * True once a failed interstitial load has been retried; only a successful load sets it back
     * to false.
     */
    private boolean retryPending = false;
    /**
     * At most one dialog is held, and it is created, changed and dismissed only inside UiTasks run
     * on the main looper.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate; the rating methods read and write the isShowRate flag through it, so
     * they depend on onCreate having run.
     */
    private PrefsStore prefs;
    /**
     * Public because AdLoadTask swaps in a new runner on each executeTask and
     * AdLoadCallback.onFinish reads its cancelled state; onCreate gives it a first value.
     */
    public TaskRunner loadTask;

    /**
     * Run at once by showInterstitialAd when no ad is held, and otherwise by the b and c callbacks
     * attached to a loaded ad.
     */
    public interface AdClosedListener {
        void onClosed();
    }

    private boolean isInterstitialLoaded() {
        return interstitialAd != null;
    }

    /**
     * Builds an ACTION_SEND chooser for one file. The MIME type comes from the text after the last
     * dot, so "clip.mp4" gives "mp4"; a name with no dot uses the whole name as the extension, and
     * MimeTypeMap returns null for an unknown one.
     */
    public void shareFile(String photoPath, String subject, String text) {
        File file = new File(photoPath);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = map.getMimeTypeFromExtension(ext);

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(type);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.BelreFen.VideoShow.VideoSlide.provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share using"));
    }

    /**
     * Stores the listener first so the callbacks attached in loadInterstitialAd can reach it; with
     * no ad held the listener runs straight away, so the caller's next step never waits on an ad.
     */
    public void showInterstitialAd(final AdClosedListener listener) {
        adClosedListener = listener;
        // The listener is not called in this branch; here only the callbacks attached in
        // loadInterstitialAd call it.
        if (isInterstitialLoaded()) {
            interstitialAd.d(this);
            Log.e(tag, "AD Full showInterstitialAd");
        } else {
            Log.e(tag, "AD Full chua load dc");
            adClosedListener.onClosed();
        }
    }

    public void openMarketPage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception ignored) {
        }
    }

    /**
     * The negative and positive buttons both set isShowRate, which keeps showRateIfNeeded from
     * showing the dialog again; the neutral button only dismisses, so the dialog can return on a
     * later call.
     */
    public void showRateDialog() {
        new StyledDialog.Builder(this)
                .setTitle(R.string.love_app)
                .setDescription(R.string.love_app_content)
                .setHeaderColor(R.color.colorTextButton )
                .withAnimation(true)
                .withOverlay(true)
                .setHeaderDrawable(R.drawable.ic_rate)
                .setNegativeText(R.string.rate_dialog_no)
                .setNeutralText(R.string.rate_dialog_cancel)
                .setPositiveText(R.string.rate_dialog_ok)
                .onNegative(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        prefs.putBoolean("isShowRate", true);
                        dialog.dismiss();
                    }
                })
                .onNeutral(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        // The flag is set even when the market link fails, because openMarketPage
                        // swallows its error.
                        openMarketPage(getPackageName());
                        prefs.putBoolean("isShowRate", true);
                        dialog.dismiss();
                    }
                })

                .show();
    }

    /**
     * isShowRate defaults to false, so the dialog keeps appearing until the negative or positive
     * button has been pressed once.
     */
    public void showRateIfNeeded() {
        if (!prefs.getBoolean("isShowRate", false)) {
            showRateDialog();
        }
    }

    /**
     * The dialog is considered only when AppConstants.randomInt(1, num) returns 1, and even then
     * only if isShowRate is still unset.
     */
    public void showRateDialogWithChance(int num) {
        int result = AppConstants.randomInt(1, num);
        if (result == 1) {
            showRateIfNeeded();
        }
    }

    public void showErrorDialog(int messageId) {
        new ActionDialog.Builder(this)
                .content(messageId)
                .positiveText(R.string.ok)
                .onPositive(new ActionDialog.ButtonCallback() {
                    @Override
                    public void onClick(ActionDialog dialog, ButtonAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posted through postUiAction, so it can be called from a worker thread; the dialog work runs
     * later on the main looper, after any UiTasks posted earlier.
     */
    public void showProgressDialog(final String message) {
        postUiAction(new UiTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(ShareAdActivity.this, R.style.AppThemeDialog);
                    // Not cancelable, so back presses and outside taps leave it up until a later
                    // UiTask here or in hideProgressDialog dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * As with openMarketPage, a failure to start the view intent is swallowed; the id comes from
     * AppConstants.developerId.
     */
    public void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConstants.developerId)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Centres the toast and halves its default x and y offsets before showing it.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Changes only a dialog that exists when the task runs, so with none held the message is
     * dropped. Since show and update share one handler queue, a show posted before an update is
     * applied first.
     */
    public void updateProgressMessage(final String message) {
        postUiAction(new UiTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * Asks the media scanner to index one path with no MIME hint and no completion callback, so
     * the call returns before the scan finishes.
     */
    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * The unit id always comes from AppConstants. If the layout id is not found, the ad still
     * loads but is never attached.
     */
    public void loadBannerAd(int id, s3.f_2 adSize) {
        LinearLayout layout = findViewById(id);

        // Each call builds a new AdView and replaces bannerAd, which the lifecycle methods below
        // then act on.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(AppConstants.admobBannerId);
        s3.e_2 adRequest = new s3.e_2.a_2()
                .c();
        bannerAd.b(adRequest);
        // Both listener overrides defer to s3.b_2 first and only add a log line.
        bannerAd.setAdListener(new s3.b_2() {
            @Override
            public void n(j_2 error) {
                super.n(error);
                Log.e(tag, "onAdFailedToLoad");
            }

            @Override
            public void p() {
                super.p();
                Log.e(tag, "onAdLoaded");
            }
        });
        if (layout != null) {
            layout.addView(bannerAd);
        }
    }

    /**
     * AppConstants.initActivity runs before super.onCreate; prefs and loadTask are set at the end,
     * and the rating methods and AdLoadCallback.onFinish rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstants.initActivity(this);
        super.onCreate(savedInstanceState);
        s3.l_2.a(this);

        prefs = new PrefsStore(this);
        loadTask = new TaskRunner();
    }

    @Override
    protected void onDestroy() {
        // bannerAd stays null until loadBannerAd runs, so each lifecycle hook checks it first.
        if (bannerAd != null) {
            bannerAd.a();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad call comes before super.onPause here and after super.onResume below, so the two
        // mirror each other around the activity's resumed state.
        if (bannerAd != null) {
            bannerAd.c();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.d();
        }
    }

    /**
     * Dismisses and clears the held dialog on the main looper; with none held it does nothing, so
     * extra calls are harmless.
     */
    public void hideProgressDialog() {
        postUiAction(new UiTask() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Only posts an AdLoadTask; the new TaskRunner and job are made when the main looper runs it,
     * so right after this returns loadTask still holds the previous runner.
     */
    public void executeTask(LoadCallback callback) {
        postUiAction(new AdLoadTask(this, callback));
    }

    /**
     * Rounds up, so 10 dp at density 2.625 gives 26.25 and then 27 px.
     */
    public int dipToPixels(float dp) {
        return (int) Math.ceil(dp * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the system display density and truncates, so 10 dp at density 2.625 gives 26 px, one
     * less than dipToPixels.
     */
    public int dipToPixelsWithContext(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    //Main ui task
    public void postUiAction(UiTask task) {
        // what is 0 and obj carries the task; handleMessage casts obj back to UiTask, so only
        // UiTasks may be sent through uiHandler.
        uiHandler.sendMessage(uiHandler.obtainMessage(0, task));
    }

    /**
     * Bound to the main looper, so tasks run on the UI thread one at a time in the order they were
     * sent, whichever thread sent them.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UiTask job = (UiTask) msg.obj;
            job.run();
        }
    };

    public boolean hasStoragePermission() {
        // Below Android M all permissions are granted at install time and cannot be revoked
        // Always return true here so we don't need to check for SDK before invoking this method
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Check if you have READ_EXTERNAL_STORAGE permission
        return (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns early while an ad is held, so a loaded ad is never replaced by a second request.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null) return;

        s3.e_2 adRequest = new s3.e_2.a_2()
                .c();

        // In this listener, a clears the field and may retry, and b stores the ad and attaches its
        // callbacks.
        b4.a_2.a(this, AppConstants.admobInterstitialId, adRequest, new b4.b_2() {
            @Override
            public void a(s3.j_2 loadAdError) {
                interstitialAd = null;
                // retry a failed load only once until the next successful load
                if (!retryPending) {
                    // Set before the recursive call, so that call's own failure finds it true and
                    // stops instead of looping.
                    retryPending = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void b(b4.a_2 ad) {
                interstitialAd = ad;
                retryPending = false;
                // Of these callbacks, b notifies the listener and calls loadInterstitialAd, which
                // only requests when the field is null; c only notifies the listener; e clears the
                // field so isInterstitialLoaded turns false.
                interstitialAd.b(new i_2() {
                    @Override
                    public void b() {
                        adClosedListener.onClosed();
                        loadInterstitialAd(); // tai lai quang cao khi dong quang cao cu
                    }

                    @Override
                    public void c(s3.a_2 adError) {
                        adClosedListener.onClosed();
                    }

                    @Override
                    public void e() {
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    public void openWebPage(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url)));
    }

    /**
     * Builds the same ACTION_SEND intent as shareFile, but aims it at one app instead of showing a
     * chooser.
     */
    public void shareToPackage(String photoPath, String subject, String text, String packageName) {
        File file = new File(photoPath);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = map.getMimeTypeFromExtension(ext);

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(type);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "com.BelreFen.VideoShow.VideoSlide.provider", file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        Log.e("Kiemtra", "photoURI = " + photoURI);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        boolean resolved = false;
        // Takes the first resolved activity whose package name starts with packageName, so a
        // prefix counts: "org.sample" also matches "org.sample.beta". The component comes from
        // that activity and the loop stops.
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.startsWith(packageName)) {
                ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                share.setComponent(name);
                resolved = true;
                break;
            }
        }
        // When no installed activity matched, opens the store listing for packageName in a new
        // task instead.
        if (resolved) {
            startActivity(share);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Acts only from Lollipop on, adding or clearing the translucent status flag on this window.
     */
    protected void setTranslucentStatus(boolean on) {
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (on) {
                getWindow().addFlags(bits);
            } else {
                getWindow().clearFlags(bits);
            }
        }
    }

    /**
     * AppConstants.playStorePrefix is placed before the text; any exception from building or
     * starting the chooser is logged and swallowed.
     */
    public void shareText(String subject, String text) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppConstants.playStorePrefix + text);
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }
}
