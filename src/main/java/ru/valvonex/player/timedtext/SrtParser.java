/*
 * Parses SRT subtitle text line by line with a small state machine: wait for a cue number, read
 * its time line, collect text lines, then close the cue on a blank line. Cue numbers must run 1,
 * 2, 3 and so on without gaps, and any bad number or time line makes the whole parse return null
 * rather than a partial result. Finished cues become Spanned text and are wrapped in a
 * TimedTextImpl. Empty or null input also gives null.
 */
package ru.valvonex.player.timedtext;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import ru.valvonex.logging.L;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.StringUtils;

/**
 * Файл .srt состоит из последовательности нумерованных записей, каждая из которых имеет следующую структуру:
 * <ol>
 * <li>Порядковый номер записи, начиная с единицы (десятичное число).</li>
 * <li>Время начала появления надписи, разделитель (-->), время окончания появления.
 * Формат времени: часы:минуты:секунды,миллисекунды (например, 00:00:02,500 — это 2,5 секунды).</li>
 * <li>Собственно текст надписи. Количество строк в одной надписи ограничено только временем появления и требованиями удобочитаемости.</li>
 * <li>Пустая строка</li>
 * </ol>
 */
class SrtParser extends BaseTimedTextParser {

	private static final String TAG = SrtParser.class.getSimpleName();

	private static final int START_TIME_START_POSITION = 0;
	/**
	 * Evaluates to 17: the twelve characters of "hh:mm:ss,mmm" plus the five-character separator,
	 * so in "00:00:01,000 --> 00:00:04,000" the end time starts at index 17.
	 */
	private static final int END_TIME_START_POSITION = START_TIME_START_POSITION + 12 + /*разделитель " --> "*/5;

	/**
	 * Each stage is named after what was read last: STAGE_NUM waits for the time line, STAGE_TIME
	 * for the first text line, and STAGE_TEXT for more text or the closing blank line.
	 */
	private static final int STAGE_EMPTY = 0;
	private static final int STAGE_NUM = 1;
	private static final int STAGE_TIME = 2;
	private static final int STAGE_TEXT = 3;

	@Override
	protected TimedText parse(final Collection<String> lines) {
		if (lines != null && lines.size() > 0) {
			final Collection<TimedTextEntry> entries = new ArrayList<>(lines.size());
			int stage = STAGE_EMPTY;
			int prevNum = 0;
			long currStartTime = -1;
			long currEndTime = -1;
			StringBuilder currText = null;
			for (String lineRaw : lines) {
				// Trimming lets lines holding only spaces act as blank separators; null lines
				// count as empty.
				final String line = lineRaw != null ? lineRaw.trim() : null;
				switch (stage) {
					case STAGE_EMPTY:
						// Blank lines between cues are skipped while waiting for the next number.
						if (!TextUtils.isEmpty(line)) {
							int num = -1;
							try {
								num = Integer.parseInt(line);
							} catch (NumberFormatException e) {
								L.eTag(TAG, e);
								return null;
							}
							// prevNum starts at 0, so the first cue must be numbered 1; the
							// sequence 1, 2, 4 fails at 4.
							if ((num == prevNum + 1)) {
								prevNum = num;
								stage = STAGE_NUM;
							} else {
								L.eTag(TAG, "Invalid number ", num, " in sequence!");
								return null;
							}
						}
						break;
					case STAGE_NUM:
						if (!TextUtils.isEmpty(line)) {
							try {
								currStartTime = getTime(line, START_TIME_START_POSITION);
							} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
								L.eTag(TAG, e);
								return null;
							}
							try {
								currEndTime = getTime(line, END_TIME_START_POSITION);
							} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
								L.eTag(TAG, e);
								return null;
							}
							stage = STAGE_TIME;
						} else {
							// A blank line right after a cue number aborts the whole parse.
							L.eTag(TAG, "Invalid times in line \"", line, "\"!");
							return null;
						}
						break;
					case STAGE_TIME:
						if (!TextUtils.isEmpty(line)) {
							currText = new StringBuilder();
							currText.append(line);
							stage = STAGE_TEXT;
						} else {
							// A cue that has times but no text lines is dropped without an entry.
							currStartTime = -1;
							currEndTime = -1;
							currText = null;
							stage = STAGE_EMPTY;
						}
						break;
					case STAGE_TEXT:
						Assert.assertNotNull(currText);
						if (!TextUtils.isEmpty(line)) {
							// Lines are joined with <br> so that Html.fromHtml keeps them as
							// separate lines in the Spanned result.
							currText.append("<br>").append(line);
						} else {
							// A blank line, or the end of input, closes a cue and stores it.
							Assert.assertTrue((currStartTime >= 0));
							// Emojis are filtered before HTML conversion; markup in the text, such
							// as italic tags, becomes spans.
							final String text = StringUtils.filterEmojis(currText.toString());
							@SuppressWarnings("deprecation")
							final Spanned spanned = Html.fromHtml(text);
							entries.add(new TimedTextEntry(currStartTime, currEndTime, spanned));
							currStartTime = -1;
							currEndTime = -1;
							currText = null;
							stage = STAGE_EMPTY;
						}
						break;
				}
			}
			// Flushes the last cue when the input ends without a trailing blank line.
			if (stage == STAGE_TEXT) {
				final String text = StringUtils.filterEmojis(currText.toString());
				@SuppressWarnings("deprecation")
				final Spanned spanned = Html.fromHtml(text);
				entries.add(new TimedTextEntry(currStartTime, currEndTime, spanned));
			}
			// Entries stay in file order here; TimedTextImpl sorts them by start time.
			return new TimedTextImpl(entries);
		} else {
			return null;
		}
	}

	/**
	 * Reads "hh:mm:ss,mmm" at fixed offsets from start without checking the separators;
	 * "01:02:03,450" gives 450 + 3000 + 120000 + 3600000 = 3723450 ms. A line too short for the
	 * offsets makes substring throw, which the caller catches.
	 */
	private static long getTime(final String line, final int start) throws NumberFormatException {
		Assert.assertFalse(TextUtils.isEmpty(line));
		Assert.assertTrue((start >= 0) && (start <= (line.length() - 12)));
		final long hours = Integer.parseInt(line.substring(start + 0, start + 2));
		final long minutes = Integer.parseInt(line.substring(start + 3, start + 5));
		final long seconds = Integer.parseInt(line.substring(start + 6, start + 8));
		final long millis = Integer.parseInt(line.substring(start + 9, start + 12));
		return (millis + 1000 * seconds + 60000 * minutes + 3600000 * hours);
	}
}
