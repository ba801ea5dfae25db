/*
 * Builds a support email body from app, device and locale details plus optional user text, offers
 * it through a mail chooser, and closes itself at once. User text can arrive two ways: as a msg
 * query parameter on an ACTION_VIEW data URI, or as the extra set by start(). Each optional lookup
 * is wrapped, so a failure just leaves that section out.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.util.Locale;

public class SupportMailActivity extends Activity {

    /**
     * Entry point for other code. The message is stored under the extra key that onCreate reads
     * back.
     */
    public static void start(Context context, String message) {
        Intent intent = new Intent(context, SupportMailActivity.class);
        intent.putExtra("INTENT_EXTRA_SUPPORT_MAIL_MESSAGE", message);
        context.startActivity(intent);
    } 


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = "";

		message += "------------------------------------------------------------" + "\n";
		// The notices are in Japanese when the default locale's language is ja, and in English
		// otherwise.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			message += "この情報は削除しないで下さい。" + "\n";
		} else {
			message += "Please don't delete this information." + "\n";
		}
		message += "------------------------------------------------------------" + "\n";
		message += "App : Background Eraser for Android" + "\n";
        // A failed package lookup drops only the version line.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            message += "Ver : "+ info.versionName + " ( " + info.versionCode + " )" + "\n";
        } catch (Exception e) {
            // do nothing
        }
        message += "OS : Android " + Build.VERSION.RELEASE + " ( " + Build.VERSION.SDK_INT + " )" + "\n";
        try {
            message += "VM : " + System.getProperty("java.vm.version") + "\n";
        } catch (Exception e) {
            // do nothing
        }
        // Lists the primary and secondary ABIs that the platform reports.
        message += "ABI : " + Build.CPU_ABI + ", " + Build.CPU_ABI2 + "\n";
        message += "Model : " + Build.MANUFACTURER + ", " + Build.MODEL + "\n";
        Point displaySize = DisplayUtils.getDisplaySize(this);
        message += "Display : " + displaySize.x + " x " + displaySize.y + "\n";
        message += "Language : " + Locale.getDefault() + "\n";
        message += "ExternalStorageState : " + Environment.getExternalStorageState() + "\n";
        message += "ExternalStorageEmulated : " + Environment.isExternalStorageEmulated() + "\n";

        try {
            Intent intent = getIntent();
            // Only ACTION_VIEW intents are checked for a msg query parameter. A missing data URI
            // or parameter adds nothing.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String msg = uri.getQueryParameter("msg");
                    if (msg != null) {
                        message += "------------------------------------------------------------" + "\n";
                        message += msg + "\n";
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        try {
            // getExtras() is null when no extras were sent. The resulting exception is caught, so
            // this section is skipped.
            String msg = getIntent().getExtras().getString("INTENT_EXTRA_SUPPORT_MAIL_MESSAGE");
            if (msg != null) {
                message += "------------------------------------------------------------" + "\n";
                message += msg + "\n";
            }
        } catch (Exception e) {
            // do nothing
        }

		message += "------------------------------------------------------------" + "\n";
		// The closing request for details follows the same language choice as the opening notice.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			message += "問題について、詳しく教えて頂けますでしょうか？アプリ改善の参考にさせて頂きます。宜しくお願い致します。" + "\n";
		} else {
			message += "Could you please inform us about the problem ? We would like to keep improving this app." + "\n";
		}
		message += "------------------------------------------------------------" + "\n";
		message += "\n";
	
		Intent intent = new Intent();	
		intent.setAction(Intent.ACTION_SENDTO);
		// Because of the mailto data, the chooser lists apps that handle mail addresses. Subject
		// and body travel as extras.
		intent.setData(Uri.parse("mailto:support@mail.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Background Eraser for Android");
		intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.report_a_problem_ask)));
        // The screen finishes right away, and the chooser and mail app carry on without it.
        finish();
    }
}
