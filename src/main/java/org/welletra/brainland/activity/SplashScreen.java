/*
 * Full-screen splash that logs the app's signing-certificate digests, shows its layout and, after
 * 4 seconds, opens MainActivity and finishes. The one-shot timer fires on a background thread, so
 * it only sends a message to a Handler created on the main thread, and that Handler starts the
 * next activity. Back presses are swallowed while the splash is up. A result for request code 0
 * also moves on to MainActivity.
 */
package org.welletra.brainland.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.welletra.brainland.R;
import org.welletra.brainland.utils.AdsView;
import org.welletra.brainland.utils.LogSystem;

public class SplashScreen extends Activity {

    public static final String TAG = SplashScreen.class.getSimpleName();

    private AdsView adsView;

    private Timer timer = new Timer();

    /**
     * Built on the main thread, so handleMessage runs there and startActivity is called from the
     * UI thread, not the timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            startMainActivity();
        }
    };

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    public void startMainActivity() {
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 leads on to the main screen. Other codes are ignored.
        switch (requestCode) {
            case 0: {
                startMainActivity();
                break;
            }
            default:
                break;
        }
    }

    /**
     * For each signature, logs a Base64 SHA digest, then the first hex fingerprint from
     * getCertificateFingerprint. If that method returns null, fing.length throws a
     * NullPointerException, which the general catch logs.
     */
    private void getHashcode() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                LogSystem.e("hash key", keyHash);
                String[] fing = getCertificateFingerprint(this, getPackageName());
                String result = "";
                if (fing.length > 0) {
                    result = fing[0];
                }
                LogSystem.e("hash key", result);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            LogSystem.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            LogSystem.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            LogSystem.e("exception", e.toString());
        }
    }

    /**
     * Returns one uppercase hex SHA digest per signing certificate, in signature order. It returns
     * null when ctx or its package manager is null, or when any step throws.
     */
    public static String[] getCertificateFingerprint(Context ctx, String packageName) {
        String fingerprints[] = null;
        try {
            if (ctx != null) {
                if (ctx.getPackageManager() != null) {
                    PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    assert packageInfo.signatures != null;
                    fingerprints = new String[packageInfo.signatures.length];
                    int index = 0;

                    for (Signature sig : packageInfo.signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(sig.toByteArray());
                        fingerprints[index++] = toHex(md.digest());
                    }
                }
            }
        } catch (Exception e) {
            fingerprints = null;
        }

        return fingerprints;
    }

    private static String toHex(byte[] data) {
        // Signum 1 makes the value non-negative whatever the top bit is. A width of twice the byte
        // count, zero-padded, keeps leading zero bytes: a 20-byte digest uses "%040X", and the
        // bytes {0x00, 0x0A} become "000A".
        BigInteger bi = new BigInteger(1, data);
        return String.format("%0" + (data.length << 1) + "X", bi);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences settings = getSharedPreferences("org.welletra.brainland", Context.MODE_PRIVATE);

        settings.getBoolean("version", true);
        int isShowSplash = settings.getInt("show_splash_dialog", 0);

        LogSystem.e(TAG, "initInterface::isShowSplash = " + isShowSplash);

        getHashcode();

        setContentView(R.layout.splashscreen);

        // Schedules one run after 4000 ms. onDestroy cancels the timer if the activity goes away
        // first.
        timer.schedule(task, 4000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the splash cannot be left before the timer fires.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * A splash that is recreated (rotation) starts its own timer, so this one must not fire too.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
