/*
 * Starts whichever activity the app declares for the launcher and prints the screen it shows. It
 * prints every visible piece of text, any dialog showing at startup with its visible buttons, and
 * each activity the first one asks to start. Robolectric records started activities instead of
 * running them, so only the first screen is built.
 */
package com.wellelix.mreaccelerationmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android launcher would, under Robolectric, and prints what the screen
 * shows. Run it with the command in README.md; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the launcher intent to this app's package makes resolveActivity return this
        // app's entry activity rather than one from another package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // The intent carries the resolved class, as a real launcher's intent would, before it is
        // handed to the activity.
        main.setClassName(context, launcher.activityInfo.name);
        // asSubclass fails with a ClassCastException if the resolved class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        System.out.println("Screen of " + launcher.activityInfo.name + ":");
        print(activity.getWindow().getDecorView());
        // Only the most recent dialog is reported, such as a prompt raised during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            // Only buttons the dialog made visible are listed, in positive, neutral, negative
            // order.
            for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
                    System.out.println("  [" + dialog.getButton(button).getText() + "]");
                }
            }
        }
        // Each call removes one recorded start, so the loop ends once the queue is empty. An
        // intent with no component is printed by its action.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Starts next: " + (next.getComponent() == null ? next.getAction() : next.getComponent().getClassName()));
        }
    }

    /**
     * Walks the view tree depth first. An invisible view hides its whole subtree, and TextViews
     * with empty text are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
