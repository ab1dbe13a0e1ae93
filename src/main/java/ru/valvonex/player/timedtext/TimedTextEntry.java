/*
 * Immutable subtitle cue holding a start and an end in milliseconds plus its display text, ordered
 * by start time so that cue lists can be sorted and searched.
 */
package ru.valvonex.player.timedtext;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import ru.valvonex.utils.Assert;

class TimedTextEntry implements Comparable<TimedTextEntry> {

	static final long UNDEFINED_END_TIME = -1;
	final long StartTime;
	final long EndTime;
	final CharSequence Text;

	TimedTextEntry(final long startTime, final long endTime, final CharSequence text) {
		Assert.assertTrue(startTime >= 0);
		Assert.assertTrue(endTime > startTime || (endTime == UNDEFINED_END_TIME));
		Assert.assertFalse(TextUtils.isEmpty(text));
		StartTime = startTime;
		EndTime = endTime;
		Text = text;
	}

	@Override
	public int compareTo(@NonNull final TimedTextEntry another) {
		int result = 0;
		if (this.StartTime != another.StartTime) {
			result = this.StartTime < another.StartTime ? -1 : 1;
		} else if (this.EndTime == another.EndTime) {
			result = 0;
		} else if (this.EndTime == UNDEFINED_END_TIME) {
			result = 1;
		} else if ((another.EndTime == UNDEFINED_END_TIME) || (this.EndTime < another.EndTime)) {
			result = -1;
		} else {
			result = 1;
		}
		return result;
	}

}
