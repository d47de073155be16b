/*
 * Shows the activity_nnss layout under a toolbar that has an up button. Tapping textView7 opens a
 * web address through an ACTION_VIEW intent, and textView5 displays the app_version string
 * resource. Both the toolbar's home button and the back key start MainActivity and then finish
 * this activity, instead of relying on the default back-stack behaviour.
 */
package com.qualevo.teplocomgsm10;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class nnss extends AppCompatActivity {

    Toolbar mToolbar;
    public  TextView tvT1_Value,tvT2_Value,tvBalance,textView7,textView5;
    public Button btnBalance,btnSettings;
    public CheckBox cbxCall,cbxCensor,cbxNetwork;
    int nClickAKB;
    int nClickUtech;
    int nClick220;
    int nClickTermostat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nnss);
        mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        textView7=(TextView)findViewById(R.id.textView7);
        textView5=(TextView)findViewById(R.id.textView5);
        // ACTION_VIEW with an http Uri lets the system choose which installed app handles the web
        // address.
        textView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://www.manufacturer.example"));
                startActivity(browseIntent);
            }
        });



        textView5.setText(R.string.app_version);

    }
    @Override
    public  boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main6,menu);
        return true;
    }
    @Override
    public  boolean onOptionsItemSelected(MenuItem item){

        switch (item.getItemId()){
            case android.R.id.home:

                // MainActivity is started explicitly before finish(), so leaving this screen
                // always lands on MainActivity rather than whatever was below it.
                startActivity(new Intent(this,MainActivity.class));
                finish();
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // Back does the same as the toolbar's home button, so both exits behave alike.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
