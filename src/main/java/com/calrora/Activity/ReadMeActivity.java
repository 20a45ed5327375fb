/*
 * Help screen that shows the user's stored id and a fixed usage text, links to this app's store
 * page, and shows a banner ad. onCreate loads the shared preferences into a static field before
 * calling initViews, which reads the "uuid" entry from them. The menu, up navigation and the
 * banner's pause, resume and destroy calls follow the same pattern as the records screen.
 */
package com.calrora.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calrora.R;

public class ReadMeActivity extends AppCompatActivity {
    LinearLayout goToPlayStoreLayout;
    TextView contentTextView;
    private AdView adView;
    /**
     * Assigned in onCreate, so it stays null until this screen has been created once.
     */
    public static SharedPreferences preferences;

    private void initViews() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("帳務功能說明");

        goToPlayStoreLayout = findViewById(R.id.goToPlayStoreLinearLayout);
        goToPlayStoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is used in both store addresses, so the link always points at
                // this app.
                String appPackageName = getPackageName();
                // The store app's scheme is tried first. If no activity can handle it,
                // ActivityNotFoundException sends the user to the web store page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });

        contentTextView = findViewById(R.id.contentTextView);
        // A missing "uuid" entry shows as an empty line. The limits quoted in this text are
        // literals and are not read from Settings.
        contentTextView.setText("您的ID為\n"+
                preferences.getString("uuid", "")+"\n\n"+
                "新增並選取客戶名稱可以儲存計算好的二三四星碰數\n"+
                "利用分享功能轉傳給客戶\n\n" +
                "目前開放使用50個群組與300數量的單據 不夠使用可以自行刪除再新增\n"+
                "帳務紀錄與手機綁訂\n"+
                "刪除APP紀錄會消失不見\n"+
                "會於雲端資料庫保留365天\n\n"+
                "如果有幫助到大家懇請給我們一個五星評論! 歡迎來信指教!"
        );

        // Lets the text view scroll by itself when the content is taller than the view.
        contentTextView.setMovementMethod(new ScrollingMovementMethod());

        //取得廣告
        adView = findViewById(R.id.adView);
        //建立廣告讀取
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        //讀取廣告
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readme);
        //取得SharedPreference
        preferences = getSharedPreferences(
                "preFile", MODE_PRIVATE);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.d("測試", "id="+id);

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow closes the help screen, and the superclass still receives the item
            // afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass call here, resumed after it in onResume, and
        // destroyed in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("測試Tab", "NewMain666Fragment onResume");
        if (adView != null) {
            adView.resume();
        }
    }
}
