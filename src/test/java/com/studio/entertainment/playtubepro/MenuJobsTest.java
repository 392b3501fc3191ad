/*
 * Runs toolbar menu items and a row's ringtone item, then checks the intents MainActivity starts.
 * It then checks the dialog that back opens on the home screen: its negative button starts a view
 * intent and keeps the activity, while its positive button finishes it.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

/** The menu's extras and the exit dialog. */
public class MenuJobsTest extends AppHarness {

    /**
     * Returns the next intent the shadow recorded after the item runs, or null when none was
     * started.
     */
    private Intent menu(int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void extrasShareAboutEffectsRingtonesAndExit() throws Exception {
        // The invite comes wrapped in a chooser, so the send intent is read from its EXTRA_INTENT.
        // The text must end with the app's package id.
        Intent invite = menu(R.id.actionInviteFriend).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.studio.entertainment.playtubepro"));

        assertEquals(AboutApplicationActivity.class.getName(), menu(R.id.actionAbout).getComponent().getClassName());
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, menu(R.id.actionEffect).getAction());

        rowMenu(list(R.id.root, R.id.listView), 0, R.id.itemsRingtone);
        Intent ringtones = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ringtones.getAction());

        // Back on the home screen shows the exit dialog rather than finishing.
        activity.onBackPressed();
        settle();
        AlertDialog exit = dialog();
        assertTrue(exit.isShowing());
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        settle();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
