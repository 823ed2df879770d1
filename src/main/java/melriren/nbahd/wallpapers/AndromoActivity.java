package melriren.nbahd.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate calls the setContentView() hook first, so a screen can look up
 * its views after super.onCreate, then sets up the action bar and its Up button.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isDetailActivity() || isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /** A detail screen's Up returns to the screen that opened it. */
    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    /** The class names of the screens that Up leads to, the first one that the app holds. */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    /** Called when an ad that was put off at creation is due. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity()) {
            finish();
            return true;
        }
        Intent parent = ParentChecker.parentIntent(this);
        if (parent == null) {
            return super.onOptionsItemSelected(item);
        }
        ActivityLauncher.launch(this, parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        return true;
    }

    /** Tells whether a screen's parent, from getParentClassNamesArray(), can be reached. */
    public static class ParentChecker {

        /**
         * True when the context is a screen whose parent list names an activity that the app
         * declares. The style names the app's navigation style; each style reaches the parent the
         * same way here.
         */
        public boolean isReachable(Context context, String style) {
            return context instanceof AndromoActivity && parentIntent((AndromoActivity) context) != null;
        }

        static Intent parentIntent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                Intent intent = new Intent().setClassName(activity, className);
                if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null) {
                    return intent;
                }
            }
            return null;
        }
    }
}
