package com.tornevo.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app the way Android would, under Robolectric, with the stub backend,
 * and prints what the screen shows. Not a test; run through the README's start command:
 *   -Dactivity=CheckActivity   the activity (default: the manifest's launcher)
 *   -Ddata=<link>   open a link (ACTION_VIEW with that data, like am start -d): the activity whose
 *       filter takes it, unless -Dactivity names one
 *   -Dextras="title=Hi;type:int=1;flag:boolean=true"   String, int and boolean extras, like am start
 *   -Dsteps="name=Asha;send;sections#0"   in order: type text into an EditText by id, click a view by
 *       id, or click item n of a list by the list's id
 *   -Dfollow=true   go on into the activity that the screen started
 *   -Dpng=screen.png   write a picture of the screen
 *   -Duser=1   start signed in as that sample user (stubs/data.json), as after an earlier sign-in
 *   -Dpermissions=grant|deny   answer a permission request as a user tapping Allow or Deny would
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StubBackend backend = StubBackend.start(app);
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            LoginManager loginManager = new LoginManager(app);
            loginManager.setuserid(user);
            loginManager.settoken(backend.issueToken(user));
            loginManager.SetLoginStatus(false);
        }
        String data = System.getProperty("data", "");
        Intent intent = new Intent(data.isEmpty() ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            if (data.isEmpty()) intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            // Where several activities match, Android would show a chooser, but this takes the
            // first match and throws if there is none.
            activity = launchers.get(0).activityInfo.name;
        } else if (!activity.contains(".")) {
            activity = "com.tornevo.core.activity." + activity;
        }
        intent.setClassName(app, activity);
        for (String extra : System.getProperty("extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) continue;
            String key = extra.substring(0, eq), value = extra.substring(eq + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":boolean")) intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        Activity screen = start(backend, intent);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            int eq = step.indexOf('='), hash = step.indexOf('#');
            if (hash > 0) {
                View list = find(screen, step.substring(0, hash));
                int item = Integer.parseInt(step.substring(hash + 1));
                if (list instanceof RecyclerView) ((RecyclerView) list).findViewHolderForAdapterPosition(item).itemView.performClick();
                else ((AdapterView<?>) list).performItemClick(((AdapterView<?>) list).getChildAt(item), item, item);
            } else if (eq < 0) {
                find(screen, step).performClick();
            } else {
                ((EditText) find(screen, step.substring(0, eq))).setText(step.substring(eq + 1));
            }
            backend.settle();
            answerPermissions(screen, backend);
        }
        print(screen);
        // Android starts the next activity by itself, but here it starts only with -Dfollow=true,
        // one started intent at a time, and stops at an implicit intent with no component, which
        // Android would resolve.
        while (Boolean.getBoolean("follow")) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            screen = start(backend, next);
            print(screen);
        }
        String png = System.getProperty("png", "");
        if (!png.isEmpty()) {
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        }
        if (!backend.otpOutbox.isEmpty()) System.out.println("OTP outbox: " + backend.otpOutbox);
    }

    private Activity start(StubBackend backend, Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        backend.settle();
        answerPermissions(controller.get(), backend);
        return controller.get();
    }

    private void answerPermissions(Activity screen, StubBackend backend) {
        String answer = System.getProperty("permissions", "");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Each request is answered once, and Android would show the dialog and wait, while with
        // -Dpermissions empty the request stays pending.
        if (answer.isEmpty() || request == null || request == answered) return;
        answered = request;
        Intent dialog = shadowOf(screen).peekNextStartedActivity();
        // The permission dialog that Android would show is taken off the started queue, so
        // -Dfollow and print don't treat it as the app's next screen.
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) shadowOf(screen).getNextStartedActivity();
        boolean grant = answer.equals("grant");
        if (grant) shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        else shadowOf(screen.getApplication()).denyPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        System.out.println("permission request " + Arrays.toString(request.requestedPermissions) + ": " + answer);
        // Android delivers this result after the user answers, but here it is called directly,
        // with the same answer for every requested permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        backend.settle();
    }

    /** The view of the app's id of that name, else of the android: one (a dialog's button1). */
    private View find(Activity screen, String idName) {
        View view = find(screen, screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        if (view == null) view = find(screen, screen.getResources().getIdentifier(idName, "id", "android"));
        if (view == null) throw new IllegalArgumentException("No view with id " + idName + " on the screen");
        return view;
    }

    private View find(Activity screen, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : screen.findViewById(id);
    }

    private void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"" + (screen.isFinishing() ? " (finishing)" : ""));
        printViews(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).peekNextStartedActivity();
        if (next != null) {
            System.out.println("  started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()));
            Bundle extras = next.getExtras();
            if (extras != null) for (String key : extras.keySet()) System.out.println("    " + key + " = " + extras.get(key));
        }
    }

    private void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String line = null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line = "\"" + text.getText() + "\"";
            if (text.getText().length() == 0 && text.getHint() != null) line = "hint \"" + text.getHint() + "\"";
            if (view instanceof CompoundButton) line += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
        }
        String name = null;
        if (view.getId() > 0x7f000000 || (view.getId() > 0 && line != null)) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // an id made at run time
            }
        }
        if (name != null) {
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")" + (line != null ? ": " + line : ""));
        } else if (line != null && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ");
        }
    }
}
