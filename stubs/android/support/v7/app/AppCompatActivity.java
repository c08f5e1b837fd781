// Stand-in for the old support library's AppCompatActivity, which uCrop 2.2.0's UCropActivity
// extends: it lets that class load so UCrop can build its Intent. The crop screen is not run here.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
