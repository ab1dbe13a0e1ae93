/*
 * Keeps cues sorted by start time, with a parallel array of their start times, and finds the text
 * for a playback position by binary search.
 */
package ru.valvonex.player.timedtext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.valvonex.utils.Assert;

class TimedTextImpl implements TimedText {

	private final List<TimedTextEntry> mEntries;
	private final long[] mIndex;

	TimedTextImpl(final Collection<TimedTextEntry> entries) {
		Assert.assertNotNull(entries);
		mEntries = new ArrayList<>(entries);
		Collections.sort(mEntries);
		mIndex = new long[mEntries.size()];
		for (int i = 0; i < mIndex.length; i++) {
			mIndex[i] = mEntries.get(i).StartTime;
		}
	}

	@Override
	public CharSequence getAt(final long currPos) {
		if (currPos > 0) {
			// A miss returns -(insertion point)-1, so pos becomes the last cue starting before
			// currPos. For starts [1000,5000] and position 3000 the search gives -2, so pos is 0,
			// and that cue shows only if its end is at least 3000 or undefined.
			int pos = Arrays.binarySearch(mIndex, currPos);
			if (pos < 0) {
				pos = -(pos) - 2;
				if ((pos >= 0) && (pos < mIndex.length)) {
					final TimedTextEntry entry = mEntries.get(pos);
					if ((entry.EndTime == TimedTextEntry.UNDEFINED_END_TIME) || (entry.EndTime >= currPos)) {
						return entry.Text;
					}
				}
			} else if (pos < mIndex.length) {
				return mEntries.get(pos).Text;
			}
		}
		return null;
	}
}
