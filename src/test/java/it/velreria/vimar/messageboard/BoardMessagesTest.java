/*
 * Runs the message board through its own screen as a user would, then checks what MessageManager
 * stored. The user actions are creating text, drawing and voice messages, saving, reopening from
 * the list, editing, deleting through a confirmation dialog and toggling read state. Messages can
 * also be put in the store before the board opens, to test how it shows existing ones. Native
 * graphics and a fixed landscape screen give real pixels at known coordinates for the drawing
 * test. A fake microphone feeds a counting byte pattern, so recorded samples can be checked one by
 * one.
 */
package it.velreria.vimar.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.velreria.vimar.Host;
import it.velreria.vimar.messageboard.activities.MessageBoardActivity;
import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.models.FormattedText;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.managers.MessageManager;
import it.velreria.vimar.messageboard.views.AudioBoardView;
import it.velreria.vimar.messageboard.views.DrawBoardView;
import it.velreria.vimar.messageboard.views.NewMessageTypeSelectionView;
import it.velreria.vimar.messageboard.views.TextBoardView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** The board as a user runs it: open, write, draw, record, read, edit, delete, mark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BoardMessagesTest {

	/**
	 * Set by open() only after any stored messages exist, since the board reads the store when it
	 * launches.
	 */
	private MessageBoardActivity board;

	@Before
	public void forget() throws Exception {
		Host.forgetMessageStore();
	}

	private void open() throws Exception {
		Host.startService();
		board = Host.<MessageBoardActivity>launchBoard().get();
	}

	private void click(int id) {
		board.findViewById(id).performClick();
		// Idling after each click runs the work the click posted, so the next check sees its
		// result.
		Host.idle();
	}

	private LinearLayout rightBox() {
		return (LinearLayout) board.findViewById(R.id.rightBox);
	}

	/** New, a title, then the type's button of the chooser. */
	private void create(String title, int typeButton) {
		click(R.id.newMessageButton);
		((EditText) board.findViewById(R.id.newMessageTitle)).setText(title);
		click(typeButton);
	}

	/** Stores a message as an earlier session of the board did, before the board opens. */
	private static void store(String title, String text, Date date, int status) {
		// Getting the SqliteManager instance with the application context readies the database
		// before MessageManager is used, since no board has opened it yet.
		SqliteManagerAccess.open();
		MessageBean m = new MessageBean();
		m.setTitle(title);
		// Type 0 goes with the FormattedText body set below; the board later shows such a message
		// in a TextBoardView.
		m.setType(it.velreria.vimar.messageboard.models.message.types.MessageTypeFactory.createMessageType(0));
		m.setBody(new FormattedText(text, "Sans", 24));
		m.setDate(DateManagement.backendFormatFromDate(date));
		m.setStatus(status);
		MessageManager.getInstance().storeMessage(m);
	}

	private static class SqliteManagerAccess {
		static void open() {
			it.velreria.vimar.messageboard.commons.SqliteManager.getInstance(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void openingAnEmptyBoardOffersTheNewMessageChooser() throws Exception {
		open();
		assertTrue(rightBox().getChildAt(0) instanceof NewMessageTypeSelectionView);
		assertFalse(((TextView) board.findViewById(R.id.digitalclock)).getText().toString().isEmpty());
		assertFalse(((TextView) board.findViewById(R.id.top_date)).getText().toString().isEmpty());
	}

	@Test
	public void openingShowsTheNewestMessageReadOnlyAndMarksItRead() throws Exception {
		// The second timestamp is the larger one, so "newer" is the message the board must open
		// on.
		store("older", "first", new Date(1000000000000L), 0);
		store("newer", "second", new Date(1700000000000L), 0);
		open();
		TextView title = (TextView) ((View) board.getCurrentLoadedBoardController().getBoardBarView()).findViewById(R.id.titleLabel);
		assertEquals("newer", title.getText().toString());
		assertEquals("second", ((TextBoardView) board.getCurrentLoadedBoardController().getBoardView()).getWroteText());
		// A message opened from the list is shown with its view disabled, so it cannot be typed
		// into.
		assertFalse(board.getCurrentLoadedBoardController().getBoardView().isEnabled());
		ArrayList<MessageBean> all = MessageManager.getInstance().getAllMessage();
		// The list comes back newest first, and opening marked only that message read (status 1),
		// leaving the other at 0.
		assertEquals("newer", all.get(0).getTitle());
		assertEquals(1, all.get(0).getStatus());
		assertEquals(0, all.get(1).getStatus());

		// M5: tapping the other row shows it read-only and marks it read.
		Host.row(board, 1).performClick();
		Host.idle();
		assertEquals("first", ((TextBoardView) board.getCurrentLoadedBoardController().getBoardView()).getWroteText());
		assertFalse(board.getCurrentLoadedBoardController().getBoardView().isEnabled());
		assertEquals(1, MessageManager.getInstance().getAllMessage().get(1).getStatus());
	}

	@Test
	public void aTextMessageKeepsItsTextFontAndSize() throws Exception {
		open();
		create("Shopping", R.id.typeTextButton);
		// Once a type is chosen, the board view sits at index 1 of the right box.
		TextBoardView text = (TextBoardView) rightBox().getChildAt(1);
		text.setText("milk and bread");
		click(R.id.serifFontButton);
		click(R.id.increaseTextSizeButton);
		click(R.id.increaseTextSizeButton);
		// The serif font and two size raises must all reach the stored FormattedText, which the
		// checks below expect at 32.
		click(R.id.saveButton);

		ArrayList<MessageBean> all = MessageManager.getInstance().getAllMessage();
		assertEquals(1, all.size());
		assertEquals("Shopping", all.get(0).getTitle());
		FormattedText stored = (FormattedText) all.get(0).getBody();
		assertEquals("milk and bread", stored.getText());
		assertEquals("Serif", stored.getFontName());
		assertEquals(32f, stored.getTextSize(), 0.01);

		// Reopening from the list restores text, font and size from the stored FormattedText.
		Host.row(board, 0).performClick();
		Host.idle();
		TextBoardView reopened = (TextBoardView) board.getCurrentLoadedBoardController().getBoardView();
		assertEquals("milk and bread", reopened.getWroteText());
		assertEquals("Serif", reopened.getFontName());
		assertEquals(32f, reopened.getTextSize(), 0.01);
	}

	@Test
	public void theTextSizeStaysBetween16And60AndAnEmptyTitleIsTitleless() throws Exception {
		open();
		create("", R.id.typeTextButton);
		TextBoardView text = (TextBoardView) rightBox().getChildAt(1);
		// Twelve raises and fifteen lowers go past both ends, so the sizes checked are the limits,
		// 60 and 16, and not a step count.
		for (int i = 0; i < 12; i++) {
			click(R.id.increaseTextSizeButton);
		}
		assertEquals(60f, text.getTextSize(), 0.01);
		for (int i = 0; i < 15; i++) {
			click(R.id.decreaseTextSizeButton);
		}
		assertEquals(16f, text.getTextSize(), 0.01);
		text.setText("note");
		click(R.id.arialFontButton);
		click(R.id.saveButton);
		MessageBean saved = MessageManager.getInstance().getAllMessage().get(0);
		// On save, an empty title is replaced by the titlelessMessage string.
		assertEquals(board.getString(R.string.titlelessMessage), saved.getTitle());
		// The Arial button stores a file-style name, unlike the plain "Serif" stored by the serif
		// button.
		assertEquals("Arial.ttf", ((FormattedText) saved.getBody()).getFontName());
	}

	@Test
	public void aDrawingIsStoredAsPngAndReopensAsDrawn() throws Exception {
		open();
		create("Sketch", R.id.typeDrawButton);
		DrawBoardView draw = (DrawBoardView) rightBox().getChildAt(1);
		click(R.id.redColorButton);
		click(R.id.largeBrushButton);
		long t = SystemClock.uptimeMillis();
		// One horizontal stroke at y 60 from x 40 to 200; the pixels checked below use the same
		// coordinates.
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60, 0));
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
		// The eraser tap at x 120 lands in the middle of the red stroke.
		click(R.id.eraserButton);
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 120, 60, 0));
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 60, 0));
		click(R.id.saveButton);

		byte[] stored = MessageManager.getInstance().getAllMessage().get(0).getBodyAsByteArray();
		Bitmap png = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// 0x89 then 'P' open the PNG signature, so the body is stored as PNG and not as raw
		// pixels.
		assertEquals(0x89, stored[0] & 0xff);
		assertEquals('P', stored[1]);
		// At (80, 60) the stroke is red: the red channel within 8 of 0xea and the blue channel at
		// 0.
		assertTrue(Math.abs(((png.getPixel(80, 60) >> 16) & 0xff) - 0xea) < 8);
		assertEquals(0, png.getPixel(80, 60) & 0xff);
		// The erased point is back to opaque black, the same as the untouched point at (80, 200),
		// so erasing restores the background.
		assertEquals(0xff000000, png.getPixel(120, 60));
		assertEquals(0xff000000, png.getPixel(80, 200));

		Host.row(board, 0).performClick();
		Host.idle();
		// The reopened drawing is decoded from the stored PNG and keeps the same three pixels.
		Bitmap reopened = ((DrawBoardView) board.getCurrentLoadedBoardController().getBoardView()).getDrawnImage();
		assertTrue(Math.abs(((reopened.getPixel(80, 60) >> 16) & 0xff) - 0xea) < 8);
		assertEquals(0, reopened.getPixel(80, 60) & 0xff);
		assertEquals(0xff000000, reopened.getPixel(120, 60));
	}

	/** The host's microphone: a rising byte pattern at the recording's own pace, 8000 Hz 16 bit. */
	private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * A running counter kept across reads, so the bytes continue from one read to the next and
		 * wrap every 256.
		 */
		int next;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			try {
				// At 8000 two-byte samples a second, 16000 bytes make a second, or 16 per
				// millisecond. Sleeping size / 16 ms therefore delivers data at real time.
				Thread.sleep(size / 16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// One byte short of what is asked, so that a clip is no whole number of seconds.
			for (int i = 0; i < size - 1; i++) {
				data[offset + i] = (byte) next++;
			}
			return size - 1;
		}
	}

	/**
	 * Sleeps in 20 ms steps and idles the main looper each time, so the timers and screen updates
	 * posted during recording or playback keep running.
	 */
	private void during(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			Host.idle();
		}
	}

	@Test
	public void aVoiceMessageKeepsItsSamplesAndItsLength() throws Exception {
		ShadowAudioRecord.setSource(new Microphone());
		open();
		create("Call back", R.id.typeVoiceButton);
		assertTrue(rightBox().getChildAt(1) instanceof AudioBoardView);
		click(R.id.recordButton);
		// About 1.3 s of recording, roughly 20800 bytes at 16000 bytes a second.
		during(1300);
		click(R.id.stopButton);
		// Once stopped, this clip cannot be recorded again.
		assertFalse(board.findViewById(R.id.recordButton).isEnabled());
		// elapsed4 reads "1" for the clip of about 1.3 s.
		assertEquals("1", ((TextView) board.findViewById(R.id.elapsed4)).getText().toString());
		click(R.id.playButton);
		during(200);
		click(R.id.pauseButton);
		click(R.id.stopButton);
		click(R.id.saveButton);

		byte[] samples = MessageManager.getInstance().getAllMessage().get(0).getBodyAsByteArray();
		// The bounds leave room for timing: at least one second of data and less than 2.5 seconds.
		assertTrue("recorded " + samples.length, samples.length >= 16000 && samples.length < 40000);
		// The microphone counts up without gaps, so sample i must equal i modulo 256. Any lost,
		// repeated or reordered byte, or any added header, fails here.
		for (int i = 0; i < samples.length; i++) {
			assertEquals((byte) i, samples[i]);
		}

		Host.row(board, 0).performClick();
		Host.idle();
		assertEquals("1", ((TextView) board.findViewById(R.id.elapsed4)).getText().toString());
		assertEquals("0", ((TextView) board.findViewById(R.id.elapsed3)).getText().toString());
		// The loaded board content holds every stored byte.
		assertEquals(samples.length, ((ByteArrayBuffer) board.getCurrentLoadedBoardController().getBoardContent()).length());
		// 1600 bytes is a tenth of a second at 16000 bytes a second, so the progress bar's maximum
		// counts tenths; for example, 20800 bytes give 13.
		assertEquals(samples.length / 1600, ((ProgressBar) board.findViewById(R.id.progressBar)).getMax());
		final int[] played = new int[1];
		// Adds up every byte written to an AudioTrack during playback.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		click(R.id.playButton);
		during(300);
		// Within 300 ms of pressing play, exactly the stored bytes reach the audio track, no more
		// and no fewer.
		assertEquals(samples.length, played[0]);

		// Saving a voice message with nothing recorded stores an empty body instead of failing.
		create("Nothing said", R.id.typeVoiceButton);
		click(R.id.saveButton);
		assertEquals(0, MessageManager.getInstance().getAllMessage().stream()
				.filter(m -> "Nothing said".equals(m.getTitle())).findFirst().get().getBodyAsByteArray().length);
	}

	@Test
	public void editingUpdatesTheSameRow() throws Exception {
		store("Plan", "before", new Date(), 1);
		open();
		// The id is kept to show that saving an edit updates this row instead of adding another.
		int id = MessageManager.getInstance().getAllMessage().get(0).getId();
		click(R.id.editButton);
		// Edit mode re-enables the board view that browsing had disabled.
		assertTrue(board.getCurrentLoadedBoardController().getBoardView().isEnabled());
		((TextBoardView) board.getCurrentLoadedBoardController().getBoardView()).setText("after");
		click(R.id.saveButton);
		ArrayList<MessageBean> all = MessageManager.getInstance().getAllMessage();
		assertEquals(1, all.size());
		assertEquals(id, all.get(0).getId());
		assertEquals("after", ((FormattedText) all.get(0).getBody()).getText());
	}

	@Test
	public void deletingAsksAndOnlyYesRemovesThenBrowses() throws Exception {
		// Date(0) makes "Stays" the older message, so "Keep?" is row 0.
		store("Stays", "text", new Date(0), 1);
		store("Keep?", "text", new Date(), 1);
		open();
		click(R.id.editButton);
		View delete = Host.row(board, 0).findViewById(R.id.rightButton);
		// In edit mode each row's delete button is shown; its parent's visibility is what changes.
		assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());

		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(board.getString(R.string.delete_message_question), shadowOf(dialog).getMessage().toString());
		// Declining the question leaves both messages.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals(2, MessageManager.getInstance().getAllMessage().size());

		Host.row(board, 0).findViewById(R.id.rightButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(1, MessageManager.getInstance().getAllMessage().size());
		// After the delete, the board is browsing again and row 0 is "Stays"; its left icon marks
		// it unread.
		Host.row(board, 0).findViewById(R.id.leftIcon).performClick();
		assertEquals(0, MessageManager.getInstance().getAllMessage().get(0).getStatus());
	}

	@Test
	public void theLeftIconTogglesReadAndUnread() throws Exception {
		store("Toggle", "text", new Date(), 1);
		open();
		// Each tap flips the status between 1 (read) and 0 (unread).
		Host.row(board, 0).findViewById(R.id.leftIcon).performClick();
		assertEquals(0, MessageManager.getInstance().getAllMessage().get(0).getStatus());
		Host.row(board, 0).findViewById(R.id.leftIcon).performClick();
		assertEquals(1, MessageManager.getInstance().getAllMessage().get(0).getStatus());
	}

	@Test
	public void optionsBroadcastsTheSettingsAction() throws Exception {
		open();
		click(R.id.optionsButton);
		// The options button sends this broadcast; the first one recorded must carry the settings
		// action.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("it.velreria.vimar.action.ACTION_SETTINGS", sent.getAction());
		// The button stays shown after being used.
		assertNotEquals(View.GONE, board.findViewById(R.id.optionsButton).getVisibility());
	}
}
