/*
 * Builds a read-only message log. On create it loads the device's SIM number from GlobalSettings
 * and queries the SMS content provider for messages with that address, newest first. Each message
 * is formatted as direction, time and body, and the list is shown in a ListView. The toolbar's
 * home arrow closes the screen.
 */
package com.qualevo.teplocomgsm10;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Журнал сообщений: the phone's SMS exchanged with the device's SIM number, newest first. MainActivity
 * opens it only once READ_SMS and SEND_SMS are granted.
 */
public class MessageBox extends AppCompatActivity {

    /** Message type of the SMS provider for a message this phone sent. */
    private static final int TYPE_SENT = 2;

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box);
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // loadData has to run before the query, because strSIMCard_Number is the selection
        // argument and the address must match it exactly.
        GlobalSettings gs = new GlobalSettings(this);
        gs.loadData();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayList<String> messages = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is type, 1 is date and 2 is
        // body.
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"type", "date", "body"}, "address = ?",
                new String[]{gs.strSIMCard_Number}, "date DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Any type other than TYPE_SENT is labelled as received. The date column holds
                // epoch milliseconds, which sdf formats to minute precision.
                String direction = cursor.getInt(0) == TYPE_SENT ? "Отправлено" : "Получено";
                messages.add(direction + " " + sdf.format(new Date(cursor.getLong(1))) + "\n" + cursor.getString(2));
            }
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.message_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
