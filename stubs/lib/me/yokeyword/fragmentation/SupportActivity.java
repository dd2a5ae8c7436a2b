// Stand-in for Fragmentation (me.yokeyword.fragmentation): the activity base of
// KSAbstractActivity. The app uses none of its fragment stack, only the AppCompatActivity it
// extends (getSupportFragmentManager and the rest).
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

/**
 * Empty in this stub, unlike Fragmentation's SupportActivity, which routes back presses and
 * fragment handling through its delegate.
 */
public class SupportActivity extends AppCompatActivity {
}
