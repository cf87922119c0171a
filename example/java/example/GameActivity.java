package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.UserCallBack;

/**
 * The game's part: an activity that hands its lifecycle to CALVERO and sets the game's callbacks.
 * Every callback is printed by {@link Console#print}.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText("Game");
        root.addView(title);
        setContentView(root);
        CALVERO sdk = CALVERO.getInstance();
        sdk.setUserCallBack(new UserCallBack() {
            @Override public void onInitSuccess(int code, String msg, String channelCode) { Console.print("onInitSuccess", code, msg, channelCode); }
            @Override public void onInitFail(int code, String msg, String channelCode) { Console.print("onInitFail", code, msg, channelCode); }
            @Override public void onLoginSuccess(int code, String authInfo) { Console.print("onLoginSuccess", code, authInfo); }
            @Override public void onLoginCancel(int code, String msg) { Console.print("onLoginCancel", code, msg); }
            @Override public void onLoginFail(int code, String msg, String channelCode) { Console.print("onLoginFail", code, msg, channelCode); }
            @Override public void onLogoutFinish(int code, String msg) { Console.print("onLogoutFinish", code, msg); }
        });
        sdk.setExitCallback(new ExitCallBack() {
            @Override public void doExit() { Console.print("doExit"); finish(); }
            @Override public void onNoChannelExiter() { Console.print("onNoChannelExiter"); }
            @Override public void onExitFailed() { Console.print("onExitFailed"); }
        });
        sdk.onCreate(this, savedInstanceState);
    }

    @Override protected void onStart() { super.onStart(); CALVERO.getInstance().onStart(this); }
    @Override protected void onRestart() { super.onRestart(); CALVERO.getInstance().onRestart(this); }
    @Override protected void onResume() { super.onResume(); CALVERO.getInstance().onResume(this); }
    @Override protected void onPause() { super.onPause(); CALVERO.getInstance().onPause(this); }
    @Override protected void onStop() { super.onStop(); CALVERO.getInstance().onStop(this); }
    @Override protected void onDestroy() { CALVERO.getInstance().onDestroy(this); super.onDestroy(); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); CALVERO.getInstance().onNewIntent(this, intent); }
    @Override protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); CALVERO.getInstance().onSaveInstanceState(this, outState); }
    @Override protected void onRestoreInstanceState(Bundle state) { super.onRestoreInstanceState(state); CALVERO.getInstance().onRestoreInstanceState(this, state); }
    @Override public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); CALVERO.getInstance().onConfigurationChanged(this, newConfig); }
    @Override public void onBackPressed() { CALVERO.getInstance().onBackPressed(this); }

    /** The resources with the SDK's patched strings, as the facade offers them. */
    @Override
    public Resources getResources() {
        Resources patched = CALVERO.getInstance().getResources(super.getResources());
        return patched != null ? patched : super.getResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CALVERO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CALVERO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
