/*
 * Tests dictation: startSpeech clears the field and shows an AudioDialog, then
 * SpeechRecognizer.speak feeds in recognised text with a volume. The result replaces the field's
 * text and closes the dialog. A second run with no speech moves the main looper on 11 seconds,
 * which must give a no-speech toast, leave the field empty and close the dialog.
 */
package cn.elbefen.third.iflytek;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elbefen.third.R;
import testsupport.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job L12: dictation through SpeechService and its AudioDialog, against the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {

    @Test
    public void spokenTextFillsTheFieldAndSilenceSaysNothingWasHeard() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(screen);
        field.setText("旧内容");

        SpeechService speech = new SpeechService(screen);
        speech.startSpeech(field);
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening instanceof AudioDialog && listening.isShowing());
        // The old text is cleared as soon as listening starts, before any result arrives.
        assertEquals("", field.getText().toString());
        ImageView level = listening.findViewById(R.id.iv_voice);
        App.waitUntil(() -> false, 100);

        // The second argument is the volume; 60 must show the voice_v5 level image.
        assertTrue(SpeechRecognizer.speak("今天头有点疼", 60));
        App.waitUntil(() -> false, 100);
        assertEquals("今天头有点疼", field.getText().toString());
        assertEquals(R.drawable.voice_v5, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertFalse(listening.isShowing());

        SpeechService quiet = new SpeechService(screen);
        quiet.startSpeech(field);
        App.waitUntil(() -> false, 100);
        // Moving the looper clock 11 seconds passes the wait for speech without real waiting.
        shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals("未识别到语音", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
